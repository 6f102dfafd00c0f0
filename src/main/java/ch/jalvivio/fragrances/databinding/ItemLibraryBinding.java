/*
 * Holds direct references to all fifteen required children of the _item_library card, so a list
 * item can fill in images, the rating bar, rating texts and dividers without repeated lookups.
 * inflate builds the CardView tree and passes it to bind. bind resolves each child by id in a
 * fixed order and constructs the holder only when all fifteen exist. The fields are final and set
 * once, so a binding always refers to the tree it was bound to.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar;

public final class ItemLibraryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgEtc;

  @NonNull
  public final ImageView imgFavorites;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final ImageView imgOwned;

  @NonNull
  public final ImageView ivNoOwnRating;

  @NonNull
  public final ImageView ivShield;

  /**
   * Typed as the app's BaseRatingBar; the assignment from the generic lookup casts to this type,
   * so a different widget under this id fails with ClassCastException.
   */
  @NonNull
  public final BaseRatingBar ratingBar;

  @NonNull
  public final TextView tvAvgRating;

  @NonNull
  public final TextView tvOwnRating;

  @NonNull
  public final TextView tvOwnRatingDescription;

  @NonNull
  public final TextView tvProducerName;

  @NonNull
  public final TextView tvRatingDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * vDivider and vDividerHorizontal are kept as plain Views, so only View methods such as
   * visibility changes are available without a cast.
   */
  @NonNull
  public final View vDivider;

  @NonNull
  public final View vDividerHorizontal;

  /**
   * Private: instances come only from bind, which has already found every argument, backing the
   * NonNull annotations.
   */
  private ItemLibraryBinding(@NonNull CardView rootView, @NonNull ImageView imgEtc,
      @NonNull ImageView imgFavorites, @NonNull ImageView imgItem, @NonNull ImageView imgOwned,
      @NonNull ImageView ivNoOwnRating, @NonNull ImageView ivShield,
      @NonNull BaseRatingBar ratingBar, @NonNull TextView tvAvgRating,
      @NonNull TextView tvOwnRating, @NonNull TextView tvOwnRatingDescription,
      @NonNull TextView tvProducerName, @NonNull TextView tvRatingDescription,
      @NonNull TextView tvTitle, @NonNull View vDivider, @NonNull View vDividerHorizontal) {
    this.rootView = rootView;
    this.imgEtc = imgEtc;
    this.imgFavorites = imgFavorites;
    this.imgItem = imgItem;
    this.imgOwned = imgOwned;
    this.ivNoOwnRating = ivNoOwnRating;
    this.ivShield = ivShield;
    this.ratingBar = ratingBar;
    this.tvAvgRating = tvAvgRating;
    this.tvOwnRating = tvOwnRating;
    this.tvOwnRatingDescription = tvOwnRatingDescription;
    this.tvProducerName = tvProducerName;
    this.tvRatingDescription = tvRatingDescription;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
    this.vDividerHorizontal = vDividerHorizontal;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters for the card while attaching stays under this method's
    // control, so attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout._item_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibraryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step records the id before its lookup, so a break leaves the id of the failing view.
    // For example, if imgEtc and imgFavorites exist but imgItem does not, id ends as R.id.imgItem
    // and the remaining twelve lookups never run.
    missingId: {
      id = R.id.imgEtc;
      ImageView imgEtc = ViewBindings.findChildViewById(rootView, id);
      if (imgEtc == null) {
        break missingId;
      }

      id = R.id.imgFavorites;
      ImageView imgFavorites = ViewBindings.findChildViewById(rootView, id);
      if (imgFavorites == null) {
        break missingId;
      }

      id = R.id.imgItem;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.imgOwned;
      ImageView imgOwned = ViewBindings.findChildViewById(rootView, id);
      if (imgOwned == null) {
        break missingId;
      }

      id = R.id.ivNoOwnRating;
      ImageView ivNoOwnRating = ViewBindings.findChildViewById(rootView, id);
      if (ivNoOwnRating == null) {
        break missingId;
      }

      id = R.id.ivShield;
      ImageView ivShield = ViewBindings.findChildViewById(rootView, id);
      if (ivShield == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tvAvgRating;
      TextView tvAvgRating = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgRating == null) {
        break missingId;
      }

      id = R.id.tvOwnRating;
      TextView tvOwnRating = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnRating == null) {
        break missingId;
      }

      id = R.id.tvOwnRatingDescription;
      TextView tvOwnRatingDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvOwnRatingDescription == null) {
        break missingId;
      }

      id = R.id.tvProducerName;
      TextView tvProducerName = ViewBindings.findChildViewById(rootView, id);
      if (tvProducerName == null) {
        break missingId;
      }

      id = R.id.tvRatingDescription;
      TextView tvRatingDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.vDividerHorizontal;
      View vDividerHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (vDividerHorizontal == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; casting the root to CardView throws
      // ClassCastException if bind is given a view of another type.
      return new ItemLibraryBinding((CardView) rootView, imgEtc, imgFavorites, imgItem, imgOwned,
          ivNoOwnRating, ivShield, ratingBar, tvAvgRating, tvOwnRating, tvOwnRatingDescription,
          tvProducerName, tvRatingDescription, tvTitle, vDivider, vDividerHorizontal);
    }
    // getResourceName turns the stored id into its full resource name for the message. The failure
    // is thrown as a NullPointerException instead of returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
