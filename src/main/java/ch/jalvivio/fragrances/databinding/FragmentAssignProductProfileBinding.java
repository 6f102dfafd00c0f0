/*
 * Binds the fragment_assign_product_profile layout, whose root is a LinearLayout, to five public
 * final child fields. inflate builds the view tree and hands its root to bind. bind finds clTop,
 * etSearch, imgClear, rvProducts and tvDescription in that order, and stops at the first one it
 * cannot find, throwing an exception that names it.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Holds references to the views of the layout.
 */
public final class FragmentAssignProductProfileBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; the ViewBinding interface exposes the root only through that
   * method.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clTop;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView imgClear;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final TextView tvDescription;

  /**
   * Called only from bind after all five children have been found, so none of the fields is ever
   * null.
   */
  private FragmentAssignProductProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTop, @NonNull EditText etSearch, @NonNull ImageView imgClear,
      @NonNull RecyclerView rvProducts, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.clTop = clTop;
    this.etSearch = etSearch;
    this.imgClear = imgClear;
    this.rvProducts = rvProducts;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind layout.
   */
  @NonNull
  public static FragmentAssignProductProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate, attach, and bind layout.
   */
  @NonNull
  public static FragmentAssignProductProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's root rather than parent, which
    // bind then casts; the parent only shapes the layout parameters.
    View root = inflater.inflate(R.layout.fragment_assign_product_profile, parent, false);
    // Calls addView on parent, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind layout of existing root view.
   */
  @NonNull
  public static FragmentAssignProductProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, leaving id set to the view
    // that was not found.
    missingId: {
      id = R.id.clTop;
      ConstraintLayout clTop = ViewBindings.findChildViewById(rootView, id);
      if (clTop == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      // For example, if clTop and et_search exist but img_clear does not, id is R.id.img_clear at
      // the break, the exception names it, and rv_products is never looked up.
      id = R.id.img_clear;
      ImageView imgClear = ViewBindings.findChildViewById(rootView, id);
      if (imgClear == null) {
        break missingId;
      }

      id = R.id.rv_products;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The cast fails with ClassCastException unless the layout's root is a LinearLayout.
      return new FragmentAssignProductProfileBinding((LinearLayout) rootView, clTop, etSearch,
          imgClear, rvProducts, tvDescription);
    }
    // Reports the missing view by its resource name instead of its raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
