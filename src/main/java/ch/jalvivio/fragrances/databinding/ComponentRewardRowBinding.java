/*
 * Gives typed access to the five child views of the component_reward_row layout, whose root is a
 * ConstraintLayout. The inflate overloads create the tree and pass its root to bind, which looks
 * up each view by ID and constructs the instance. A view hierarchy inflated elsewhere can also go
 * straight to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ComponentRewardRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgIsWatched;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView shortDescription;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind once all five views are found.
   */
  private ComponentRewardRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgIsWatched, @NonNull ImageView imgItem,
      @NonNull LinearLayout linearLayout, @NonNull TextView shortDescription,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.imgIsWatched = imgIsWatched;
    this.imgItem = imgItem;
    this.linearLayout = linearLayout;
    this.shortDescription = shortDescription;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRewardRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentRewardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params. The root is added below only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.component_reward_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRewardRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so the first absent view breaks out with its ID kept.
    // For example, if shortDescription is missing, the three earlier views are found, id becomes
    // R.id.shortDescription, and title is never looked up.
    missingId: {
      id = R.id.imgIsWatched;
      ImageView imgIsWatched = ViewBindings.findChildViewById(rootView, id);
      if (imgIsWatched == null) {
        break missingId;
      }

      id = R.id.imgItem;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.shortDescription;
      TextView shortDescription = ViewBindings.findChildViewById(rootView, id);
      if (shortDescription == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a ConstraintLayout.
      return new ComponentRewardRowBinding((ConstraintLayout) rootView, imgIsWatched, imgItem,
          linearLayout, shortDescription, title);
    }
    // Reached only through a break; getResourceName gives the readable name of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
