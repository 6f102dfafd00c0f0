/*
 * Binds the layout component_create_review, whose LinearLayout root holds a BaseRatingBar
 * rateProduct and a TextView tvLblTapToReview. The root is exposed twice, through getRoot and as
 * createReviewContainer, because the container is the root view itself. Inflation through either
 * overload ends in bind. bind builds the object only when both children are found and otherwise
 * throws with the missing view's name.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar;

public final class ComponentCreateReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView. bind sets it from the root by a cast instead of looking
   * it up by id.
   */
  @NonNull
  public final LinearLayout createReviewContainer;

  @NonNull
  public final BaseRatingBar rateProduct;

  @NonNull
  public final TextView tvLblTapToReview;

  private ComponentCreateReviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout createReviewContainer, @NonNull BaseRatingBar rateProduct,
      @NonNull TextView tvLblTapToReview) {
    this.rootView = rootView;
    this.createReviewContainer = createReviewContainer;
    this.rateProduct = rateProduct;
    this.tvLblTapToReview = tvLblTapToReview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCreateReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCreateReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters. The root is added below, and with
    // attachToParent true a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.component_create_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCreateReviewBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The container is taken by casting the root, not by a child lookup. Because this cast comes
      // first, a root that is not a LinearLayout throws ClassCastException before any missing
      // child could be reported.
      LinearLayout createReviewContainer = (LinearLayout) rootView;

      // If rateProduct is missing, the message names rateProduct even when tvLblTapToReview is
      // missing too, since the lookups stop at the first gap.
      id = R.id.rateProduct;
      BaseRatingBar rateProduct = ViewBindings.findChildViewById(rootView, id);
      if (rateProduct == null) {
        break missingId;
      }

      id = R.id.tvLblTapToReview;
      TextView tvLblTapToReview = ViewBindings.findChildViewById(rootView, id);
      if (tvLblTapToReview == null) {
        break missingId;
      }

      return new ComponentCreateReviewBinding((LinearLayout) rootView, createReviewContainer,
          rateProduct, tvLblTapToReview);
    }
    // Reached only after a break, with id naming the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
