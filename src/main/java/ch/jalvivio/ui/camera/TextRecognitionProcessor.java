/*
 * Looks for tag codes in camera frames using two on-device Firebase ML detectors, one for Data
 * Matrix barcodes and one for text. Each process overload wraps a frame as a FirebaseVisionImage
 * and passes it to detectInVisionImage. That method starts both detections and raises
 * shouldThrottle, so later frames are dropped until a detector reports back. Barcode results send
 * their first space-separated word to the callback. Text results send each word shaped like four
 * letters and eight digits, after getProcessedCode fixes common misreads. stop closes both
 * detectors.
 */
package ch.jalvivio.ui.camera;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Log;

import androidx.annotation.NonNull;

import ch.jalvivio.ui.fragment.OnCodeDetectedCallback;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextRecognitionProcessor {
    private static final String TAG = "TextRecProc";

    /**
     * Read by the process calls and cleared by the task listeners; while it is true, incoming
     * frames are skipped without any detection.
     */
    private final AtomicBoolean shouldThrottle = new AtomicBoolean(false);
    private final FirebaseVisionTextRecognizer textDetector = FirebaseVision.getInstance().getOnDeviceTextRecognizer();
    private final FirebaseVisionBarcodeDetector barcodeDetector;
    private OnCodeDetectedCallback callback;

    public TextRecognitionProcessor(OnCodeDetectedCallback callback) {
        // Limited to Data Matrix, so barcodes in other formats are never reported.
        FirebaseVisionBarcodeDetectorOptions options =
                new FirebaseVisionBarcodeDetectorOptions.Builder()
                        .setBarcodeFormats(FirebaseVisionBarcode.FORMAT_DATA_MATRIX)
                        .build();
        barcodeDetector = FirebaseVision.getInstance().getVisionBarcodeDetector(options);
        this.callback = callback;
    }

    public void stop() {
        try {
            barcodeDetector.close();
            textDetector.close();
        } catch (IOException e) {
            Log.e(TAG, "Exception thrown while trying to close Text Detector: " + e);
        }
    }

    public void process(Image image) {
        if (shouldThrottle.get()) {
            return;
        }
        // Rotation is fixed at 90 degrees here, while the ByteBuffer overload takes it from
        // frameMetadata.
        FirebaseVisionImage fbImage = FirebaseVisionImage.fromMediaImage(image, FirebaseVisionImageMetadata.ROTATION_90);
        detectInVisionImage(fbImage);
    }

    /**
     * Process image data + orientation image
     */
    public void process(ByteBuffer bb, FrameMetadata frameMetadata) {
        if (shouldThrottle.get()) {
            return;
        }
        // The buffer is read as NV21, so bb must hold NV21 data of the given width and height.
        FirebaseVisionImageMetadata metadata =
                new FirebaseVisionImageMetadata.Builder()
                        .setFormat(ImageFormat.NV21)
                        .setWidth(frameMetadata.getWidth())
                        .setHeight(frameMetadata.getHeight())
                        .setRotation(frameMetadata.getRotation())
                        .build();
        FirebaseVisionImage image = FirebaseVisionImage.fromByteBuffer(bb, metadata);
        detectInVisionImage(image);
    }

    // clean up original substring e.g. ABCD20031234
    private String getProcessedCode(String str) {
        String part1 = str.substring(0, 4);
        String part2 = str.substring(4, 12);
        part1 = part1.replaceAll("0", "O");
        part1 = part1.replaceAll("1", "I");
        part2 = part2.replaceAll("[D|O|o]", "0");
        part2 = part2.replaceAll("[i|l|I]", "1");
        String tag_id = part1 + part2;
        Log.d("barcode", "Result of string processing - " + tag_id);
        return tag_id;
    }

    private void onFailure(@NonNull Exception e) {
        Log.w(TAG, "Text detection failed." + e);
    }

    private void processBarcodes(@NonNull List<FirebaseVisionBarcode> elements) {
        for (FirebaseVisionBarcode element : elements) {
            if (element.getValueType() == FirebaseVisionBarcode.TYPE_TEXT){
                // Keeps the text before the first space, so "X123 abc" yields "X123"; each text
                // barcode in the frame triggers its own callback.
                String code = element.getDisplayValue().split(" ")[0];
                callback.onCodeDetected(code);
            }
        }
    }

    private void processTextLines(@NonNull FirebaseVisionText results) {
        final List<FirebaseVisionText.TextBlock> blocks = results.getTextBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            final List<FirebaseVisionText.Line> lines = blocks.get(i).getLines();
            for (int j = 0; j < lines.size(); j++) {
                final List<FirebaseVisionText.Element> elements = lines.get(j).getElements();
                for (int k = 0; k < elements.size(); k++) {
                    String resultText = elements.get(k).getText();
                    // Accepts single words of exactly 12 characters: four that are A to Z or 0,
                    // then eight that are digits or the look-alikes D, O, I, l and i.
                    if (resultText.matches("^[A-Z0]{4}[0-9DOIli]{8}$")) {
                        Log.d("barcode", "recognized code - " + resultText);
                        callback.onCodeDetected(getProcessedCode(resultText));
                    }
                }
            }
        }
    }

    private void detectInVisionImage(FirebaseVisionImage image) {
        barcodeDetector.detectInImage(image)
                .addOnSuccessListener(
                        new OnSuccessListener<List<FirebaseVisionBarcode>>() {
                            @Override
                            public void onSuccess(List<FirebaseVisionBarcode> barcodes) {
                                // Any of the four listeners clears the flag, so the first detector
                                // to finish lets new frames in even while the other is still
                                // running.
                                shouldThrottle.set(false);
                                processBarcodes(barcodes);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                shouldThrottle.set(false);
                                TextRecognitionProcessor.this.onFailure(e);
                            }
                        });

        textDetector.processImage(image)
                .addOnSuccessListener(
                        new OnSuccessListener<FirebaseVisionText>() {
                            @Override
                            public void onSuccess(FirebaseVisionText results) {
                                shouldThrottle.set(false);
                                processTextLines(results);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                shouldThrottle.set(false);
                                TextRecognitionProcessor.this.onFailure(e);
                            }
                        });
        // Begin throttling until this frame of input has been processed, either in onSuccess or
        // onFailure.
        shouldThrottle.set(true);
    }


}
