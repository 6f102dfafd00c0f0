/*
 * Binds promo_message_dialog, a LinearLayout with one text view, and exposes that view as
 * tvOfferMessage. inflate creates the views and passes the root to bind. bind looks up the single
 * child and either returns the binding or throws with the child's resource name.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class PromoMessageDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null after construction, since bind throws instead of returning when the view is absent.
   */
  @NonNull
  public final TextView tvOfferMessage;

  private PromoMessageDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvOfferMessage) {
    this.rootView = rootView;
    this.tvOfferMessage = tvOfferMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here. When attachToParent is true, addView attaches the view
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.promo_message_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromoMessageDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.tvOfferMessage;
      TextView tvOfferMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new PromoMessageDialogBinding((LinearLayout) rootView, tvOfferMessage);
    }
    // With only one lookup, id here is always tvOfferMessage's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
