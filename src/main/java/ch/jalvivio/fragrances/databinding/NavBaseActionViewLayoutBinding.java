/*
 * Binds nav_base_action_view_layout, a LinearLayout with two images and a title text view, and
 * exposes them as fields. Both inflate overloads create the views from the layout and hand the
 * root to bind. bind checks the three children in order and returns a complete object or throws on
 * the first absent one.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Every public field is final and non-null once construction succeeds.
 */
public final class NavBaseActionViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgHasNew;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final TextView tvTitle;

  private NavBaseActionViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgHasNew, @NonNull ImageView imgIcon, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgHasNew = imgHasNew;
    this.imgIcon = imgIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast from the given root.
    return rootView;
  }

  @NonNull
  public static NavBaseActionViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached and without a parent for its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavBaseActionViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. When attachToParent is true, addView attaches
    // the view instead, and a null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.nav_base_action_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavBaseActionViewLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Each lookup first stores its id in id, so the label break below leaves the id of the
      // missing child.
      id = R.id.imgHasNew;
      ImageView imgHasNew = ViewBindings.findChildViewById(rootView, id);
      if (imgHasNew == null) {
        break missingId;
      }

      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting throws ClassCastException when the root passed to bind is not a LinearLayout.
      return new NavBaseActionViewLayoutBinding((LinearLayout) rootView, imgHasNew, imgIcon,
          tvTitle);
    }
    // Reports the absent child by resource name, for example tvTitle's name if both images were
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
