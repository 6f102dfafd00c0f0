/*
 * Gives typed access to the seven required children of the _item_library_search card: an
 * add-to-library image, an item image, a rating bar and four texts. inflate creates the CardView
 * and hands it to bind. bind finds each child by id in declaration order and builds the holder
 * only when none is missing. Otherwise it throws an exception carrying the resource name of the
 * first absent id.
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

public final class ItemLibrarySearchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgAddToLibrary;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final BaseRatingBar ratingBar;

  @NonNull
  public final TextView tvAvgRating;

  @NonNull
  public final TextView tvProducerName;

  @NonNull
  public final TextView tvRatingDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from bind after every lookup succeeded, so no argument is null.
   */
  private ItemLibrarySearchBinding(@NonNull CardView rootView,
      @NonNull ImageView imgAddToLibrary, @NonNull ImageView imgItem,
      @NonNull BaseRatingBar ratingBar, @NonNull TextView tvAvgRating,
      @NonNull TextView tvProducerName, @NonNull TextView tvRatingDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgAddToLibrary = imgAddToLibrary;
    this.imgItem = imgItem;
    this.ratingBar = ratingBar;
    this.tvAvgRating = tvAvgRating;
    this.tvProducerName = tvProducerName;
    this.tvRatingDescription = tvRatingDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLibrarySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLibrarySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the optional addView below is the only attach step;
    // attachToParent set to true requires a non-null parent there.
    View root = inflater.inflate(R.layout._item_library_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLibrarySearchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labelled block lets any lookup exit early with id still holding its value. For example,
    // a layout lacking tvAvgRating leaves id as R.id.tvAvgRating and skips the remaining three
    // lookups.
    missingId: {
      id = R.id.imgAddToLibrary;
      ImageView imgAddToLibrary = ViewBindings.findChildViewById(rootView, id);
      if (imgAddToLibrary == null) {
        break missingId;
      }

      id = R.id.imgItem;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      // Assigned from the generic lookup, so a view with this id that is not a BaseRatingBar fails
      // with ClassCastException here, not through the missing-view path.
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tvAvgRating;
      TextView tvAvgRating = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgRating == null) {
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

      return new ItemLibrarySearchBinding((CardView) rootView, imgAddToLibrary, imgItem, ratingBar,
          tvAvgRating, tvProducerName, tvRatingDescription, tvTitle);
    }
    // Only reached through a break, so id names a view that was looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
