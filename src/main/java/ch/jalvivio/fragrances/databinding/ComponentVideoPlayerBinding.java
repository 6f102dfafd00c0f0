package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Binds component_video_player, whose root FrameLayout is videoPlayer. When included, the
 * include id replaces the root id, so videoPlayer is the cast root rather than a lookup.
 */
public final class ComponentVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgMute;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final FrameLayout videoPlayer;

  private ComponentVideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgMute,
      @NonNull PlayerView playerView, @NonNull FrameLayout videoPlayer) {
    this.rootView = rootView;
    this.imgMute = imgMute;
    this.playerView = playerView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.component_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentVideoPlayerBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imgMute;
      ImageView imgMute = ViewBindings.findChildViewById(rootView, id);
      if (imgMute == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // videoPlayer is the root itself, so it is cast rather than looked up.
      FrameLayout videoPlayer = (FrameLayout) rootView;

      return new ComponentVideoPlayerBinding((FrameLayout) rootView, imgMute, playerView,
          videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
