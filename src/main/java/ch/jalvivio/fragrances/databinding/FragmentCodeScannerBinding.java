/*
 * Gives typed references to the eight required children of the code scanner layout, under a
 * ConstraintLayout root. inflate builds the layout and hands its root to bind. bind finds each id
 * in a fixed order, and it returns a binding only when none are missing. Otherwise it throws a
 * NullPointerException that names the first absent id. The texture view comes from the app's
 * camera package, and three of the children are plain View instances.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.camera.AutoFitTextureView;

public final class FragmentCodeScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgInstruction;

  @NonNull
  public final ImageView imgLoading;

  /**
   * overlayCentralGap, view and view2 are typed as plain View, so the binding only needs their ids
   * to exist, not any particular class.
   */
  @NonNull
  public final View overlayCentralGap;

  @NonNull
  public final AutoFitTextureView textureView;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvInstruction;

  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private FragmentCodeScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgInstruction, @NonNull ImageView imgLoading,
      @NonNull View overlayCentralGap, @NonNull AutoFitTextureView textureView,
      @NonNull TextView tvCode, @NonNull TextView tvInstruction, @NonNull View view,
      @NonNull View view2) {
    this.rootView = rootView;
    this.imgInstruction = imgInstruction;
    this.imgLoading = imgLoading;
    this.overlayCentralGap = overlayCentralGap;
    this.textureView = textureView;
    this.tvCode = tvCode;
    this.tvInstruction = tvInstruction;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent supplies only layout params; attaching is done
    // once, below.
    View root = inflater.inflate(R.layout.fragment_code_scanner, parent, false);
    // With this flag true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCodeScannerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    // The first null lookup breaks to the throw; the rest are skipped, so at most one missing id
    // is reported.
    missingId: {
      id = R.id.imgInstruction;
      ImageView imgInstruction = ViewBindings.findChildViewById(rootView, id);
      if (imgInstruction == null) {
        break missingId;
      }

      id = R.id.imgLoading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.overlayCentralGap;
      View overlayCentralGap = ViewBindings.findChildViewById(rootView, id);
      if (overlayCentralGap == null) {
        break missingId;
      }

      id = R.id.textureView;
      AutoFitTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // after all the lookups have passed.
      return new FragmentCodeScannerBinding((ConstraintLayout) rootView, imgInstruction, imgLoading,
          overlayCentralGap, textureView, tvCode, tvInstruction, view, view2);
    }
    // If tvCode were absent, the four earlier lookups would pass and the message would end with
    // the name "id/tvCode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
