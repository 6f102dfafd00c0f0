/*
 * Gives typed access to the find-by-photo dialog's views. The inflate overloads create the layout
 * and pass the root to bind. bind looks up six children in field order, with coordinatorLayout
 * first. It casts the root to ConstraintLayout for the private constructor and throws with the
 * name of the first missing id.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Binds _dialog_find_by_photo: the searched photo, the result list with its description and
 * retry link, and a CoordinatorLayout that anchors snackbars.
 */
public final class DialogFindByPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child of the root, not the root itself, so it is found by lookup while rootView stays the
   * ConstraintLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvRetry;

  /**
   * Takes each view already resolved; it does no lookups or checks of its own.
   */
  private DialogFindByPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ImageView imgClose,
      @NonNull ImageView ivPhoto, @NonNull RecyclerView rvItems, @NonNull TextView tvDescription,
      @NonNull TextView tvRetry) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.imgClose = imgClose;
    this.ivPhoto = ivPhoto;
    this.rvItems = rvItems;
    this.tvDescription = tvDescription;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFindByPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes from the XML are not applied as layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFindByPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._dialog_find_by_photo, parent, false);
    // When true, the root is added with addView after inflation, so parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFindByPhotoBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // For example, if coordinatorLayout is found but ivPhoto is not, imgClose is found in between,
    // id ends as R.id.ivPhoto, and rvItems, tvDescription and tvRetry are never searched.
    missingId: {
      id = R.id.coordinatorLayout;
      // findChildViewById searches only the root's children and their descendants and returns the
      // first match in child order, so a duplicate id further down the tree is never picked.
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.rvItems;
      // The match must be a RecyclerView or subclass; another view type with this id throws
      // ClassCastException on assignment instead of taking the missing-view path.
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // All six lookups have succeeded by this point, so each constructor argument is a non-null
      // view.
      return new DialogFindByPhotoBinding((ConstraintLayout) rootView, coordinatorLayout, imgClose,
          ivPhoto, rvItems, tvDescription, tvRetry);
    }
    // Converting id to its resource name gives a message that points at the XML id rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
