/*
 * Binds the _view_destination_chip layout, whose root is a material Chip with no bound children.
 * inflate creates the Chip and bind only checks and casts the root.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.jalvivio.fragrances.R;

import com.google.android.material.chip.Chip;

public final class ViewDestinationChipBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  /**
   * The only state is the root Chip.
   */
  private ViewDestinationChipBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDestinationChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDestinationChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView attaches the Chip, and the parent must then be
    // non-null.
    View root = inflater.inflate(R.layout._view_destination_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDestinationChipBinding bind(@NonNull View rootView) {
    // Runtime null check, since the annotation does not prevent a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a Chip.
    return new ViewDestinationChipBinding((Chip) rootView);
  }
}
