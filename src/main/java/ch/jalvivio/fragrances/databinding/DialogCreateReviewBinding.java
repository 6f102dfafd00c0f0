/*
 * Gives typed access to the review creation dialog's views, including the custom BaseRatingBar.
 * inflate creates the layout and both overloads forward the root to bind. bind resolves six
 * children in field order, fails on the first missing one, and otherwise builds the binding
 * through the private constructor, the only place its final fields are set.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar;

/**
 * Binds _dialog_create_review: the product image and name, the star rating, the comment field
 * and the send and close controls.
 */
public final class DialogCreateReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAddReview;

  @NonNull
  public final EditText etReviewComment;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgProduct;

  /**
   * Typed as BaseRatingBar rather than a platform rating view, so the XML element must be that
   * class or one of its subclasses.
   */
  @NonNull
  public final BaseRatingBar ratingBar;

  @NonNull
  public final TextView tvProductName;

  private DialogCreateReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAddReview, @NonNull EditText etReviewComment, @NonNull ImageView imgClose,
      @NonNull ImageView imgProduct, @NonNull BaseRatingBar ratingBar,
      @NonNull TextView tvProductName) {
    this.rootView = rootView;
    this.btnAddReview = btnAddReview;
    this.etReviewComment = etReviewComment;
    this.imgClose = imgClose;
    this.imgProduct = imgProduct;
    this.ratingBar = ratingBar;
    this.tvProductName = tvProductName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._dialog_create_review, parent, false);
    // The flag is applied after inflating because the inflater was told never to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateReviewBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // Lookups go in field order: btnAddReview, etReviewComment, imgClose, imgProduct, ratingBar,
    // tvProductName; a miss at any step skips every later lookup.
    missingId: {
      id = R.id.btnAddReview;
      Button btnAddReview = ViewBindings.findChildViewById(rootView, id);
      if (btnAddReview == null) {
        break missingId;
      }

      id = R.id.etReviewComment;
      EditText etReviewComment = ViewBindings.findChildViewById(rootView, id);
      if (etReviewComment == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgProduct;
      ImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      // findChildViewById returns a generic type through an unchecked cast, so a view with this id
      // that is not a BaseRatingBar throws ClassCastException on this assignment instead of
      // producing null.
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      // imgClose and imgProduct are both ImageViews, so their order in this call is checked only
      // by the parameter names, not by the compiler.
      return new DialogCreateReviewBinding((ConstraintLayout) rootView, btnAddReview,
          etReviewComment, imgClose, imgProduct, ratingBar, tvProductName);
    }
    // Reached only through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
