/*
 * Binds the layout component_bonus_guide_rewards to a LinearLayout root and two TextViews,
 * tvActivityValue and tvRewardName. Inflation through either overload ends in bind, which can also
 * take a view inflated elsewhere. The object is built only after each child is found, so its
 * public fields are never null.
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

public final class ComponentBonusGuideRewardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvActivityValue;

  @NonNull
  public final TextView tvRewardName;

  private ComponentBonusGuideRewardsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvActivityValue, @NonNull TextView tvRewardName) {
    this.rootView = rootView;
    this.tvActivityValue = tvActivityValue;
    this.tvRewardName = tvRewardName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBonusGuideRewardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBonusGuideRewardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent only supplies layout parameters. The root is added by
    // hand afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.component_bonus_guide_rewards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBonusGuideRewardsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup sets id before it searches, so after a break id names the missing child. The
    // first child missing in this order is the one reported, even if later ones are also absent.
    missingId: {
      id = R.id.tvActivityValue;
      TextView tvActivityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityValue == null) {
        break missingId;
      }

      id = R.id.tvRewardName;
      TextView tvRewardName = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardName == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the root is not a LinearLayout.
      return new ComponentBonusGuideRewardsBinding((LinearLayout) rootView, tvActivityValue,
          tvRewardName);
    }
    // Reached only after a break. The message carries the full resource name, for example
    // package:id/tvRewardName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
