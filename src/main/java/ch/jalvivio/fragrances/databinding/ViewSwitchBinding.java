/*
 * Holds direct references to the views of the switch layout so callers do not have to look them up
 * again. inflate builds the view tree from R.layout._view_switch, attaches it to a parent if
 * asked, and passes the root to bind. bind looks up each of the six child views by ID and builds
 * the binding only when all of them are found. The root view also serves as flMainSwitch, so the
 * layout's root must be a FrameLayout.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class ViewSwitchBinding implements ViewBinding {
  /**
   * Same object as flMainSwitch; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flMainSwitch;

  @NonNull
  public final FrameLayout flSwitch;

  @NonNull
  public final LinearLayout llSwitch;

  @NonNull
  public final AppCompatTextView tvOne;

  @NonNull
  public final AppCompatTextView tvTwo;

  @NonNull
  public final View vOne;

  @NonNull
  public final View vTwo;

  private ViewSwitchBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flMainSwitch,
      @NonNull FrameLayout flSwitch, @NonNull LinearLayout llSwitch,
      @NonNull AppCompatTextView tvOne, @NonNull AppCompatTextView tvTwo, @NonNull View vOne,
      @NonNull View vTwo) {
    this.rootView = rootView;
    this.flMainSwitch = flMainSwitch;
    this.flSwitch = flSwitch;
    this.llSwitch = llSwitch;
    this.tvOne = tvOne;
    this.tvTwo = tvTwo;
    this.vOne = vOne;
    this.vTwo = vTwo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards, so bind receives the same root
    // either way; parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout._view_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching, so a break out of this labeled block
    // leaves id holding the first ID that was not found, and the error below names it.
    missingId: {
      // The root is cast rather than looked up, so a root that is not a FrameLayout fails here
      // with a ClassCastException instead of the missing-view error.
      FrameLayout flMainSwitch = (FrameLayout) rootView;

      id = R.id.flSwitch;
      FrameLayout flSwitch = ViewBindings.findChildViewById(rootView, id);
      if (flSwitch == null) {
        break missingId;
      }

      id = R.id.llSwitch;
      LinearLayout llSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llSwitch == null) {
        break missingId;
      }

      id = R.id.tvOne;
      AppCompatTextView tvOne = ViewBindings.findChildViewById(rootView, id);
      if (tvOne == null) {
        break missingId;
      }

      id = R.id.tvTwo;
      AppCompatTextView tvTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTwo == null) {
        break missingId;
      }

      id = R.id.vOne;
      View vOne = ViewBindings.findChildViewById(rootView, id);
      if (vOne == null) {
        break missingId;
      }

      id = R.id.vTwo;
      View vTwo = ViewBindings.findChildViewById(rootView, id);
      if (vTwo == null) {
        break missingId;
      }

      return new ViewSwitchBinding((FrameLayout) rootView, flMainSwitch, flSwitch, llSwitch, tvOne,
          tvTwo, vOne, vTwo);
    }
    // Turns the numeric ID into its resource name, such as package:id/tvTwo, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
