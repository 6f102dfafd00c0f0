/*
 * Binds the first step layout, which holds an email field inside a TextInputLayout, a main button,
 * a progress bar, back arrow images, a logo and a description, under a ScrollView root. The
 * inflate overloads create R.layout._fragment_step_first and hand its root to bind. bind looks up
 * all nine children in a fixed order and stops at the first one missing, raising a
 * NullPointerException that carries its resource name. The resulting object exposes each view as a
 * final field, and getRoot returns the root for use as a fragment's content view.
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

public final class FragmentStepFirstBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonBase;

  /**
   * Both the wrapper and etEmail are looked up separately by their own IDs. Each is found wherever
   * it sits beneath the root, so the two fields can be used independently, for example to show an
   * error on the wrapper while reading text from the field.
   */
  @NonNull
  public final TextInputLayout emailWrapper;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final ImageView imgBackArrowBackground;

  @NonNull
  public final ImageView ivBgBlue;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView tvDescription;

  /**
   * Private, so bind is the only way to build an instance, and only after every view has been
   * found.
   */
  private FragmentStepFirstBinding(@NonNull ScrollView rootView, @NonNull Button buttonBase,
      @NonNull TextInputLayout emailWrapper, @NonNull EditText etEmail,
      @NonNull ImageView imgBackArrow, @NonNull ImageView imgBackArrowBackground,
      @NonNull ImageView ivBgBlue, @NonNull ImageView ivLogo, @NonNull ProgressBar progressbar,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.buttonBase = buttonBase;
    this.emailWrapper = emailWrapper;
    this.etEmail = etEmail;
    this.imgBackArrow = imgBackArrow;
    this.imgBackArrowBackground = imgBackArrowBackground;
    this.ivBgBlue = ivBgBlue;
    this.ivLogo = ivLogo;
    this.progressbar = progressbar;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStepFirstBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStepFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView below keeps the returned root the
    // inflated ScrollView itself rather than the parent.
    View root = inflater.inflate(R.layout._fragment_step_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStepFirstBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A missing view breaks out with id still set to its ID. With only progressbar and
    // tv_description absent, for example, the first seven lookups succeed and the exception names
    // progressbar.
    missingId: {
      id = R.id.button_base;
      Button buttonBase = ViewBindings.findChildViewById(rootView, id);
      if (buttonBase == null) {
        break missingId;
      }

      id = R.id.email_wrapper;
      TextInputLayout emailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (emailWrapper == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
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

      // The cast throws ClassCastException if the layout's root is not a ScrollView, even when
      // every child was found.
      return new FragmentStepFirstBinding((ScrollView) rootView, buttonBase, emailWrapper, etEmail,
          imgBackArrow, imgBackArrowBackground, ivBgBlue, ivLogo, progressbar, tvDescription);
    }
    // Runs only after a break, so id always holds a real ID from the lookups above and
    // getResourceName receives an ID that exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
