/*
 * Gives the package handover screen typed access to its instruction image and text, the
 * no-permission notice and its settings button. Both inflate overloads end in bind, which finds
 * the four ids in field order and builds the binding only when every one is present. The binding
 * holds all four views at once, and nothing here changes which of them is shown.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Binds fragment_package_handover: the tap instruction image and text, and the notice with a
 * button to the app settings shown without location permission.
 */
public final class FragmentPackageHandoverBinding implements ViewBinding {
  /**
   * The ConstraintLayout that contains all four views; getRoot hands out this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnToDetails;

  @NonNull
  public final ImageView imgInstruction;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final TextView tvNoPermissionInfo;

  /**
   * Private, so only bind creates instances, which guarantees that none of the five references is
   * null.
   */
  private FragmentPackageHandoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnToDetails, @NonNull ImageView imgInstruction,
      @NonNull TextView tvInstruction, @NonNull TextView tvNoPermissionInfo) {
    this.rootView = rootView;
    this.btnToDetails = btnToDetails;
    this.imgInstruction = imgInstruction;
    this.tvInstruction = tvInstruction;
    this.tvNoPermissionInfo = tvNoPermissionInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPackageHandoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPackageHandoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_package_handover, parent, false);
    // Runs before bind, so if a view is missing, the exception leaves the root already added to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPackageHandoverBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnToDetails;
      Button btnToDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnToDetails == null) {
        break missingId;
      }

      id = R.id.imgInstruction;
      ImageView imgInstruction = ViewBindings.findChildViewById(rootView, id);
      if (imgInstruction == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.tvNoPermissionInfo;
      // Found even while the notice is hidden, because findViewById matches regardless of
      // visibility, so views marked GONE still bind.
      TextView tvNoPermissionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPermissionInfo == null) {
        break missingId;
      }

      // Reached only with all four views non-null; a root that is not a ConstraintLayout fails on
      // this cast instead.
      return new FragmentPackageHandoverBinding((ConstraintLayout) rootView, btnToDetails,
          imgInstruction, tvInstruction, tvNoPermissionInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
