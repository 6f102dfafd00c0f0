/*
 * Binds the fragment_aggregation_config layout. The inflate methods build it and pass its root to
 * bind, which looks up five child views and keeps them as public final fields next to the
 * NestedScrollView root. A missing view makes bind throw a NullPointerException that names its id,
 * so a caller receives either every reference or none.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Holds references to the views of the layout.
 */
public final class FragmentAggregationConfigBinding implements ViewBinding {
  /**
   * The root view of the inflated layout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etCount;

  @NonNull
  public final RecyclerView rvSelectedActions;

  @NonNull
  public final AppCompatSpinner spinnerAggregateType;

  @NonNull
  public final TextView tvItemsCount;

  /**
   * Private, so bind is the only way to build one, and it checks every child for null before
   * calling this.
   */
  private FragmentAggregationConfigBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnSave, @NonNull EditText etCount, @NonNull RecyclerView rvSelectedActions,
      @NonNull AppCompatSpinner spinnerAggregateType, @NonNull TextView tvItemsCount) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etCount = etCount;
    this.rvSelectedActions = rvSelectedActions;
    this.spinnerAggregateType = spinnerAggregateType;
    this.tvItemsCount = tvItemsCount;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind layout.
   */
  @NonNull
  public static FragmentAggregationConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate, attach, and bind layout.
   */
  @NonNull
  public static FragmentAggregationConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is left to the next step, so that
    // the returned view is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_aggregation_config, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind layout of existing root view.
   */
  @NonNull
  public static FragmentAggregationConfigBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break leaves this block before the return and reaches the throw, with id naming the view
    // that was not found.
    missingId: {
      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // For example, if btnSave is found but etCount is not, id equals R.id.etCount when the break
      // runs. The message then names etCount's resource, and rvSelectedActions and the later
      // lookups are skipped.
      id = R.id.etCount;
      EditText etCount = ViewBindings.findChildViewById(rootView, id);
      if (etCount == null) {
        break missingId;
      }

      id = R.id.rvSelectedActions;
      RecyclerView rvSelectedActions = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedActions == null) {
        break missingId;
      }

      id = R.id.spinnerAggregateType;
      AppCompatSpinner spinnerAggregateType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAggregateType == null) {
        break missingId;
      }

      id = R.id.tvItemsCount;
      TextView tvItemsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemsCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a NestedScrollView.
      return new FragmentAggregationConfigBinding((NestedScrollView) rootView, btnSave, etCount,
          rvSelectedActions, spinnerAggregateType, tvItemsCount);
    }
    // The resource name, not the bare number, goes into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
