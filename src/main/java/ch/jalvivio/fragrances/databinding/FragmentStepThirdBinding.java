/*
 * Binds the third step layout, which has a password field and a repeat field, each with its own
 * TextInputLayout, plus the button, progress bar, back arrow images, logo and description shared
 * by name with the earlier steps. The inflate overloads create R.layout._fragment_step_third and
 * pass its root to bind. bind resolves eleven children in a fixed order and throws a
 * NullPointerException naming the first one not found. The instance exposes every view as a final
 * field, and getRoot returns the ScrollView root.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.material.textfield.TextInputLayout;

public final class FragmentStepThirdBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonBase;

  /**
   * Looked up independently of passwordRepeatWrapper, as password is of passwordWrapper. Text is
   * read from the EditText fields, while the wrappers are separate views that can show errors for
   * them.
   */
  @NonNull
  public final EditText etPasswordRepeat;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final ImageView imgBackArrowBackground;

  @NonNull
  public final ImageView ivBgBlue;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextInputLayout passwordRepeatWrapper;

  @NonNull
  public final TextInputLayout passwordWrapper;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView tvDescription;

  /**
   * Private, so bind is the only path to an instance, and it runs only once all eleven views
   * exist.
   */
  private FragmentStepThirdBinding(@NonNull ScrollView rootView, @NonNull Button buttonBase,
      @NonNull EditText etPasswordRepeat, @NonNull ImageView imgBackArrow,
      @NonNull ImageView imgBackArrowBackground, @NonNull ImageView ivBgBlue,
      @NonNull ImageView ivLogo, @NonNull EditText password,
      @NonNull TextInputLayout passwordRepeatWrapper, @NonNull TextInputLayout passwordWrapper,
      @NonNull ProgressBar progressbar, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.buttonBase = buttonBase;
    this.etPasswordRepeat = etPasswordRepeat;
    this.imgBackArrow = imgBackArrow;
    this.imgBackArrowBackground = imgBackArrowBackground;
    this.ivBgBlue = ivBgBlue;
    this.ivLogo = ivLogo;
    this.password = password;
    this.passwordRepeatWrapper = passwordRepeatWrapper;
    this.passwordWrapper = passwordWrapper;
    this.progressbar = progressbar;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStepThirdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and does not attach, so the tree has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStepThirdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the value passed to bind is always the inflated root.
    // attachToParent true requires parent to be non-null.
    View root = inflater.inflate(R.layout._fragment_step_third, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStepThirdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order, not the order of the fields, decides which missing view is reported. If
    // password and progressbar are both absent, password is reported, because it is checked
    // earlier and progressbar is never looked up.
    missingId: {
      id = R.id.button_base;
      Button buttonBase = ViewBindings.findChildViewById(rootView, id);
      if (buttonBase == null) {
        break missingId;
      }

      id = R.id.et_password_repeat;
      EditText etPasswordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordRepeat == null) {
        break missingId;
      }

      id = R.id.imgBackArrow;
      ImageView imgBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrow == null) {
        break missingId;
      }

      id = R.id.imgBackArrowBackground;
      ImageView imgBackArrowBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrowBackground == null) {
        break missingId;
      }

      id = R.id.ivBgBlue;
      ImageView ivBgBlue = ViewBindings.findChildViewById(rootView, id);
      if (ivBgBlue == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      // The password field's ID and field name carry no et_ prefix, unlike etPasswordRepeat, so
      // searches for it must use R.id.password.
      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_repeat_wrapper;
      TextInputLayout passwordRepeatWrapper = ViewBindings.findChildViewById(rootView, id);
      if (passwordRepeatWrapper == null) {
        break missingId;
      }

      id = R.id.password_wrapper;
      TextInputLayout passwordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (passwordWrapper == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // Runs only when all eleven lookups returned views. A root that is not a ScrollView throws
      // ClassCastException here.
      return new FragmentStepThirdBinding((ScrollView) rootView, buttonBase, etPasswordRepeat,
          imgBackArrow, imgBackArrowBackground, ivBgBlue, ivLogo, password, passwordRepeatWrapper,
          passwordWrapper, progressbar, tvDescription);
    }
    // id can only hold an ID from the lookups above. Its resource name in package:type/entry form
    // makes the message point at the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
