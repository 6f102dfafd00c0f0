/* Stand-in for Firebase ML Vision (not served here): see com.google.firebase.ml.vision.FirebaseVision. */
package com.google.firebase.ml.vision.common;

import android.graphics.ImageFormat;
import android.media.Image;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.nio.ByteBuffer;

/**
 * A frame's luminance (Y) plane, copied when the image is made, so the source frame may be closed
 * or reused right after. The rotation is not kept: the DataMatrix reader finds codes in any
 * orientation.
 */
public class FirebaseVisionImage {
    private final byte[] luminance;
    private final int width;
    private final int height;

    private FirebaseVisionImage(byte[] luminance, int width, int height) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
    }

    /** A YUV camera image (YUV_420_888 and the like: plane 0 is luminance). */
    public static FirebaseVisionImage fromMediaImage(Image image, int rotation) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] y = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y[row * width + col] = buffer.get(row * rowStride + col * pixelStride);
            }
        }
        return new FirebaseVisionImage(y, width, height);
    }

    /** A raw NV21 or YV12 frame: both start with the width x height luminance plane. */
    public static FirebaseVisionImage fromByteBuffer(ByteBuffer buffer, FirebaseVisionImageMetadata metadata) {
        if (metadata.format != ImageFormat.NV21 && metadata.format != ImageFormat.YV12) {
            throw new IllegalArgumentException("Only NV21 and YV12 frames are supported, not format " + metadata.format);
        }
        byte[] y = new byte[metadata.width * metadata.height];
        ByteBuffer source = buffer.duplicate();
        source.rewind();
        source.get(y);
        return new FirebaseVisionImage(y, metadata.width, metadata.height);
    }

    /** The luminance as ZXing reads it (used by this stand-in's barcode detector). */
    public LuminanceSource toLuminanceSource() {
        return new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
    }
}
