/*
 * Gives typed access to the views of the aggregation count dialog layout. Both inflate overloads
 * end in bind. bind finds each required child by id, casts the root to ConstraintLayout and hands
 * all of them to the private constructor, so within this class bind is the only place an instance
 * is built. An instance holds only references to views the caller's inflater produced and shares
 * no state with other bindings.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Binds _dialog_aggregation_count: the item count field, the type and group spinners, and the
 * confirm and close controls.
 */
public final class DialogAggregationCountBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, already typed as ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final EditText etCount;

  @NonNull
  public final ImageView imgClose;

  /**
   * Both spinners are AppCompatSpinner, so only their ids in bind keep group and type from being
   * swapped.
   */
  @NonNull
  public final AppCompatSpinner spinnerAggregateGroup;

  @NonNull
  public final AppCompatSpinner spinnerAggregateType;

  private DialogAggregationCountBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnOk,
      @NonNull EditText etCount, @NonNull ImageView imgClose,
      @NonNull AppCompatSpinner spinnerAggregateGroup,
      @NonNull AppCompatSpinner spinnerAggregateType) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.etCount = etCount;
    this.imgClose = imgClose;
    this.spinnerAggregateGroup = spinnerAggregateGroup;
    this.spinnerAggregateType = spinnerAggregateType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAggregationCountBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater cannot build layout params from the XML root's layout_
    // attributes, so whoever adds the root to a container later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAggregationCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._dialog_aggregation_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAggregationCountBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // For example, if btnOk is found but etCount is not, id still holds R.id.etCount when the
    // block is left, and imgClose and both spinners are never searched for.
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.etCount;
      EditText etCount = ViewBindings.findChildViewById(rootView, id);
      if (etCount == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.spinnerAggregateGroup;
      AppCompatSpinner spinnerAggregateGroup = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAggregateGroup == null) {
        break missingId;
      }

      id = R.id.spinnerAggregateType;
      AppCompatSpinner spinnerAggregateType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAggregateType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, so the
      // root tag and the rootView type must change together.
      return new DialogAggregationCountBinding((ConstraintLayout) rootView, btnOk, etCount,
          imgClose, spinnerAggregateGroup, spinnerAggregateType);
    }
    // The name comes back in package:type/entry form, for example ending in id/etCount;
    // getResourceName throws Resources.NotFoundException instead of returning null for an id these
    // resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
