package ch.jalvivio.ui.fragment;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Size;
import android.view.TextureView;

/**
 * What a camera source (ui/camera) needs from the screen that shows its preview on a TextureView.
 * A Java interface, so Kotlin callers may use both getRotation() and the rotation property form.
 */
public interface CameraFragmentContract {

    /** The display rotation, a Surface.ROTATION_* value. */
    int getRotation();

    TextureView getTextureView();

    /** Writes the display size in pixels into buffer. */
    void getDisplaySize(Point buffer);

    Size getTextureSize();

    boolean isTextureAvailable();

    void setTextureAspectRatio(int width, int height);

    void setTextureTransform(Matrix matrix);

    void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener);

    Resources getResources();
}
