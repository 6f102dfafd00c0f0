/*
 * Binds the second step layout, in which a code field inside a TextInputLayout replaces the email
 * field of the first step. The button, progress bar, back arrow images, logo and description use
 * the same IDs as in that step. The inflate overloads create R.layout._fragment_step_second and
 * delegate to bind. bind finds all nine children in order and raises a NullPointerException naming
 * the first one absent. The instance keeps one final reference per view, and getRoot hands the
 * ScrollView back for use as the fragment's content.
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

public final class FragmentStepSecondBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonBase;

  /**
   * Looked up by its own ID, separately from etCode, so it can carry errors or hints while etCode
   * holds the entered text.
   */
  @NonNull
  public final TextInputLayout codeWrapper;

  @NonNull
  public final EditText etCode;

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

  private FragmentStepSecondBinding(@NonNull ScrollView rootView, @NonNull Button buttonBase,
      @NonNull TextInputLayout codeWrapper, @NonNull EditText etCode,
      @NonNull ImageView imgBackArrow, @NonNull ImageView imgBackArrowBackground,
      @NonNull ImageView ivBgBlue, @NonNull ImageView ivLogo, @NonNull ProgressBar progressbar,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.buttonBase = buttonBase;
    this.codeWrapper = codeWrapper;
    this.etCode = etCode;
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
  public static FragmentStepSecondBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent, giving a detached tree without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStepSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured through addView below rather than by the inflater. That way the
    // root passed to bind is always the inflated view, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout._fragment_step_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStepSecondBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress. If code_wrapper is absent, button_base has already been
    // found, the break leaves id at R.id.code_wrapper, and no later views are searched.
    missingId: {
      id = R.id.button_base;
      Button buttonBase = ViewBindings.findChildViewById(rootView, id);
      if (buttonBase == null) {
        break missingId;
      }

      id = R.id.code_wrapper;
      TextInputLayout codeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (codeWrapper == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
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

      // All lookups have succeeded at this point. The cast throws ClassCastException if the root
      // is not a ScrollView.
      return new FragmentStepSecondBinding((ScrollView) rootView, buttonBase, codeWrapper, etCode,
          imgBackArrow, imgBackArrowBackground, ivBgBlue, ivLogo, progressbar, tvDescription);
    }
    // Turns the integer ID into its package:type/entry name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
