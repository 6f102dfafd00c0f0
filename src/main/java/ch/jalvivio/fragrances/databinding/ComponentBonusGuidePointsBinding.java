/*
 * Binds the layout component_bonus_guide_points to typed references: a LinearLayout root and two
 * TextViews, tvActivityName and tvActivityValue. Both inflate overloads inflate the layout and
 * pass the result to bind. bind can also be called directly on a view that was inflated elsewhere.
 * bind finds every child before it builds the object, so a binding never holds a null field.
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

public final class ComponentBonusGuidePointsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvActivityName;

  @NonNull
  public final TextView tvActivityValue;

  private ComponentBonusGuidePointsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvActivityName, @NonNull TextView tvActivityValue) {
    this.rootView = rootView;
    this.tvActivityName = tvActivityName;
    this.tvActivityValue = tvActivityValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBonusGuidePointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBonusGuidePointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only for layout parameters. The root is attached
    // by hand below, so bind always gets the same root. When attachToParent is true, parent must
    // not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.component_bonus_guide_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBonusGuidePointsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first missing child. If tvActivityName is found
    // but tvActivityValue is not, id still holds R.id.tvActivityValue, and that name is the one
    // reported.
    missingId: {
      id = R.id.tvActivityName;
      TextView tvActivityName = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityName == null) {
        break missingId;
      }

      id = R.id.tvActivityValue;
      TextView tvActivityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new ComponentBonusGuidePointsBinding((LinearLayout) rootView, tvActivityName,
          tvActivityValue);
    }
    // Reached only through a break. getResourceName gives the full name, such as
    // package:id/tvActivityValue, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
