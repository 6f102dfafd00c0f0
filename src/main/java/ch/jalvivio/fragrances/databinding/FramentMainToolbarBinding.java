/*
 * Binds the main toolbar layout: a Toolbar root holding an action ImageButton, a hamburger
 * ImageView and a logo ImageView. inflate creates R.layout.frament_main_toolbar and passes the
 * root to bind. bind looks up the three children by ID and takes the toolbar from the root itself.
 * The first child not found is reported by resource name in a NullPointerException.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class FramentMainToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageButton btnAction;

  /**
   * Typed ImageView rather than a button, so click handling attaches to a plain ImageView.
   */
  @NonNull
  public final ImageView btnHamburger;

  /**
   * The same object as rootView, which bind casts rather than looks up.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarLogo;

  private FramentMainToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageButton btnAction,
      @NonNull ImageView btnHamburger, @NonNull Toolbar toolbar, @NonNull ImageView toolbarLogo) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnHamburger = btnHamburger;
    this.toolbar = toolbar;
    this.toolbarLogo = toolbarLogo;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static FramentMainToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FramentMainToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params; attaching happens through addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.frament_main_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramentMainToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID of the current lookup, so a break reports the first child not found. If
    // btnAction is absent, the exception names it and nothing else is searched.
    missingId: {
      id = R.id.btnAction;
      ImageButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnHamburger;
      ImageView btnHamburger = ViewBindings.findChildViewById(rootView, id);
      if (btnHamburger == null) {
        break missingId;
      }

      // The toolbar needs no ID lookup and can never cause the missing-view exception. This cast
      // runs after the first two lookups succeed, and a root that is not a Toolbar throws
      // ClassCastException here.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      return new FramentMainToolbarBinding((Toolbar) rootView, btnAction, btnHamburger, toolbar,
          toolbarLogo);
    }
    // Reached only after a break. A missing toolbar_logo, for example, gives a message ending in
    // id/toolbar_logo after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
