/*
 * Binds the fragment_assign_template layout, with a LinearLayout root and five required children
 * exposed as public final fields. The inflate methods create the view tree and pass its root to
 * bind. bind searches for each child in turn, returns a complete binding if all of them are
 * present, and otherwise throws a NullPointerException naming the first id it could not find.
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
public final class FragmentAssignTemplateBinding implements ViewBinding {
  /**
   * Held privately and handed out by getRoot, as ViewBinding requires.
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
  public final RecyclerView rvTemplates;

  @NonNull
  public final TextView tvDescription;

  /**
   * bind is the only caller, and it has already rejected null for every child passed in here.
   */
  private FragmentAssignTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTop, @NonNull EditText etSearch, @NonNull ImageView imgClear,
      @NonNull RecyclerView rvTemplates, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.clTop = clTop;
    this.etSearch = etSearch;
    this.imgClear = imgClear;
    this.rvTemplates = rvTemplates;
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
  public static FragmentAssignTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate, attach, and bind layout.
   */
  @NonNull
  public static FragmentAssignTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by inflate itself, so the returned view is its own root, which
    // bind needs; parent only provides layout parameters here.
    View root = inflater.inflate(R.layout.fragment_assign_template, parent, false);
    // parent must not be null when attachToParent is true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind layout of existing root view.
   */
  @NonNull
  public static FragmentAssignTemplateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break skips the constructor call and falls through to the throw, with id holding the
    // lookup that failed.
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

      id = R.id.img_clear;
      ImageView imgClear = ViewBindings.findChildViewById(rootView, id);
      if (imgClear == null) {
        break missingId;
      }

      // For example, if the first three views are found but rv_templates is missing, id equals
      // R.id.rv_templates at the break, the message names that id, and tv_description is not
      // searched for.
      id = R.id.rv_templates;
      RecyclerView rvTemplates = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplates == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the layout is not a LinearLayout.
      return new FragmentAssignTemplateBinding((LinearLayout) rootView, clTop, etSearch, imgClear,
          rvTemplates, tvDescription);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
