/*
 * Binds the button, container and progress bar of the component_review_list_block layout, whose
 * root is a LinearLayout. Inflating hands the new root to bind, which finds the three views by ID
 * and builds the instance; bind also works on a root inflated elsewhere.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ComponentReviewListBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShowAllReview;

  @NonNull
  public final LinearLayout reviewListContainer;

  @NonNull
  public final ProgressBar reviewProgressbar;

  private ComponentReviewListBlockBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnShowAllReview, @NonNull LinearLayout reviewListContainer,
      @NonNull ProgressBar reviewProgressbar) {
    this.rootView = rootView;
    this.btnShowAllReview = btnShowAllReview;
    this.reviewListContainer = reviewListContainer;
    this.reviewProgressbar = reviewProgressbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentReviewListBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated standalone, with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentReviewListBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it only supplies layout params here. Attaching is done by hand below
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.component_review_list_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentReviewListBlockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view breaks out with id still holding its ID, so the message names the first
    // absent view in the order btnShowAllReview, reviewListContainer, reviewProgressbar.
    missingId: {
      id = R.id.btnShowAllReview;
      Button btnShowAllReview = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAllReview == null) {
        break missingId;
      }

      id = R.id.reviewListContainer;
      LinearLayout reviewListContainer = ViewBindings.findChildViewById(rootView, id);
      if (reviewListContainer == null) {
        break missingId;
      }

      id = R.id.reviewProgressbar;
      ProgressBar reviewProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (reviewProgressbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ComponentReviewListBlockBinding((LinearLayout) rootView, btnShowAllReview,
          reviewListContainer, reviewProgressbar);
    }
    // Runs only after a break; the exception names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
