/*
 * Gives the bonus screen typed, non-null references to the views of activity_bonus, from the
 * toolbar fragment container down to the reward list. inflate always ends in bind, which looks up
 * each of the seven child ids against the root. bind either builds the binding or throws with the
 * resource name of the first absent id. The binding only holds references; adapters, fragments and
 * text are set by its users.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.TotalBonusImageView;

/**
 * Binds activity_bonus: the balance image inside its container, the info icon, the title of
 * the reward list and the list itself, below the toolbar fragment container.
 */
public final class ActivityBonusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBonusInfo;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as FrameLayout because the layout declares it so; the binding adds nothing into it.
   */
  @NonNull
  public final FrameLayout toolbarFragment;

  @NonNull
  public final ImageView totalBonusBackground;

  /**
   * TotalBonusImageView is this app's own view class, so the layout must declare that class under
   * totalBonusImageView for the cast at lookup to hold.
   */
  @NonNull
  public final TotalBonusImageView totalBonusImageView;

  @NonNull
  public final ConstraintLayout totalBonusesContainer;

  @NonNull
  public final TextView tvRewardListTitle;

  /**
   * Only bind calls this, after every lookup returned non-null, so no field needs a null check.
   */
  private ActivityBonusBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBonusInfo,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout toolbarFragment,
      @NonNull ImageView totalBonusBackground, @NonNull TotalBonusImageView totalBonusImageView,
      @NonNull ConstraintLayout totalBonusesContainer, @NonNull TextView tvRewardListTitle) {
    this.rootView = rootView;
    this.imgBonusInfo = imgBonusInfo;
    this.recyclerView = recyclerView;
    this.toolbarFragment = toolbarFragment;
    this.totalBonusBackground = totalBonusBackground;
    this.totalBonusImageView = totalBonusImageView;
    this.totalBonusesContainer = totalBonusesContainer;
    this.tvRewardListTitle = tvRewardListTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBonusBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBonusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bonus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the detached and the newly added root alike; attaching first doesn't change
    // what the lookups find, since they search only below the root.
    return bind(root);
  }

  @NonNull
  public static ActivityBonusBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // Java labeled block: break exits to the two lines after it, which read id to name the missing
    // view.
    missingId: {
      id = R.id.imgBonusInfo;
      ImageView imgBonusInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgBonusInfo == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar_fragment;
      FrameLayout toolbarFragment = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFragment == null) {
        break missingId;
      }

      id = R.id.totalBonusBackground;
      ImageView totalBonusBackground = ViewBindings.findChildViewById(rootView, id);
      if (totalBonusBackground == null) {
        break missingId;
      }

      // A view of another class under this id passes the null check but throws ClassCastException
      // at this assignment.
      id = R.id.totalBonusImageView;
      TotalBonusImageView totalBonusImageView = ViewBindings.findChildViewById(rootView, id);
      if (totalBonusImageView == null) {
        break missingId;
      }

      id = R.id.totalBonusesContainer;
      ConstraintLayout totalBonusesContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalBonusesContainer == null) {
        break missingId;
      }

      id = R.id.tvRewardListTitle;
      TextView tvRewardListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardListTitle == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout assumes activity_bonus has that root; a different
      // root fails here, after the seven lookups.
      return new ActivityBonusBinding((ConstraintLayout) rootView, imgBonusInfo, recyclerView,
          toolbarFragment, totalBonusBackground, totalBonusImageView, totalBonusesContainer,
          tvRewardListTitle);
    }
    // getResourceName gives package:type/entry; for an id named totalBonusImageView the type part
    // is id, so the message names the layout's missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
