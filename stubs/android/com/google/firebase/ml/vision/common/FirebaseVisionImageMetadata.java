/* Stand-in for Firebase ML Vision (not served here): see com.google.firebase.ml.vision.FirebaseVision. */
package com.google.firebase.ml.vision.common;

/** Size, pixel format (an android.graphics.ImageFormat value) and rotation of a raw frame. */
public class FirebaseVisionImageMetadata {
    /** Rotation in degrees clockwise. */
    public static final int ROTATION_90 = 90;

    final int width;
    final int height;
    final int format;
    /** Kept as given; the DataMatrix reader does not need it (see FirebaseVisionImage). */
    final int rotation;

    private FirebaseVisionImageMetadata(Builder builder) {
        width = builder.width;
        height = builder.height;
        format = builder.format;
        rotation = builder.rotation;
    }

    public static class Builder {
        private int width;
        private int height;
        private int format;
        private int rotation;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /** Width and height must be positive. */
        public FirebaseVisionImageMetadata build() {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("Image size must be positive: " + width + "x" + height);
            }
            return new FirebaseVisionImageMetadata(this);
        }
    }
}
