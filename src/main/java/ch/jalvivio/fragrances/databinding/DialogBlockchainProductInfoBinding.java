/*
 * Gives typed access to the four views of the product info dialog. inflate builds the layout from
 * the _dialog_blockchain_product_info resource and both overloads finish in bind. bind searches
 * the root's descendants in field order, builds the binding with the root cast to
 * ConstraintLayout, and throws with the first missing id's name otherwise.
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
 * Binds _dialog_blockchain_product_info: the tap count, the passport text and its short URL.
 */
public final class DialogBlockchainProductInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgClose;

  /**
   * Like tvTappedCount and tvUrl, a plain TextView; the three differ only by the ids bind looks
   * up.
   */
  @NonNull
  public final TextView tvInfoContainer;

  @NonNull
  public final TextView tvTappedCount;

  @NonNull
  public final TextView tvUrl;

  private DialogBlockchainProductInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgClose, @NonNull TextView tvInfoContainer,
      @NonNull TextView tvTappedCount, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.tvInfoContainer = tvInfoContainer;
    this.tvTappedCount = tvTappedCount;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBlockchainProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // The caller gets a root with no parent and must add it to a container or dialog itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlockchainProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._dialog_blockchain_product_info, parent, false);
    // With attachToParent true and parent null, addView throws NullPointerException after the
    // layout is already inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBlockchainProductInfoBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // findChildViewById checks the root's direct children one by one with findViewById, so it
    // never matches rootView itself, and a root that is not a ViewGroup makes every lookup miss.
    missingId: {
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tvInfoContainer;
      TextView tvInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoContainer == null) {
        break missingId;
      }

      id = R.id.tvTappedCount;
      TextView tvTappedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTappedCount == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // Construction happens only after all four lookups have returned non-null views.
      return new DialogBlockchainProductInfoBinding((ConstraintLayout) rootView, imgClose,
          tvInfoContainer, tvTappedCount, tvUrl);
    }
    // If tvUrl alone is missing, id is R.id.tvUrl here and the message ends with its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
