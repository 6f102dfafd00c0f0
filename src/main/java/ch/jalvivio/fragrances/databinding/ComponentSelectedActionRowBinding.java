/*
 * Exposes a Material ChipGroup and two text views of the component_selected_action_row layout,
 * whose root is a LinearLayout. Inflating passes the new root to bind, which finds the three views
 * by ID and builds the instance; bind also takes a root inflated elsewhere.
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

import com.google.android.material.chip.ChipGroup;

public final class ComponentSelectedActionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names are camel case while the layout IDs use underscores, such as
   * R.id.cg_selected_countries for this field.
   */
  @NonNull
  public final ChipGroup cgSelectedCountries;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvDescription;

  private ComponentSelectedActionRowBinding(@NonNull LinearLayout rootView,
      @NonNull ChipGroup cgSelectedCountries, @NonNull TextView tvAction,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.cgSelectedCountries = cgSelectedCountries;
    this.tvAction = tvAction;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSelectedActionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSelectedActionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Given a parent, the inflater only takes layout params from it. Attaching happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.component_selected_action_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSelectedActionRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first missing view breaks out with id holding its ID; if tv_action is absent, the lookup
    // of tv_description never runs.
    missingId: {
      id = R.id.cg_selected_countries;
      ChipGroup cgSelectedCountries = ViewBindings.findChildViewById(rootView, id);
      if (cgSelectedCountries == null) {
        break missingId;
      }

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

      // The cast needs rootView to be a LinearLayout.
      return new ComponentSelectedActionRowBinding((LinearLayout) rootView, cgSelectedCountries,
          tvAction, tvDescription);
    }
    // Only reached after a break, naming the missing ID in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
