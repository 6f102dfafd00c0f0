/*
 * Gives the notification screen typed, non-null references to the toolbar container and content
 * text of activity_generic_notification. bind resolves the two ids in order, toolbar first, and
 * throws naming whichever is absent first; inflate always routes its fresh root through bind.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Binds activity_generic_notification: the toolbar fragment container and the HTML content.
 */
public final class ActivityGenericNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A FrameLayout container; the binding places nothing in it.
   */
  @NonNull
  public final FrameLayout toolbarFragment;

  /**
   * Plain TextView: the binding sets no text and no HTML handling, which is up to its user.
   */
  @NonNull
  public final TextView tvContent;

  /**
   * Private: only bind constructs it, after both lookups succeed.
   */
  private ActivityGenericNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout toolbarFragment, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.toolbarFragment = toolbarFragment;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGenericNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller later adds or sets getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGenericNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_generic_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGenericNotificationBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // If toolbar_fragment is missing, tvContent is never looked up, so the message names only the
    // first absent view.
    missingId: {
      id = R.id.toolbar_fragment;
      FrameLayout toolbarFragment = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFragment == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Assumes the layout's top element is a ConstraintLayout; otherwise this cast throws
      // ClassCastException.
      return new ActivityGenericNotificationBinding((ConstraintLayout) rootView, toolbarFragment,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
