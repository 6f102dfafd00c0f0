/*
 * Resolves the six children of _app_bar_main that bind needs, under a ConstraintLayout root, and
 * holds them in final fields. The view under progress is wrapped in a nested ProgressBarBinding.
 * An instance comes either from this class's own inflate or from a view found by id in a parent
 * layout, as in the menu binding. bind throws on the first missing id, so every field of a
 * returned instance is set.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binds _app_bar_main, the content of the menu screen: toolbar and fragment containers, the
 * bottom navigation with its shadow and moving underline, and the included progress layout.
 */
public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final ProgressBarBinding progress;

  /**
   * shadow and underline are plain Views: bind accepts any view class under these ids, so nothing
   * here fixes their type.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final FrameLayout toolbarFragment;

  @NonNull
  public final View underline;

  /**
   * Private; bind builds it only after all six lookups and the nested bind have succeeded.
   */
  private AppBarMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull BottomNavigationView navigation,
      @NonNull ProgressBarBinding progress, @NonNull View shadow,
      @NonNull FrameLayout toolbarFragment, @NonNull View underline) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.navigation = navigation;
    this.progress = progress;
    this.shadow = shadow;
    this.toolbarFragment = toolbarFragment;
    this.underline = underline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._app_bar_main, parent, false);
    // The root is attached before bind runs, so a failure in bind leaves it inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = ViewBindings.findChildViewById(rootView, id);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.progress;
      // Looked up as a plain View; it only serves as the root passed to ProgressBarBinding.bind,
      // and an error from that call is thrown there, not through missingId.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressBarBinding binding_progress = ProgressBarBinding.bind(progress);

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // The resource id is toolbar_fragment, not toolbarFragment; code that looks this view up by
      // id must use R.id.toolbar_fragment.
      id = R.id.toolbar_fragment;
      FrameLayout toolbarFragment = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFragment == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      // The root cast runs only here, so a root of another type that has every id fails with
      // ClassCastException instead of the missing-view error.
      return new AppBarMainBinding((ConstraintLayout) rootView, fragmentContainer, navigation,
          binding_progress, shadow, toolbarFragment, underline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
