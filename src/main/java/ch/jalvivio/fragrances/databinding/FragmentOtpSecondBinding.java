/*
 * Gives the second one-time-password step typed access to its submit button, the password wrapper
 * and a progress bar. inflate creates the fragment_otp_second tree, and bind resolves the three
 * ids in order. bind throws with the name of the first absent id or else wraps the views with
 * their root. The text field has no field of its own here; TextInputLayout exposes it through
 * getEditText.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds fragment_otp_second: the one-time password field, its submit button and a progress bar.
 */
public final class FragmentOtpSecondBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  /**
   * Binds the Material wrapper rather than the inner EditText, which callers reach with
   * getEditText and which may be null if the wrapper holds none.
   */
  @NonNull
  public final TextInputLayout passwordWrapper;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentOtpSecondBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull TextInputLayout passwordWrapper, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.passwordWrapper = passwordWrapper;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtpSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Unlike LayoutInflater.inflate with attach set to true, which returns the parent, this always
   * returns a binding over the inflated root.
   */
  @NonNull
  public static FragmentOtpSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; addView does that, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_otp_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtpSecondBinding bind(@NonNull View rootView) {
    // Lookups run in field order; a miss breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.passwordWrapper;
      // A view with this id that is not a TextInputLayout fails with ClassCastException here
      // rather than with the missing-view message.
      TextInputLayout passwordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (passwordWrapper == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentOtpSecondBinding((ConstraintLayout) rootView, btnSubmit, passwordWrapper,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
