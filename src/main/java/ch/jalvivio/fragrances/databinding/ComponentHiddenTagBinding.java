/*
 * Binds the layout component_hidden_tag to a LinearLayout root holding a RecyclerView
 * rvCustomFields and two TextViews, tvInventoryNumber and tvTime. Both inflate overloads end in
 * bind. bind finds the three children in order and builds the object only when all are present.
 * The RecyclerView is passed on as found; no adapter or layout manager is set here.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ComponentHiddenTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvCustomFields;

  @NonNull
  public final TextView tvInventoryNumber;

  @NonNull
  public final TextView tvTime;

  private ComponentHiddenTagBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvCustomFields, @NonNull TextView tvInventoryNumber,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.rvCustomFields = rvCustomFields;
    this.tvInventoryNumber = tvInventoryNumber;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentHiddenTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentHiddenTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout parameters come from parent here. The root is attached below when asked, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.component_hidden_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentHiddenTagBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The three lookups stop at the first gap. For example, if rv_custom_fields is found but
    // tvInventoryNumber is not, tv_time is never searched and the message names tvInventoryNumber.
    missingId: {
      id = R.id.rv_custom_fields;
      RecyclerView rvCustomFields = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomFields == null) {
        break missingId;
      }

      id = R.id.tvInventoryNumber;
      TextView tvInventoryNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryNumber == null) {
        break missingId;
      }

      // tv_time is checked last, so it is reported only when both earlier children were found.
      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ComponentHiddenTagBinding((LinearLayout) rootView, rvCustomFields,
          tvInventoryNumber, tvTime);
    }
    // id holds the first missing child's id when control reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
