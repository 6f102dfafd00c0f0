/* Stand-in for Firebase ML Vision (not served here): see com.google.firebase.ml.vision.FirebaseVision. */
package com.google.firebase.ml.vision.text;

import java.util.List;

/** Recognized text as blocks of lines of elements (words). */
public class FirebaseVisionText {
    private final List<TextBlock> textBlocks;

    FirebaseVisionText(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    public interface TextBlock {
        List<Line> getLines();
    }

    public interface Line {
        List<Element> getElements();
    }

    public interface Element {
        String getText();
    }
}
