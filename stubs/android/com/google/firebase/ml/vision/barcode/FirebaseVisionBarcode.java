/* Stand-in for Firebase ML Vision (not served here): see com.google.firebase.ml.vision.FirebaseVision. */
package com.google.firebase.ml.vision.barcode;

/** One decoded barcode: its text and what kind of content the text is. */
public class FirebaseVisionBarcode {
    public static final int FORMAT_DATA_MATRIX = 1;

    /** Plain text content (not a URL, contact, Wi-Fi setting or other structured payload). */
    public static final int TYPE_TEXT = 1;
    /** Any structured payload. */
    static final int TYPE_OTHER = 0;

    private final String displayValue;
    private final int valueType;

    FirebaseVisionBarcode(String displayValue, int valueType) {
        this.displayValue = displayValue;
        this.valueType = valueType;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public int getValueType() {
        return valueType;
    }
}
