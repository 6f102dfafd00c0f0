/* Stand-in for Firebase ML Vision (not served here): see com.google.firebase.ml.vision.FirebaseVision. */
package com.google.firebase.ml.vision.barcode;

/** Which barcode formats a detector looks for (FirebaseVisionBarcode.FORMAT_* values). */
public class FirebaseVisionBarcodeDetectorOptions {
    private final int[] formats;

    private FirebaseVisionBarcodeDetectorOptions(int[] formats) {
        this.formats = formats;
    }

    boolean includes(int format) {
        for (int f : formats) {
            if (f == format) return true;
        }
        return false;
    }

    public static class Builder {
        private int[] formats = new int[0];

        public Builder setBarcodeFormats(int... formats) {
            this.formats = formats.clone();
            return this;
        }

        public FirebaseVisionBarcodeDetectorOptions build() {
            return new FirebaseVisionBarcodeDetectorOptions(formats);
        }
    }
}
