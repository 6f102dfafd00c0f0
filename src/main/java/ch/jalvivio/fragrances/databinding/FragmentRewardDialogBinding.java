/*
 * Holds direct references to the views of the reward dialog layout, so callers can reach them as
 * fields instead of repeated lookups. Either inflate overload builds the layout from
 * R.layout.fragment_reward_dialog and passes its root to bind. bind finds each required child by
 * ID and builds the instance through the private constructor. Every field is final and set once,
 * so a binding always points at the view tree it was created from.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

public final class FragmentRewardDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView tvAdditionalMessage;

  @NonNull
  public final TextView tvCallToAction;

  @NonNull
  public final TextView tvHeaderMessage;

  @NonNull
  public final TextView tvMainMessage;

  @NonNull
  public final TextView tvRewardName;

  private FragmentRewardDialogBinding(@NonNull ScrollView rootView, @NonNull Button btnOk,
      @NonNull TextView tvAdditionalMessage, @NonNull TextView tvCallToAction,
      @NonNull TextView tvHeaderMessage, @NonNull TextView tvMainMessage,
      @NonNull TextView tvRewardName) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.tvAdditionalMessage = tvAdditionalMessage;
    this.tvCallToAction = tvCallToAction;
    this.tvHeaderMessage = tvHeaderMessage;
    this.tvMainMessage = tvMainMessage;
    this.tvRewardName = tvRewardName;
  }

  /**
   * Returns the same ScrollView that was passed to bind, which is the outermost view of the
   * layout, not one of its children.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRewardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned tree gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRewardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without adding
    // the view to it. Attaching is done in a separate step below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_reward_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRewardDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching. A break out of this block therefore leaves
    // id naming the first required view that was not found. Views are checked in this fixed order,
    // and the ones after a missing view are never looked up.
    missingId: {
      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tvAdditionalMessage;
      TextView tvAdditionalMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalMessage == null) {
        break missingId;
      }

      id = R.id.tvCallToAction;
      TextView tvCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (tvCallToAction == null) {
        break missingId;
      }

      id = R.id.tvHeaderMessage;
      TextView tvHeaderMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderMessage == null) {
        break missingId;
      }

      id = R.id.tvMainMessage;
      TextView tvMainMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMainMessage == null) {
        break missingId;
      }

      id = R.id.tvRewardName;
      TextView tvRewardName = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardName == null) {
        break missingId;
      }

      // The cast expects the layout root to be a ScrollView; any other root type throws
      // ClassCastException here, after all six children were found.
      return new FragmentRewardDialogBinding((ScrollView) rootView, btnOk, tvAdditionalMessage,
          tvCallToAction, tvHeaderMessage, tvMainMessage, tvRewardName);
    }
    // getResourceName returns the full package:type/entry form. If only tvRewardName is missing,
    // for example, the message ends with id/tvRewardName after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
