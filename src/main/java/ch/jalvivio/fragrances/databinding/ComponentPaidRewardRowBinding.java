/*
 * Binds the layout component_paid_reward_row to a LinearLayout root and four children. The
 * children are a Button btnBuyReward and three TextViews: tvBonusesLeft, tvRewardName and
 * tvRewardPrice. Both inflate overloads end in bind, which finds the four children in declaration
 * order. bind builds the object only when all four are present. Otherwise it throws and names the
 * first one it could not find.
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

public final class ComponentPaidRewardRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBuyReward;

  @NonNull
  public final TextView tvBonusesLeft;

  @NonNull
  public final TextView tvRewardName;

  @NonNull
  public final TextView tvRewardPrice;

  private ComponentPaidRewardRowBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBuyReward, @NonNull TextView tvBonusesLeft,
      @NonNull TextView tvRewardName, @NonNull TextView tvRewardPrice) {
    this.rootView = rootView;
    this.btnBuyReward = btnBuyReward;
    this.tvBonusesLeft = tvBonusesLeft;
    this.tvRewardName = tvRewardName;
    this.tvRewardPrice = tvRewardPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPaidRewardRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPaidRewardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters. The root is attached below when asked,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.component_paid_reward_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPaidRewardRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The lookups stop at the first gap. For example, if btnBuyReward, tvBonusesLeft and
    // tvRewardName are found but tvRewardPrice is not, id ends as R.id.tvRewardPrice. If
    // btnBuyReward is missing, none of the other three is searched.
    missingId: {
      id = R.id.btnBuyReward;
      Button btnBuyReward = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyReward == null) {
        break missingId;
      }

      id = R.id.tvBonusesLeft;
      TextView tvBonusesLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusesLeft == null) {
        break missingId;
      }

      id = R.id.tvRewardName;
      TextView tvRewardName = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardName == null) {
        break missingId;
      }

      // tvRewardPrice is searched last, so it is reported only when the other three children
      // exist.
      id = R.id.tvRewardPrice;
      TextView tvRewardPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardPrice == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException for any other root type.
      return new ComponentPaidRewardRowBinding((LinearLayout) rootView, btnBuyReward,
          tvBonusesLeft, tvRewardName, tvRewardPrice);
    }
    // id names the missing child whenever control reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
