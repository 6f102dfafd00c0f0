/*
 * Binds the layout component_offline_scan_item to a LinearLayout root and two TextViews,
 * tvProductName and tvScanningTime. Both inflate overloads end in bind, which can also take an
 * already inflated view. bind finds the two children in order and builds the object only when both
 * exist. Otherwise it throws a NullPointerException that names the first missing view.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ComponentOfflineScanItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvScanningTime;

  private ComponentOfflineScanItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvProductName, @NonNull TextView tvScanningTime) {
    this.rootView = rootView;
    this.tvProductName = tvProductName;
    this.tvScanningTime = tvScanningTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentOfflineScanItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentOfflineScanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters. Attaching is done by hand below and fails on a
    // null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.component_offline_scan_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentOfflineScanItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // For example, with tvProductName present and tvScanningTime absent, id ends as
    // R.id.tvScanningTime and that name goes into the message.
    missingId: {
      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvScanningTime;
      TextView tvScanningTime = ViewBindings.findChildViewById(rootView, id);
      if (tvScanningTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ComponentOfflineScanItemBinding((LinearLayout) rootView, tvProductName,
          tvScanningTime);
    }
    // Reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
