/*
 * Gives typed, final references to the views of the camera photo-search layout, so callers reach
 * them without looking up ids again. A caller gets an instance from one of the inflate methods,
 * which inflate the layout and pass its root to bind, or calls bind directly on a view tree that
 * is already inflated. bind resolves each of the twenty-one required child ids in a fixed order
 * and builds the object only when every one is found. If an id is absent, it throws a
 * NullPointerException that names the first missing id. Apart from these references and the root,
 * an instance holds no state.
 */
package ch.jalvivio.fragrances.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.jalvivio.fragrances.R;

/**
 * Every reference is set once in the private constructor and is never reassigned, so a binding
 * stays tied to the view tree it was built from.
 */
public final class FragmentCameraFindByPhotoBinding implements ViewBinding {
  /**
   * This field is private and is reached through getRoot, which returns it as a RelativeLayout
   * rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout containerFooter;

  @NonNull
  public final ConstraintLayout containerHeader;

  @NonNull
  public final ConstraintLayout containerProgress;

  @NonNull
  public final ImageView imgBackArrow;

  @NonNull
  public final ImageView imgBackArrowBackground;

  @NonNull
  public final ImageView imgBottleFrame;

  @NonNull
  public final ImageView imgCapture;

  @NonNull
  public final ImageView imgConfirm;

  @NonNull
  public final ImageView imgFlash;

  @NonNull
  public final ImageView imgFrame1;

  @NonNull
  public final ImageView imgFrame2;

  @NonNull
  public final ImageView imgFrame3;

  @NonNull
  public final ImageView imgFrame4;

  @NonNull
  public final ImageView imgGallery;

  @NonNull
  public final ImageView imgRecapture;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The CameraX PreviewView found under pvCamera; the binding only holds it and does not attach
   * any camera use case to it.
   */
  @NonNull
  public final PreviewView pvCamera;

  @NonNull
  public final TextView tvInfoLabel1;

  @NonNull
  public final TextView tvInfoLabel2;

  @NonNull
  public final TextView tvProgress;

  /**
   * The constructor is private, so instances come only through bind, which passes a non-null
   * argument for every parameter.
   */
  private FragmentCameraFindByPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout containerFooter, @NonNull ConstraintLayout containerHeader,
      @NonNull ConstraintLayout containerProgress, @NonNull ImageView imgBackArrow,
      @NonNull ImageView imgBackArrowBackground, @NonNull ImageView imgBottleFrame,
      @NonNull ImageView imgCapture, @NonNull ImageView imgConfirm, @NonNull ImageView imgFlash,
      @NonNull ImageView imgFrame1, @NonNull ImageView imgFrame2, @NonNull ImageView imgFrame3,
      @NonNull ImageView imgFrame4, @NonNull ImageView imgGallery, @NonNull ImageView imgRecapture,
      @NonNull ImageView ivLogo, @NonNull ProgressBar progressBar, @NonNull PreviewView pvCamera,
      @NonNull TextView tvInfoLabel1, @NonNull TextView tvInfoLabel2, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.containerFooter = containerFooter;
    this.containerHeader = containerHeader;
    this.containerProgress = containerProgress;
    this.imgBackArrow = imgBackArrow;
    this.imgBackArrowBackground = imgBackArrowBackground;
    this.imgBottleFrame = imgBottleFrame;
    this.imgCapture = imgCapture;
    this.imgConfirm = imgConfirm;
    this.imgFlash = imgFlash;
    this.imgFrame1 = imgFrame1;
    this.imgFrame2 = imgFrame2;
    this.imgFrame3 = imgFrame3;
    this.imgFrame4 = imgFrame4;
    this.imgGallery = imgGallery;
    this.imgRecapture = imgRecapture;
    this.ivLogo = ivLogo;
    this.progressBar = progressBar;
    this.pvCamera = pvCamera;
    this.tvInfoLabel1 = tvInfoLabel1;
    this.tvInfoLabel2 = tvInfoLabel2;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraFindByPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root is detached and the caller
    // must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraFindByPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so it uses parent only to build layout params; the
    // attach below then adds the root exactly once.
    View root = inflater.inflate(R.layout._fragment_camera_find_by_photo, parent, false);
    // A true flag needs a non-null parent, because addView is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraFindByPhotoBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each failed lookup breaks out of this block to the throw below, and the block's last
    // statement returns, so the throw runs only when a view is missing.
    missingId: {
      // Lookups run in field order and id is set before each one; if both imgFrame2 and tvProgress
      // were absent, only imgFrame2 would be reported, because the break comes at the first
      // failure.
      id = R.id.containerFooter;
      ConstraintLayout containerFooter = ViewBindings.findChildViewById(rootView, id);
      if (containerFooter == null) {
        break missingId;
      }

      id = R.id.containerHeader;
      ConstraintLayout containerHeader = ViewBindings.findChildViewById(rootView, id);
      if (containerHeader == null) {
        break missingId;
      }

      id = R.id.containerProgress;
      ConstraintLayout containerProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerProgress == null) {
        break missingId;
      }

      id = R.id.imgBackArrow;
      ImageView imgBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrow == null) {
        break missingId;
      }

      id = R.id.imgBackArrowBackground;
      ImageView imgBackArrowBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackArrowBackground == null) {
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

      id = R.id.imgFlash;
      ImageView imgFlash = ViewBindings.findChildViewById(rootView, id);
      if (imgFlash == null) {
        break missingId;
      }

      id = R.id.imgFrame1;
      ImageView imgFrame1 = ViewBindings.findChildViewById(rootView, id);
      if (imgFrame1 == null) {
        break missingId;
      }

      id = R.id.imgFrame2;
      ImageView imgFrame2 = ViewBindings.findChildViewById(rootView, id);
      if (imgFrame2 == null) {
        break missingId;
      }

      id = R.id.imgFrame3;
      ImageView imgFrame3 = ViewBindings.findChildViewById(rootView, id);
      if (imgFrame3 == null) {
        break missingId;
      }

      id = R.id.imgFrame4;
      ImageView imgFrame4 = ViewBindings.findChildViewById(rootView, id);
      if (imgFrame4 == null) {
        break missingId;
      }

      id = R.id.imgGallery;
      ImageView imgGallery = ViewBindings.findChildViewById(rootView, id);
      if (imgGallery == null) {
        break missingId;
      }

      id = R.id.imgRecapture;
      ImageView imgRecapture = ViewBindings.findChildViewById(rootView, id);
      if (imgRecapture == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.pvCamera;
      PreviewView pvCamera = ViewBindings.findChildViewById(rootView, id);
      if (pvCamera == null) {
        break missingId;
      }

      id = R.id.tvInfoLabel1;
      TextView tvInfoLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoLabel1 == null) {
        break missingId;
      }

      id = R.id.tvInfoLabel2;
      TextView tvInfoLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoLabel2 == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root type gives a
      // ClassCastException here, after all the lookups have passed.
      return new FragmentCameraFindByPhotoBinding((RelativeLayout) rootView, containerFooter,
          containerHeader, containerProgress, imgBackArrow, imgBackArrowBackground, imgBottleFrame,
          imgCapture, imgConfirm, imgFlash, imgFrame1, imgFrame2, imgFrame3, imgFrame4, imgGallery,
          imgRecapture, ivLogo, progressBar, pvCamera, tvInfoLabel1, tvInfoLabel2, tvProgress);
    }
    // getResourceName gives the "package:type/entry" form, so if imgFlash were missing after the
    // first eight lookups passed, the message would end in "id/imgFlash".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
