/*
 * Binds the layout component_destination_action_row to a LinearLayout root and two TextViews,
 * tvAction and tvDestinationDescription. inflate(inflater) calls the three-argument overload with
 * no parent. That overload passes the new view to bind. bind looks up both children and builds the
 * object only when both exist; otherwise it throws and names the missing view.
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

public final class ComponentDestinationActionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvDestinationDescription;

  private ComponentDestinationActionRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAction, @NonNull TextView tvDestinationDescription) {
    this.rootView = rootView;
    this.tvAction = tvAction;
    this.tvDestinationDescription = tvDestinationDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDestinationActionRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root stays detached and gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDestinationActionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here. Attaching is done separately and calls
    // addView on parent, so a null parent with attachToParent true fails.
    View root = inflater.inflate(R.layout.component_destination_action_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDestinationActionRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The resource ids use underscores (tv_action, tv_destination_description) while the fields
    // are camel case. After a break, id holds whichever of the two was not found first.
    missingId: {
      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_destination_description;
      TextView tvDestinationDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDestinationDescription == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ComponentDestinationActionRowBinding((LinearLayout) rootView, tvAction,
          tvDestinationDescription);
    }
    // Reached only through a break, so id is always the missing child's id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
