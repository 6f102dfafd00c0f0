/*
 * Gives typed access to the update app dialog's button and description text. inflate builds the
 * layout and passes its root to bind. bind looks up both children by id, checking the button
 * first, and builds the binding only when both exist.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class DialogUpdateAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOpenPlayMarket;

  @NonNull
  public final TextView tvDescription;

  private DialogUpdateAppBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnOpenPlayMarket, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btnOpenPlayMarket = btnOpenPlayMarket;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is supplied only so layout params can be created. The view is attached below when
    // requested, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAppBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.btnOpenPlayMarket;
      Button btnOpenPlayMarket = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPlayMarket == null) {
        break missingId;
      }

      // Reached only if the button was found. A missing description leaves id at
      // R.id.tvDescription for the message.
      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      return new DialogUpdateAppBinding((LinearLayout) rootView, btnOpenPlayMarket, tvDescription);
    }
    // Runs only after a break; getResourceName turns the failing id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
