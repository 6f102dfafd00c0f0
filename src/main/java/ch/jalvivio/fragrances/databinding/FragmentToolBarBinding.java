/*
 * Binds a layout made of a single Toolbar, so there is nothing to search and bind only checks the
 * root and casts it.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import ch.jalvivio.fragrances.R;

public final class FragmentToolBarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  /**
   * Set to the same object as rootView, so toolbar and getRoot both return one Toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  private FragmentToolBarBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tool_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolBarBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would produce a binding whose
    // fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the layout root is not a Toolbar.
    Toolbar toolbar = (Toolbar) rootView;

    return new FragmentToolBarBinding((Toolbar) rootView, toolbar);
  }
}
