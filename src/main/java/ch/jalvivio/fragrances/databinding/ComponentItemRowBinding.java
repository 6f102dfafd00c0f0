/*
 * Binds the layout component_item_row, whose root is a ConstraintLayout rather than a
 * LinearLayout, to typed child views. The children are an ImageView imgItem, a LinearLayout
 * linearLayout2 and two TextViews, shortDescription and tvTitle. getRoot and the constructor
 * therefore use ConstraintLayout. Both inflate overloads end in bind, which finds all four
 * children in order. bind builds the object only when none is missing.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ComponentItemRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgItem;

  /**
   * This is a nested child found by its own id, unlike rootView, which is the cast root.
   */
  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final TextView shortDescription;

  @NonNull
  public final TextView tvTitle;

  private ComponentItemRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgItem,
      @NonNull LinearLayout linearLayout2, @NonNull TextView shortDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgItem = imgItem;
    this.linearLayout2 = linearLayout2;
    this.shortDescription = shortDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters. Attaching happens next and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.component_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentItemRowBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The lookups run imgItem, linearLayout2, shortDescription, tvTitle and stop at the first gap.
    // For example, if only shortDescription is missing, tvTitle is never searched and the message
    // names shortDescription.
    missingId: {
      id = R.id.imgItem;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.shortDescription;
      TextView shortDescription = ViewBindings.findChildViewById(rootView, id);
      if (shortDescription == null) {
        break missingId;
      }

      // tvTitle is searched only when the three earlier children were all found.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast is to ConstraintLayout. A root of any other type throws ClassCastException even
      // when all children were found.
      return new ComponentItemRowBinding((ConstraintLayout) rootView, imgItem, linearLayout2,
          shortDescription, tvTitle);
    }
    // Reached only after a break, with id naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
