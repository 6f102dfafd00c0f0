/*
 * Wraps the image_video_container_layout view tree so callers reach its cover image and nested
 * video player without looking them up themselves. Either inflate overload creates the tree and
 * passes its root to bind. bind can also be called directly on a view inflated elsewhere. It
 * resolves each required child once and builds a holder whose fields never change. getRoot hands
 * back the RelativeLayout root for adding to a hierarchy.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ImageVideoContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a nested binding rather than a raw View: bind passes the found child to
   * ComponentVideoPlayerBinding.bind and keeps the result.
   */
  @NonNull
  public final ComponentVideoPlayerBinding componentVideoPlayer;

  @NonNull
  public final ImageView coverImage;

  private ImageVideoContainerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ComponentVideoPlayerBinding componentVideoPlayer,
      @NonNull ImageView coverImage) {
    this.rootView = rootView;
    this.componentVideoPlayer = componentVideoPlayer;
    this.coverImage = coverImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageVideoContainerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageVideoContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout parameters; attaching is done by
    // hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.image_video_container_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageVideoContainerLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.componentVideoPlayer;
      View componentVideoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (componentVideoPlayer == null) {
        break missingId;
      }
      ComponentVideoPlayerBinding binding_componentVideoPlayer = ComponentVideoPlayerBinding.bind(componentVideoPlayer);

      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast means bind must receive a
      // RelativeLayout root, or it throws ClassCastException.
      return new ImageVideoContainerLayoutBinding((RelativeLayout) rootView,
          binding_componentVideoPlayer, coverImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
