/*
 * Gives typed references to the nine required children of the camera report layout, whose root is
 * a ConstraintLayout. One child is an AutoFitTextureView from the app's camera package. inflate
 * builds the layout and passes its root to bind. bind checks each id in order and either returns
 * the binding or throws a NullPointerException naming the first id it could not find. Callers can
 * also call bind on a view that is already inflated.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;
import ch.jalvivio.ui.camera.AutoFitTextureView;

public final class FragmentCameraReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bgBottom and bgTop are typed as plain View, so any view class under those ids passes the
   * lookup.
   */
  @NonNull
  public final View bgBottom;

  @NonNull
  public final View bgTop;

  @NonNull
  public final ImageView imgBottleFrame;

  @NonNull
  public final ImageView imgCapture;

  @NonNull
  public final ImageView imgConfirm;

  @NonNull
  public final ImageView imgRecapture;

  /**
   * The lookup is generic, so a view of another class under textureView's id fails on assignment
   * with a ClassCastException rather than being reported as missing.
   */
  @NonNull
  public final AutoFitTextureView textureView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvInstruction;

  /**
   * The constructor is private, so the only way to get a binding is through bind, which has
   * already checked each argument for null.
   */
  private FragmentCameraReportBinding(@NonNull ConstraintLayout rootView, @NonNull View bgBottom,
      @NonNull View bgTop, @NonNull ImageView imgBottleFrame, @NonNull ImageView imgCapture,
      @NonNull ImageView imgConfirm, @NonNull ImageView imgRecapture,
      @NonNull AutoFitTextureView textureView, @NonNull TextView tvCancel,
      @NonNull TextView tvInstruction) {
    this.rootView = rootView;
    this.bgBottom = bgBottom;
    this.bgTop = bgTop;
    this.imgBottleFrame = imgBottleFrame;
    this.imgCapture = imgCapture;
    this.imgConfirm = imgConfirm;
    this.imgRecapture = imgRecapture;
    this.textureView = textureView;
    this.tvCancel = tvCancel;
    this.tvInstruction = tvInstruction;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater take layout params from parent without attaching, so the
    // addView below is the only attach.
    View root = inflater.inflate(R.layout.fragment_camera_report, parent, false);
    // When this flag is true, parent must not be null, since addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraReportBinding bind(@NonNull View rootView) {
    // Kept outside the block so the throw can name the id of the lookup that broke out.
    int id;
    // Every null result leaves this block at once; falling off its end cannot happen, because it
    // ends in a return.
    missingId: {
      id = R.id.bgBottom;
      View bgBottom = ViewBindings.findChildViewById(rootView, id);
      if (bgBottom == null) {
        break missingId;
      }

      id = R.id.bgTop;
      View bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.imgBottleFrame;
      ImageView imgBottleFrame = ViewBindings.findChildViewById(rootView, id);
      if (imgBottleFrame == null) {
        break missingId;
      }

      id = R.id.imgCapture;
      ImageView imgCapture = ViewBindings.findChildViewById(rootView, id);
      if (imgCapture == null) {
        break missingId;
      }

      id = R.id.imgConfirm;
      ImageView imgConfirm = ViewBindings.findChildViewById(rootView, id);
      if (imgConfirm == null) {
        break missingId;
      }

      id = R.id.imgRecapture;
      ImageView imgRecapture = ViewBindings.findChildViewById(rootView, id);
      if (imgRecapture == null) {
        break missingId;
      }

      id = R.id.textureView;
      AutoFitTextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException even though
      // all nine lookups succeeded.
      return new FragmentCameraReportBinding((ConstraintLayout) rootView, bgBottom, bgTop,
          imgBottleFrame, imgCapture, imgConfirm, imgRecapture, textureView, tvCancel,
          tvInstruction);
    }
    // The message carries the full resource name, for example one ending in "id/tvCancel" when the
    // first eight lookups pass and the last but one fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
