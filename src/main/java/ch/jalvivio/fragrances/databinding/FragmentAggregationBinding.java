/*
 * Holds typed references to the views of the fragment_aggregation layout, so callers reach them as
 * fields instead of looking each one up by id. Callers get an instance from an inflate method,
 * which builds the layout and passes its root to bind, or they call bind directly on a root they
 * already have. bind looks up eleven child views in a fixed order. It either builds the object
 * with all of them or throws, naming the first id it could not find. The root must be a
 * NestedScrollView, because bind casts it to that type.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.view.StartOverButton;

/**
 * Every field is final and is set once by the private constructor, so a binding stays tied to the
 * one view tree it was built from.
 */
public final class FragmentAggregationBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, which the ViewBinding interface
   * requires, while the child views are public fields.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final Button btnProcess;

  @NonNull
  public final StartOverButton btnStartOver;

  @NonNull
  public final StartOverButton btnStartOverBox;

  @NonNull
  public final Button btnStopTapping;

  @NonNull
  public final ImageButton imgConfigure;

  @NonNull
  public final LinearLayout tappedInfo;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvReadyToTap;

  @NonNull
  public final TextView tvStopTappingDescription;

  @NonNull
  public final TextView tvTappedCount;

  private FragmentAggregationBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout actionContainer, @NonNull Button btnProcess,
      @NonNull StartOverButton btnStartOver, @NonNull StartOverButton btnStartOverBox,
      @NonNull Button btnStopTapping, @NonNull ImageButton imgConfigure,
      @NonNull LinearLayout tappedInfo, @NonNull TextView tvCount, @NonNull TextView tvReadyToTap,
      @NonNull TextView tvStopTappingDescription, @NonNull TextView tvTappedCount) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.btnProcess = btnProcess;
    this.btnStartOver = btnStartOver;
    this.btnStartOverBox = btnStartOverBox;
    this.btnStopTapping = btnStopTapping;
    this.imgConfigure = imgConfigure;
    this.tappedInfo = tappedInfo;
    this.tvCount = tvCount;
    this.tvReadyToTap = tvReadyToTap;
    this.tvStopTappingDescription = tvStopTappingDescription;
    this.tvTappedCount = tvTappedCount;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAggregationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAggregationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because otherwise LayoutInflater returns the
    // parent instead of the layout's own root, and bind needs that root; the parent still supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_aggregation, parent, false);
    // A true flag needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAggregationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break out of this labelled block skips the return and falls through to the throw below,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.action_container;
      // A null result means no view with this id was found under rootView.
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      // For example, if action_container is found but btn_process is not, this lookup returns null
      // and the break runs with id equal to R.id.btn_process. The exception then names that id,
      // and the nine later lookups never run.
      id = R.id.btn_process;
      Button btnProcess = ViewBindings.findChildViewById(rootView, id);
      if (btnProcess == null) {
        break missingId;
      }

      id = R.id.btn_start_over;
      StartOverButton btnStartOver = ViewBindings.findChildViewById(rootView, id);
      if (btnStartOver == null) {
        break missingId;
      }

      id = R.id.btnStartOverBox;
      StartOverButton btnStartOverBox = ViewBindings.findChildViewById(rootView, id);
      if (btnStartOverBox == null) {
        break missingId;
      }

      id = R.id.btn_stop_tapping;
      Button btnStopTapping = ViewBindings.findChildViewById(rootView, id);
      if (btnStopTapping == null) {
        break missingId;
      }

      id = R.id.imgConfigure;
      ImageButton imgConfigure = ViewBindings.findChildViewById(rootView, id);
      if (imgConfigure == null) {
        break missingId;
      }

      id = R.id.tapped_info;
      LinearLayout tappedInfo = ViewBindings.findChildViewById(rootView, id);
      if (tappedInfo == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvReadyToTap;
      TextView tvReadyToTap = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyToTap == null) {
        break missingId;
      }

      id = R.id.tv_stop_tapping_description;
      TextView tvStopTappingDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvStopTappingDescription == null) {
        break missingId;
      }

      id = R.id.tv_tapped_count;
      TextView tvTappedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTappedCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a NestedScrollView, so the
      // root element and this type must change together.
      return new FragmentAggregationBinding((NestedScrollView) rootView, actionContainer, btnProcess,
          btnStartOver, btnStartOverBox, btnStopTapping, imgConfigure, tappedInfo, tvCount,
          tvReadyToTap, tvStopTappingDescription, tvTappedCount);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
