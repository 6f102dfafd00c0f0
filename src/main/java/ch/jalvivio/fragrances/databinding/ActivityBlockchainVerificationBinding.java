/*
 * Gives the blockchain verification screen typed, non-null references to its two proof rows and
 * back arrow image. inflate always hands the fresh root to bind, which resolves the three ids in
 * order and either wraps them or throws naming the first absent one.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.BlockchainRowView;

/**
 * Binds activity_blockchain_verification: the NFC and blockchain proof rows and the back arrow.
 */
public final class ActivityBlockchainVerificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A custom view class; the layout must declare this type, or a subclass, under brvBlockchain, as
   * it must for brvNfc below.
   */
  @NonNull
  public final BlockchainRowView brvBlockchain;

  @NonNull
  public final BlockchainRowView brvNfc;

  @NonNull
  public final ImageView imgBackArrowBackground;

  /**
   * Reached only from bind, once all three views are found.
   */
  private ActivityBlockchainVerificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlockchainRowView brvBlockchain, @NonNull BlockchainRowView brvNfc,
      @NonNull ImageView imgBackArrowBackground) {
    this.rootView = rootView;
    this.brvBlockchain = brvBlockchain;
    this.brvNfc = brvNfc;
    this.imgBackArrowBackground = imgBackArrowBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlockchainVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the result is not in any hierarchy until the caller adds getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlockchainVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_blockchain_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlockchainVerificationBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.brvBlockchain;
      // The generic lookup's cast happens at this assignment, so a view of another class under the
      // id throws ClassCastException instead of being reported missing.
      BlockchainRowView brvBlockchain = ViewBindings.findChildViewById(rootView, id);
      if (brvBlockchain == null) {
        break missingId;
      }

      id = R.id.brvNfc;
      BlockchainRowView brvNfc = ViewBindings.findChildViewById(rootView, id);
      if (brvNfc == null) {
        break missingId;
      }

      id = R.id.imgBackArrowBackground;
      ImageView imgBackArrowBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrowBackground == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout; any other root fails
      // here after every lookup passed.
      return new ActivityBlockchainVerificationBinding((ConstraintLayout) rootView, brvBlockchain,
          brvNfc, imgBackArrowBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers write no try; a layout missing a view fails on the first
    // bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
