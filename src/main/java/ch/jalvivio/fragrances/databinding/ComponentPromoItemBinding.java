/*
 * Gives typed access to the views of the component_promo_item layout. Either inflate overload
 * builds the view tree and passes its root to bind, which finds the six child views by ID and
 * stores them with the root in a new instance. bind can also be called on a root that was inflated
 * elsewhere.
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

public final class ComponentPromoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgIsWatched;

  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView tvAuthorName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so an instance only comes from bind after every required view was found.
   */
  private ComponentPromoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgIsWatched, @NonNull ImageView imgItem,
      @NonNull LinearLayout linearLayout, @NonNull TextView tvAuthorName,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgIsWatched = imgIsWatched;
    this.imgItem = imgItem;
    this.linearLayout = linearLayout;
    this.tvAuthorName = tvAuthorName;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPromoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPromoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the root here, and attaching is done by hand below,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.component_promo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPromoItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the first
    // absent view. For example, if imgIsWatched is found but imgItem is not, id is R.id.imgItem at
    // the throw and the later views are never checked.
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

      id = R.id.tvAuthorName;
      TextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a ConstraintLayout, so bind needs
      // the root view of this layout.
      return new ComponentPromoItemBinding((ConstraintLayout) rootView, imgIsWatched, imgItem,
          linearLayout, tvAuthorName, tvDescription, tvTitle);
    }
    // Reached only by a break; the message carries the resource name of the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
