/*
 * Gives typed access to the views of the aggregation override dialog. The one-argument inflate
 * delegates to the three-argument one, which inflates the layout and passes the root to bind. bind
 * looks up four children in field order and either returns a complete binding or throws, naming
 * the first id it could not find.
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
 * Binds _dialog_aggregation_override: the destinations text with override, cancel and close.
 */
public final class DialogAggregationOverrideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnCancel and btnOverride are both Buttons; bind matches each to its own id, so the two cannot
   * be confused at runtime unless the XML ids are.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOverride;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView tvOverrideDestinations;

  private DialogAggregationOverrideBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnOverride, @NonNull ImageView imgClose,
      @NonNull TextView tvOverrideDestinations) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOverride = btnOverride;
    this.imgClose = imgClose;
    this.tvOverrideDestinations = tvOverrideDestinations;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAggregationOverrideBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes from the XML are not turned into layout
    // params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAggregationOverrideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._dialog_aggregation_override, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAggregationOverrideBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // If one id appears on more than one view, findChildViewById returns the first match in the
    // root's child order.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOverride;
      Button btnOverride = ViewBindings.findChildViewById(rootView, id);
      if (btnOverride == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tvOverrideDestinations;
      TextView tvOverrideDestinations = ViewBindings.findChildViewById(rootView, id);
      if (tvOverrideDestinations == null) {
        break missingId;
      }

      // The cast of rootView is checked at runtime; a root of another ViewGroup type throws
      // ClassCastException here.
      return new DialogAggregationOverrideBinding((ConstraintLayout) rootView, btnCancel,
          btnOverride, imgClose, tvOverrideDestinations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a custom type, is what callers see when the layout and the
    // binding disagree.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
