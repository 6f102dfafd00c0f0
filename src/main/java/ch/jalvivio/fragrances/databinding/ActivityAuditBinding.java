/*
 * Gives the audit screen typed, non-null references to the views of activity_audit. Both inflate
 * overloads end in bind, which resolves every required child by id against the inflated root. bind
 * either builds the binding or throws naming the first id the layout lacks, so a returned binding
 * never holds a null view.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Binds activity_audit: the tapped-tag list with its lock button, and the lock overlay that
 * holds the clock, the date and the long-press unlock label.
 */
public final class ActivityAuditBinding implements ViewBinding {
  /**
   * Top view of the layout, cast from the View given to bind and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLockScreen;

  @NonNull
  public final ConstraintLayout containerOverlay;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final RecyclerView rvTappedTags;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvUnlock;

  /**
   * Private so that instances come only from bind, after all seven lookups have succeeded.
   */
  private ActivityAuditBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLockScreen,
      @NonNull ConstraintLayout containerOverlay, @NonNull ImageView imgBackArrow,
      @NonNull RecyclerView rvTappedTags, @NonNull TextView tvCurrentTime, @NonNull TextView tvDate,
      @NonNull TextView tvUnlock) {
    this.rootView = rootView;
    this.btnLockScreen = btnLockScreen;
    this.containerOverlay = containerOverlay;
    this.imgBackArrow = imgBackArrow;
    this.rvTappedTags = rvTappedTags;
    this.tvCurrentTime = tvCurrentTime;
    this.tvDate = tvDate;
    this.tvUnlock = tvUnlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout params for the root, so its layout_
    // attributes apply only once a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_audit, parent, false);
    // The parent was still passed to the inflater, so the root already has layout params matching
    // this parent's type before it is added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuditBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // Each break leaves id at the lookup that failed and jumps past the return to the error path
    // below the block.
    missingId: {
      id = R.id.btn_lock_screen;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, and returns null when the root isn't a ViewGroup.
      Button btnLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnLockScreen == null) {
        break missingId;
      }

      id = R.id.container_overlay;
      ConstraintLayout containerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (containerOverlay == null) {
        break missingId;
      }

      id = R.id.imgBackArrow;
      ImageView imgBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrow == null) {
        break missingId;
      }

      id = R.id.rv_tapped_tags;
      RecyclerView rvTappedTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTappedTags == null) {
        break missingId;
      }

      // The clock, date and unlock label sit in the overlay, yet the descendant search still finds
      // them from the root.
      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_unlock;
      TextView tvUnlock = ViewBindings.findChildViewById(rootView, id);
      if (tvUnlock == null) {
        break missingId;
      }

      return new ActivityAuditBinding((ConstraintLayout) rootView, btnLockScreen, containerOverlay,
          imgBackArrow, rvTappedTags, tvCurrentTime, tvDate, tvUnlock);
    }
    // getResourceName turns the int id into its package:type/entry form, which names the absent
    // view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
