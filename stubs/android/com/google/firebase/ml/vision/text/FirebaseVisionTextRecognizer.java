/* Stand-in for Firebase ML Vision (not served here): see com.google.firebase.ml.vision.FirebaseVision. */
package com.google.firebase.ml.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;

/**
 * On-device text recognition. No OCR engine is served here, so every frame gives a result with no
 * text blocks; after close() processing fails.
 */
public class FirebaseVisionTextRecognizer implements Closeable {
    private volatile boolean closed;

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        if (closed) {
            return Tasks.forException(new IOException("Text recognizer is closed"));
        }
        return Tasks.forResult(new FirebaseVisionText(Collections.<FirebaseVisionText.TextBlock>emptyList()));
    }

    @Override
    public void close() {
        closed = true;
    }
}
