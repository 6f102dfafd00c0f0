/*
 * Gives typed access to the two text views of the component_tapping_action_row layout, whose root
 * is a LinearLayout. The inflate overloads build the tree and hand its root to bind, which finds
 * tv_action and tv_description and builds the instance.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ComponentTappingActionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvDescription;

  private ComponentTappingActionRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAction, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.tvAction = tvAction;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTappingActionRowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root standalone with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTappingActionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; attachment is done below and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.component_tapping_action_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTappingActionRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first missing view breaks out with id set to its ID, so only that one is named in the
    // exception.
    missingId: {
      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout.
      return new ComponentTappingActionRowBinding((LinearLayout) rootView, tvAction, tvDescription);
    }
    // Runs only after a break, turning id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
