/*
 * Binds the six child views of the component_review_item layout, whose root is a ConstraintLayout.
 * The inflate overloads build the view tree and pass its root to bind, which looks each view up by
 * ID and builds the instance; bind also accepts a root inflated elsewhere. All fields are final
 * and set once in the private constructor, so each instance stays tied to one tree.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ComponentReviewItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnRemoveReview;

  /**
   * Declared as AppCompatImageView, so the value bind finds under imgAvatar is cast to that class
   * on assignment; a plain ImageView under this ID would throw ClassCastException.
   */
  @NonNull
  public final AppCompatImageView imgAvatar;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCommentDate;

  @NonNull
  public final TextView tvUsername;

  private ComponentReviewItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnRemoveReview, @NonNull AppCompatImageView imgAvatar,
      @NonNull RatingBar ratingBar, @NonNull TextView tvComment, @NonNull TextView tvCommentDate,
      @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnRemoveReview = btnRemoveReview;
    this.imgAvatar = imgAvatar;
    this.ratingBar = ratingBar;
    this.tvComment = tvComment;
    this.tvCommentDate = tvCommentDate;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentReviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentReviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. The root is attached below only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.component_review_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentReviewItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and each one writes id first, so the first missing view ends the
    // block with id set to its ID. If btnRemoveReview and ratingBar were both absent, only
    // btnRemoveReview would be named.
    missingId: {
      id = R.id.btnRemoveReview;
      ImageView btnRemoveReview = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveReview == null) {
        break missingId;
      }

      id = R.id.imgAvatar;
      AppCompatImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvCommentDate;
      TextView tvCommentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentDate == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout, the root type of this layout.
      return new ComponentReviewItemBinding((ConstraintLayout) rootView, btnRemoveReview, imgAvatar,
          ratingBar, tvComment, tvCommentDate, tvUsername);
    }
    // Only reached after a break; getResourceName turns the integer ID into a readable name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
