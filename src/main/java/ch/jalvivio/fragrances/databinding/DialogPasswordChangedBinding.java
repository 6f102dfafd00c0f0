/*
 * Gives typed access to the password changed dialog's OK button and message text. inflate builds
 * the layout named _dialog_password_changed and passes its root to bind. bind resolves both
 * children and wraps them with the root in a holder of final fields.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class DialogPasswordChangedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView tvPasswordChanged;

  private DialogPasswordChangedBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull TextView tvPasswordChanged) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.tvPasswordChanged = tvPasswordChanged;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordChangedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordChangedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here. The view is attached below when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout._dialog_password_changed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordChangedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // The view id uses an underscore name while the field is camel case; both refer to the same
      // view. A rename in the layout must be matched here, or R.id.tv_password_changed no longer
      // resolves.
      id = R.id.tv_password_changed;
      TextView tvPasswordChanged = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordChanged == null) {
        break missingId;
      }

      // The cast requires the root element of the layout to be a LinearLayout.
      return new DialogPasswordChangedBinding((LinearLayout) rootView, btnOk, tvPasswordChanged);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
