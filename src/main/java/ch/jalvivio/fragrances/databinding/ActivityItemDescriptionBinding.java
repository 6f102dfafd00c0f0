/*
 * Binds the three views of the _activity_item_description layout, an ImageVideoView, a FrameLayout
 * and a TextView, to non-null fields, and keeps the root as a LinearLayout. Both inflate methods
 * inflate without attaching, optionally add the root to the parent themselves, and then call bind,
 * which checks each id in turn and throws NullPointerException with the resource name of the first
 * one missing.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.ImageVideoView;

public final class ActivityItemDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageVideoView player;

  @NonNull
  public final FrameLayout toolbarFragment;

  @NonNull
  public final TextView tvLongDescription;

  private ActivityItemDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageVideoView player, @NonNull FrameLayout toolbarFragment,
      @NonNull TextView tvLongDescription) {
    this.rootView = rootView;
    this.player = player;
    this.toolbarFragment = toolbarFragment;
    this.tvLongDescription = tvLongDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityItemDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityItemDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout parameters here; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout._activity_item_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityItemDescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.player;
      ImageVideoView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The layout id is toolbar_fragment while the field is toolbarFragment, so renaming either
      // side must keep this line matched to the id.
      id = R.id.toolbar_fragment;
      FrameLayout toolbarFragment = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFragment == null) {
        break missingId;
      }

      id = R.id.tvLongDescription;
      TextView tvLongDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvLongDescription == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so a root of another class throws ClassCastException
      // here, after all three lookups have succeeded.
      return new ActivityItemDescriptionBinding((LinearLayout) rootView, player, toolbarFragment,
          tvLongDescription);
    }
    // id still holds the failed lookup's id, for example R.id.tvLongDescription when only that
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
