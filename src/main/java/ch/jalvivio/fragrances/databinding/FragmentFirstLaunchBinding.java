/*
 * Gives typed references to the two buttons and the LinearLayout in the first-launch layout, under
 * a ConstraintLayout root. The inflate overloads build the layout and pass its root to bind. bind
 * checks the three ids in order and throws a NullPointerException that names the first one
 * missing.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class FragmentFirstLaunchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLater;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Private, so every instance comes from bind, after the three lookups have returned non-null
   * views.
   */
  private FragmentFirstLaunchBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLater,
      @NonNull Button btnRegister, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.btnRegister = btnRegister;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFirstLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirstLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false attaches nothing, and parent only shapes the layout params; the attach
    // below happens once, if asked for.
    View root = inflater.inflate(R.layout.fragment_first_launch, parent, false);
    // A true flag with a null parent would fail here, so callers asking to attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirstLaunchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view that was searched for.
    missingId: {
      id = R.id.btnLater;
      Button btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentFirstLaunchBinding((ConstraintLayout) rootView, btnLater, btnRegister,
          linearLayout);
    }
    // For example, if btnRegister were absent after btnLater was found, the message would end in
    // "id/btnRegister".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
