/*
 * Resolves the eighteen required children of the _item_library_swipe card into final typed fields.
 * They include a remove button, two container layouts, several images, a rating bar, rating and
 * added-via texts, and two dividers. Either inflate overload builds the CardView and calls bind,
 * and bind can also wrap a card inflated elsewhere. bind walks the ids in a fixed order, stops at
 * the first one not found and throws with its resource name, so a binding exists only when every
 * child is present. Once built, the holder never changes, and getRoot returns the card itself.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.ratingbar.BaseRatingBar;

public final class ItemLibrarySwipeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnRemove;

  /**
   * container and containerBehind keep their concrete types, FrameLayout and ConstraintLayout, so
   * callers can use those classes without casting. If the layout changes either type, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ConstraintLayout containerBehind;

  @NonNull
  public final ImageView imgAddedVia;

  @NonNull
  public final ImageView imgFavorites;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final ImageView imgOwned;

  @NonNull
  public final ImageView ivNoOwnRating;

  @NonNull
  public final BaseRatingBar ratingBar;

  @NonNull
  public final TextView tvAddedVia;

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

  @NonNull
  public final View vDivider;

  @NonNull
  public final View vDividerHorizontal;

  /**
   * Takes nineteen views, root first, in the same order bind looks them up; only bind calls it.
   */
  private ItemLibrarySwipeBinding(@NonNull CardView rootView, @NonNull Button btnRemove,
      @NonNull FrameLayout container, @NonNull ConstraintLayout containerBehind,
      @NonNull ImageView imgAddedVia, @NonNull ImageView imgFavorites, @NonNull ImageView imgItem,
      @NonNull ImageView imgOwned, @NonNull ImageView ivNoOwnRating,
      @NonNull BaseRatingBar ratingBar, @NonNull TextView tvAddedVia,
      @NonNull TextView tvAvgRating, @NonNull TextView tvOwnRating,
      @NonNull TextView tvOwnRatingDescription, @NonNull TextView tvProducerName,
      @NonNull TextView tvRatingDescription, @NonNull TextView tvTitle, @NonNull View vDivider,
      @NonNull View vDividerHorizontal) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.container = container;
    this.containerBehind = containerBehind;
    this.imgAddedVia = imgAddedVia;
    this.imgFavorites = imgFavorites;
    this.imgItem = imgItem;
    this.imgOwned = imgOwned;
    this.ivNoOwnRating = ivNoOwnRating;
    this.ratingBar = ratingBar;
    this.tvAddedVia = tvAddedVia;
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
  public static ItemLibrarySwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibrarySwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes parent for layout parameters but never attaches. Attaching is done by
    // addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout._item_library_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibrarySwipeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Setting id before each lookup means a break always carries the failing id. If btnRemove,
    // container and containerBehind are found but imgAddedVia is not, id is R.id.imgAddedVia and
    // the other fourteen lookups are skipped.
    missingId: {
      id = R.id.btnRemove;
      Button btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.container;
      // The generic lookup is assigned to FrameLayout, so a view with this id of another type
      // throws ClassCastException rather than taking the missing-view path.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.containerBehind;
      ConstraintLayout containerBehind = ViewBindings.findChildViewById(rootView, id);
      if (containerBehind == null) {
        break missingId;
      }

      id = R.id.imgAddedVia;
      ImageView imgAddedVia = ViewBindings.findChildViewById(rootView, id);
      if (imgAddedVia == null) {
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

      id = R.id.ratingBar;
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tvAddedVia;
      TextView tvAddedVia = ViewBindings.findChildViewById(rootView, id);
      if (tvAddedVia == null) {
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
      // Both divider views are checked only for presence and carry no type beyond View.
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.vDividerHorizontal;
      View vDividerHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (vDividerHorizontal == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned a view. The CardView cast means bind must
      // be given the card itself, not one of its children.
      return new ItemLibrarySwipeBinding((CardView) rootView, btnRemove, container, containerBehind,
          imgAddedVia, imgFavorites, imgItem, imgOwned, ivNoOwnRating, ratingBar, tvAddedVia,
          tvAvgRating, tvOwnRating, tvOwnRatingDescription, tvProducerName, tvRatingDescription,
          tvTitle, vDivider, vDividerHorizontal);
    }
    // getResourceName gives the full name for the stored id so the message shows which view is
    // absent; the failure is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
