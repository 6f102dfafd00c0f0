/*
 * Binds rv_item_multiple_choice, a LinearLayout with a check box and a text view, and exposes both
 * as fields. inflate creates the views and hands the root to bind. bind finds the two children in
 * order and builds the binding only if both are present.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Both child fields and the root are final and set only through bind.
 */
public final class RvItemMultipleChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkBox;

  @NonNull
  public final TextView tvChoiceName;

  private RvItemMultipleChoiceBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkBox,
      @NonNull TextView tvChoiceName) {
    this.rootView = rootView;
    this.chkBox = chkBox;
    this.tvChoiceName = tvChoiceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root exactly as bind got it.
    return rootView;
  }

  @NonNull
  public static RvItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching. addView below attaches
    // the view only if attachToParent is true, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.rv_item_multiple_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemMultipleChoiceBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.chkBox;
      // A view under this id that is not a CheckBox throws ClassCastException on assignment
      // instead of breaking out.
      CheckBox chkBox = ViewBindings.findChildViewById(rootView, id);
      if (chkBox == null) {
        break missingId;
      }

      id = R.id.tvChoiceName;
      TextView tvChoiceName = ViewBindings.findChildViewById(rootView, id);
      if (tvChoiceName == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a LinearLayout.
      return new RvItemMultipleChoiceBinding((LinearLayout) rootView, chkBox, tvChoiceName);
    }
    // id names whichever of the two children was missing first; if chkBox is absent, tvChoiceName
    // is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
