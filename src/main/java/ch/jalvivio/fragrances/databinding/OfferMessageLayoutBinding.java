/*
 * Binds offer_message_layout, a ConstraintLayout holding a background view, a text view used as a
 * button, an image and a message text, and exposes them as fields. inflate produces the views and
 * hands the root to bind. bind resolves four children by id and reuses the root itself as
 * offerMessageContainer, so that field can never be the missing one.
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

/**
 * Fields are final and non-null; rootView and offerMessageContainer always point to the same
 * object.
 */
public final class OfferMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so any view class carrying this id is accepted.
   */
  @NonNull
  public final View background;

  @NonNull
  public final TextView btnLearnMore;

  @NonNull
  public final ImageView imageView;

  /**
   * The same object as the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout offerMessageContainer;

  @NonNull
  public final TextView tvOfferMessage;

  private OfferMessageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull TextView btnLearnMore, @NonNull ImageView imageView,
      @NonNull ConstraintLayout offerMessageContainer, @NonNull TextView tvOfferMessage) {
    this.rootView = rootView;
    this.background = background;
    this.btnLearnMore = btnLearnMore;
    this.imageView = imageView;
    this.offerMessageContainer = offerMessageContainer;
    this.tvOfferMessage = tvOfferMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root ConstraintLayout unchanged.
    return rootView;
  }

  @NonNull
  public static OfferMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfferMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. If attachToParent is true, addView does the attaching, and a
    // null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.offer_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferMessageLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.background;
      // Typed as View, so this lookup fails only when no child has the id, never because of the
      // view's class.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btnLearnMore;
      TextView btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The container is the root itself, with no lookup, because the child search only looks
      // below the root. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout offerMessageContainer = (ConstraintLayout) rootView;

      id = R.id.tvOfferMessage;
      TextView tvOfferMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferMessage == null) {
        break missingId;
      }

      return new OfferMessageLayoutBinding((ConstraintLayout) rootView, background, btnLearnMore,
          imageView, offerMessageContainer, tvOfferMessage);
    }
    // id names the first child not found; for example, if background and btnLearnMore exist but
    // imageView does not, imageView's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
