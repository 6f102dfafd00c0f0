/*
 * Gives typed references to the logo image and the three text views of the first guide page
 * layout, under a ConstraintLayout root. inflate builds the layout and passes the root to bind.
 * bind looks up the four ids in order and, at the first one not found, throws a
 * NullPointerException that names it.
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

public final class FragmentGuidePage1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView tvMainText;

  @NonNull
  public final TextView tvRewardAction;

  @NonNull
  public final TextView tvRewardWeSuggest;

  /**
   * Private, so instances exist only after bind has found all four views.
   */
  private FragmentGuidePage1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgLogo, @NonNull TextView tvMainText,
      @NonNull TextView tvRewardAction, @NonNull TextView tvRewardWeSuggest) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.tvMainText = tvMainText;
    this.tvRewardAction = tvRewardAction;
    this.tvRewardWeSuggest = tvRewardWeSuggest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuidePage1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuidePage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent supplies layout params only, and attaching is left to the
    // explicit addView.
    View root = inflater.inflate(R.layout.fragment_guide_page_1, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuidePage1Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; a null result breaks to the throw, with id still naming the view
    // that failed.
    missingId: {
      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.tvMainText;
      TextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      id = R.id.tvRewardAction;
      TextView tvRewardAction = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardAction == null) {
        break missingId;
      }

      id = R.id.tvRewardWeSuggest;
      TextView tvRewardWeSuggest = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardWeSuggest == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // though all the lookups passed.
      return new FragmentGuidePage1Binding((ConstraintLayout) rootView, imgLogo, tvMainText,
          tvRewardAction, tvRewardWeSuggest);
    }
    // If only tvRewardWeSuggest were absent, three lookups would pass and the message would end
    // with "id/tvRewardWeSuggest".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
