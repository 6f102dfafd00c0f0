package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.material.navigation.NavigationView;

/**
 * Binds _activity_menu: a drawer whose content is the included app bar layout and whose end
 * drawer is navViewLeft.
 */
public final class ActivityMenuBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final AppBarMainBinding layoutAppBar;

  @NonNull
  public final NavigationView navViewLeft;

  private ActivityMenuBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull AppBarMainBinding layoutAppBar, @NonNull NavigationView navViewLeft) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.layoutAppBar = layoutAppBar;
    this.navViewLeft = navViewLeft;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMenuBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      // drawerLayout is the root itself, so it is cast rather than looked up.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.layoutAppBar;
      View layoutAppBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppBar == null) {
        break missingId;
      }
      AppBarMainBinding binding_layoutAppBar = AppBarMainBinding.bind(layoutAppBar);

      id = R.id.navViewLeft;
      NavigationView navViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (navViewLeft == null) {
        break missingId;
      }

      return new ActivityMenuBinding((DrawerLayout) rootView, drawerLayout, binding_layoutAppBar,
          navViewLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
