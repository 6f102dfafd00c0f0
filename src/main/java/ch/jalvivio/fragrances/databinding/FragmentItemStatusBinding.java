/*
 * Gives an item status screen typed access to its icon, title, subtitle and report text. inflate
 * builds the fragment_item_status tree and passes it to bind, which checks the four ids one by
 * one. bind either returns a binding holding them or throws, naming the first absent id. Instances
 * hold only view references fixed at construction, so one binding serves a single inflated tree
 * for its whole life.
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
 * Binds fragment_item_status: the status icon, title and subtitle, and the clickable text that
 * reports an erroneous opening.
 */
public final class FragmentItemStatusBinding implements ViewBinding {
  /**
   * Returned by getRoot as the view to place in a container; the four public fields all lie in its
   * subtree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemStatusIcon;

  @NonNull
  public final TextView itemStatusSubtitle;

  @NonNull
  public final TextView tvItemStatusBtn;

  @NonNull
  public final TextView tvTitle;

  private FragmentItemStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemStatusIcon, @NonNull TextView itemStatusSubtitle,
      @NonNull TextView tvItemStatusBtn, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.itemStatusIcon = itemStatusIcon;
    this.itemStatusSubtitle = itemStatusSubtitle;
    this.tvItemStatusBtn = tvItemStatusBtn;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_item_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere, provided its root is a ConstraintLayout holding all
   * four ids among its descendants.
   */
  @NonNull
  public static FragmentItemStatusBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.itemStatusIcon;
      ImageView itemStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemStatusIcon == null) {
        break missingId;
      }

      id = R.id.itemStatusSubtitle;
      TextView itemStatusSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemStatusSubtitle == null) {
        break missingId;
      }

      id = R.id.tvItemStatusBtn;
      // Clickable or not, this view is looked up as a TextView, so any TextView subclass with this
      // id is accepted.
      TextView tvItemStatusBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStatusBtn == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentItemStatusBinding((ConstraintLayout) rootView, itemStatusIcon,
          itemStatusSubtitle, tvItemStatusBtn, tvTitle);
    }
    // With tvTitle missing, for instance, the three earlier lookups succeed, id ends as
    // R.id.tvTitle, and the exception text ends with id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
