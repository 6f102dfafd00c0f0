/*
 * Resolves the ten views of _activity_sign_up that bind needs, under a ConstraintLayout root, and
 * keeps them in final fields. One of them is an included layout, held as its own nested binding.
 * inflate builds the layout, optionally attaches it and passes the root to bind. bind either
 * returns a binding with every field set or throws, naming the first view it could not find.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
 * Binds _activity_sign_up. The edit texts inside emailWrapper and passwordWrapper have no ids and
 * are reached through TextInputLayout.getEditText.
 */
public final class ActivitySignUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSignUp;

  @NonNull
  public final CheckBox chkBoxAgreement;

  @NonNull
  public final TextInputLayout emailWrapper;

  @NonNull
  public final ImageView imgFacebook;

  @NonNull
  public final ImageView imgGoogle;

  @NonNull
  public final ImageView ivSignUpLogo;

  @NonNull
  public final TextInputLayout passwordWrapper;

  /**
   * Holds the nested binding for the included layout, not the view found under this id; the
   * included layout's views are reached through it.
   */
  @NonNull
  public final ProgressBarBinding progressBar;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvGoToLogin;

  /**
   * Only bind calls this, and only after every lookup has passed, so no argument is null.
   */
  private ActivitySignUpBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSignUp,
      @NonNull CheckBox chkBoxAgreement, @NonNull TextInputLayout emailWrapper,
      @NonNull ImageView imgFacebook, @NonNull ImageView imgGoogle, @NonNull ImageView ivSignUpLogo,
      @NonNull TextInputLayout passwordWrapper, @NonNull ProgressBarBinding progressBar,
      @NonNull TextView tvAgreement, @NonNull TextView tvGoToLogin) {
    this.rootView = rootView;
    this.btnSignUp = btnSignUp;
    this.chkBoxAgreement = chkBoxAgreement;
    this.emailWrapper = emailWrapper;
    this.imgFacebook = imgFacebook;
    this.imgGoogle = imgGoogle;
    this.ivSignUpLogo = ivSignUpLogo;
    this.passwordWrapper = passwordWrapper;
    this.progressBar = progressBar;
    this.tvAgreement = tvAgreement;
    this.tvGoToLogin = tvGoToLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout._activity_sign_up, parent, false);
    // The root is attached before bind runs, so a failure in bind leaves it inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    // Example: with passwordWrapper missing, id is left at R.id.passwordWrapper, the break exits
    // the block, and the lookups for progressBar and the two text views never run.
    missingId: {
      id = R.id.btnSignUp;
      Button btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.chkBoxAgreement;
      CheckBox chkBoxAgreement = ViewBindings.findChildViewById(rootView, id);
      if (chkBoxAgreement == null) {
        break missingId;
      }

      id = R.id.emailWrapper;
      // Only the wrapper is bound; the edit text inside is read from it when used, and getEditText
      // returns null if the wrapper holds no edit text.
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

      id = R.id.passwordWrapper;
      TextInputLayout passwordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (passwordWrapper == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Looked up as a plain View, whatever its class, since it serves only as the root handed to
      // ProgressBarBinding.bind.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // A failure inside ProgressBarBinding.bind is thrown from there, before the remaining
      // lookups in this method run, and does not pass through the missingId block.
      ProgressBarBinding binding_progressBar = ProgressBarBinding.bind(progressBar);

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvGoToLogin;
      TextView tvGoToLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToLogin == null) {
        break missingId;
      }

      // The root cast runs only here, after all lookups, so a root that is not a ConstraintLayout
      // but has every id fails with ClassCastException.
      return new ActivitySignUpBinding((ConstraintLayout) rootView, btnSignUp, chkBoxAgreement,
          emailWrapper, imgFacebook, imgGoogle, ivSignUpLogo, passwordWrapper, binding_progressBar, tvAgreement,
          tvGoToLogin);
    }
    // Reached only by a break, with id naming the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
