/*
 * Binds the nav_header_main layout, a ConstraintLayout with one image and four text views, and
 * exposes them as public fields. inflate turns the layout into views and passes the root to bind.
 * bind can also take a root inflated elsewhere. bind resolves the five children in a fixed order
 * and creates the binding only after every one is found, so callers get either a complete object
 * or an exception naming the first gap.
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

/**
 * Every field is final and set by the private constructor, which bind alone calls.
 */
public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by the id R.id.imageView; a view of another class under that id causes a
   * ClassCastException in bind.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvBonusAmount;

  @NonNull
  public final TextView tvHeaderSubtitle;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvTitleBonuses;

  private NavHeaderMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView tvBonusAmount, @NonNull TextView tvHeaderSubtitle,
      @NonNull TextView tvHeaderTitle, @NonNull TextView tvTitleBonuses) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.tvBonusAmount = tvBonusAmount;
    this.tvHeaderSubtitle = tvHeaderSubtitle;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvTitleBonuses = tvTitleBonuses;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root ConstraintLayout exactly as bind received it.
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater. When attachToParent is true, addView attaches the
    // view, and that requires a non-null parent or a NullPointerException results.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // The five lookups run in field order; for example, if tvBonusAmount is missing, the remaining
    // three are never searched.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tvBonusAmount;
      TextView tvBonusAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusAmount == null) {
        break missingId;
      }

      id = R.id.tvHeaderSubtitle;
      TextView tvHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleBonuses;
      TextView tvTitleBonuses = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleBonuses == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, otherwise ClassCastException. The
      // arguments follow the constructor order, where four share the TextView type.
      return new NavHeaderMainBinding((ConstraintLayout) rootView, imageView, tvBonusAmount,
          tvHeaderSubtitle, tvHeaderTitle, tvTitleBonuses);
    }
    // id holds the first id whose lookup came back null, which the resource name below makes
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
