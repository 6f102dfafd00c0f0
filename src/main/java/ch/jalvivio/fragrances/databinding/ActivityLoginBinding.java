/*
 * Gives the login screen typed, non-null references to the views of _activity_login, including a
 * nested binding for its included progress bar. inflate always routes the root through bind, which
 * looks up the eleven ids in field order and binds the include's own views when it reaches
 * progressBar. bind either builds the binding or throws naming the first absent id.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds _activity_login. The email and password fields sit inside their TextInputLayouts, and
 * progressBar is the included progress_bar layout.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The editable field itself; its TextInputLayout wrapper below is a separate view with its own
   * id.
   */
  @NonNull
  public final EditText email;

  @NonNull
  public final TextInputLayout emailWrapper;

  @NonNull
  public final ImageView imgFacebook;

  @NonNull
  public final ImageView imgGoogle;

  @NonNull
  public final ImageView ivSignUpLogo;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextInputLayout passwordWrapper;

  /**
   * A nested binding rather than a View, so the include's views are reached through this object.
   */
  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvSignUp;

  /**
   * Private: bind creates it only after all eleven lookups and the nested bind have succeeded.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull EditText email,
      @NonNull TextInputLayout emailWrapper, @NonNull ImageView imgFacebook,
      @NonNull ImageView imgGoogle, @NonNull ImageView ivSignUpLogo, @NonNull Button loginBtn, @NonNull EditText password,
      @NonNull TextInputLayout passwordWrapper, @NonNull ProgressBarBinding progressBar,
      @NonNull TextView tvForgotPassword, @NonNull TextView tvSignUp) {
    this.rootView = rootView;
    this.email = email;
    this.emailWrapper = emailWrapper;
    this.imgFacebook = imgFacebook;
    this.imgGoogle = imgGoogle;
    this.ivSignUpLogo = ivSignUpLogo;
    this.loginBtn = loginBtn;
    this.password = password;
    this.passwordWrapper = passwordWrapper;
    this.progressBar = progressBar;
    this.tvForgotPassword = tvForgotPassword;
    this.tvSignUp = tvSignUp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates _activity_login; the parent only shapes the root's layout params unless
   * attachToParent adds it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // break carries control past the return, and id still holds the lookup that came back null.
    missingId: {
      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailWrapper;
      // The wrapper is found by its own id even though the field lies inside it, since the search
      // covers all descendants.
      TextInputLayout emailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (emailWrapper == null) {
        break missingId;
      }

      id = R.id.imgFacebook;
      ImageView imgFacebook = ViewBindings.findChildViewById(rootView, id);
      if (imgFacebook == null) {
        break missingId;
      }

      id = R.id.imgGoogle;
      ImageView imgGoogle = ViewBindings.findChildViewById(rootView, id);
      if (imgGoogle == null) {
        break missingId;
      }

      id = R.id.ivSignUpLogo;
      ImageView ivSignUpLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSignUpLogo == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordWrapper;
      TextInputLayout passwordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (passwordWrapper == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Typed as plain View: the id tags the include's root, whose class this binding doesn't fix.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // The included layout's lookups run here, so an exception from the nested bind surfaces
      // before tvForgotPassword and tvSignUp are checked.
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvSignUp;
      TextView tvSignUp = ViewBindings.findChildViewById(rootView, id);
      if (tvSignUp == null) {
        break missingId;
      }

      // binding_progressBar goes in where the progressBar field expects the nested binding, not
      // the raw include view.
      return new ActivityLoginBinding((ConstraintLayout) rootView, email, emailWrapper, imgFacebook,
          imgGoogle, ivSignUpLogo, loginBtn, password, passwordWrapper, binding_progressBar, tvForgotPassword,
          tvSignUp);
    }
    // getResourceName yields package:type/entry, for example with type id and entry tvSignUp,
    // naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout that lacks one of these views fails at the first bind with no try
    // needed by callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
