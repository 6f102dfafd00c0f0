/*
 * Binds the layout component_profile_bonus_field to a LinearLayout root and three children: an
 * EditText etField, a material TextInputLayout fieldWrapper and an ImageView imgEditable. Both
 * inflate overloads end in bind. bind finds the three children in order and builds the object only
 * when all exist. Otherwise it throws a NullPointerException that names the first missing view.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

import com.google.android.material.textfield.TextInputLayout;

public final class ComponentProfileBonusFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etField;

  @NonNull
  public final TextInputLayout fieldWrapper;

  @NonNull
  public final ImageView imgEditable;

  private ComponentProfileBonusFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etField, @NonNull TextInputLayout fieldWrapper,
      @NonNull ImageView imgEditable) {
    this.rootView = rootView;
    this.etField = etField;
    this.fieldWrapper = fieldWrapper;
    this.imgEditable = imgEditable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProfileBonusFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentProfileBonusFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.component_profile_bonus_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProfileBonusFieldBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // etField is looked up from the root, not from fieldWrapper. If etField is missing, the lookup
    // stops there and fieldWrapper and imgEditable are never searched.
    missingId: {
      id = R.id.etField;
      EditText etField = ViewBindings.findChildViewById(rootView, id);
      if (etField == null) {
        break missingId;
      }

      id = R.id.fieldWrapper;
      TextInputLayout fieldWrapper = ViewBindings.findChildViewById(rootView, id);
      if (fieldWrapper == null) {
        break missingId;
      }

      // imgEditable is reported as missing only when etField and fieldWrapper were both found.
      id = R.id.imgEditable;
      ImageView imgEditable = ViewBindings.findChildViewById(rootView, id);
      if (imgEditable == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ComponentProfileBonusFieldBinding((LinearLayout) rootView, etField, fieldWrapper,
          imgEditable);
    }
    // Reached only after a break, with id naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
