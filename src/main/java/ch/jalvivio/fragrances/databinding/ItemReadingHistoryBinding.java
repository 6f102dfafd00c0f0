/*
 * Binds the _item_reading_history layout, a CardView holding three images, a BaseRatingBar and
 * five text views, and exposes each as a public field. inflate creates the views from the layout
 * and passes the root to bind. bind can also be called on a view that already exists. bind
 * resolves the nine children by id in a fixed order and stops at the first one missing, so either
 * a fully populated object comes back or an exception is thrown.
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

/**
 * Holds direct references to the children, so callers skip repeated id lookups; the references
 * stay valid as long as the inflated views are used.
 */
public final class ItemReadingHistoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgAddToLibrary;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final ImageView ivLock;

  /**
   * Typed as the project's BaseRatingBar, so the view behind R.id.ratingBar must be that class or
   * a subclass of it.
   */
  @NonNull
  public final BaseRatingBar ratingBar;

  @NonNull
  public final TextView tvAddedOn;

  @NonNull
  public final TextView tvAvgRating;

  @NonNull
  public final TextView tvProducerName;

  @NonNull
  public final TextView tvRatingDescription;

  @NonNull
  public final TextView tvTitle;

  private ItemReadingHistoryBinding(@NonNull CardView rootView,
      @NonNull ImageView imgAddToLibrary, @NonNull ImageView imgItem, @NonNull ImageView ivLock,
      @NonNull BaseRatingBar ratingBar, @NonNull TextView tvAddedOn, @NonNull TextView tvAvgRating,
      @NonNull TextView tvProducerName, @NonNull TextView tvRatingDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgAddToLibrary = imgAddToLibrary;
    this.imgItem = imgItem;
    this.ivLock = ivLock;
    this.ratingBar = ratingBar;
    this.tvAddedOn = tvAddedOn;
    this.tvAvgRating = tvAvgRating;
    this.tvProducerName = tvProducerName;
    this.tvRatingDescription = tvRatingDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // The same CardView that bind was given, with no copy made.
    return rootView;
  }

  @NonNull
  public static ItemReadingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, which is the only valid combination when
    // there is no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReadingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The parent, if given, still provides layout
    // params, and attaching happens only through the addView call below.
    View root = inflater.inflate(R.layout._item_reading_history, parent, false);
    // With attachToParent true and parent null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReadingHistoryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.imgAddToLibrary;
      // The lookup's result is cast to the declared type, so a view of another class under this id
      // throws ClassCastException rather than breaking out.
      ImageView imgAddToLibrary = ViewBindings.findChildViewById(rootView, id);
      if (imgAddToLibrary == null) {
        break missingId;
      }

      id = R.id.imgItem;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.ivLock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      BaseRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.tvAddedOn;
      TextView tvAddedOn = ViewBindings.findChildViewById(rootView, id);
      if (tvAddedOn == null) {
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

      // The argument order must match the constructor's parameter order. Several arguments share a
      // type, so a swap would still compile but bind the wrong views.
      return new ItemReadingHistoryBinding((CardView) rootView, imgAddToLibrary, imgItem, ivLock,
          ratingBar, tvAddedOn, tvAvgRating, tvProducerName, tvRatingDescription, tvTitle);
    }
    // Turns the numeric id into its resource name so the exception says which view is absent, for
    // example the ivLock id when the first two images were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
