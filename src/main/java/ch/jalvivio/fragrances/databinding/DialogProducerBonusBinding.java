/*
 * Gives typed access to the producer bonus dialog: a close image and six text views for a title, a
 * balance title and value, and three blocks whose ids end in Html. inflate builds the layout and
 * hands its root to bind, which resolves all seven children by id in a fixed order. A binding is
 * returned only when every lookup succeeds, so each public field is non-null for its lifetime. The
 * first missing id ends the search and is reported.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class DialogProducerBonusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView tvBalanceTitle;

  @NonNull
  public final TextView tvBalanceValue;

  /**
   * The Html suffix is part of the id only. Nothing here parses or formats text, so setting
   * content is up to callers.
   */
  @NonNull
  public final TextView tvConditionsHtml;

  @NonNull
  public final TextView tvRedeemConditionsHtml;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWhatIsItHtml;

  private DialogProducerBonusBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgClose,
      @NonNull TextView tvBalanceTitle, @NonNull TextView tvBalanceValue,
      @NonNull TextView tvConditionsHtml, @NonNull TextView tvRedeemConditionsHtml,
      @NonNull TextView tvTitle, @NonNull TextView tvWhatIsItHtml) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.tvBalanceTitle = tvBalanceTitle;
    this.tvBalanceValue = tvBalanceValue;
    this.tvConditionsHtml = tvConditionsHtml;
    this.tvRedeemConditionsHtml = tvRedeemConditionsHtml;
    this.tvTitle = tvTitle;
    this.tvWhatIsItHtml = tvWhatIsItHtml;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProducerBonusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProducerBonusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent without attaching so layout params can be taken from it.
    // Attaching, when requested, follows and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_producer_bonus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProducerBonusBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tvBalanceTitle;
      TextView tvBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceTitle == null) {
        break missingId;
      }

      id = R.id.tvBalanceValue;
      TextView tvBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceValue == null) {
        break missingId;
      }

      // With seven lookups, the order decides which id is reported. If both tvConditionsHtml and
      // tvTitle are missing, the break happens here, so only tvConditionsHtml appears in the
      // message.
      id = R.id.tvConditionsHtml;
      TextView tvConditionsHtml = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionsHtml == null) {
        break missingId;
      }

      id = R.id.tvRedeemConditionsHtml;
      TextView tvRedeemConditionsHtml = ViewBindings.findChildViewById(rootView, id);
      if (tvRedeemConditionsHtml == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWhatIsItHtml;
      TextView tvWhatIsItHtml = ViewBindings.findChildViewById(rootView, id);
      if (tvWhatIsItHtml == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching the rootView field.
      return new DialogProducerBonusBinding((LinearLayout) rootView, imgClose, tvBalanceTitle,
          tvBalanceValue, tvConditionsHtml, tvRedeemConditionsHtml, tvTitle, tvWhatIsItHtml);
    }
    // getResourceName yields the full resource name of the last assigned id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
