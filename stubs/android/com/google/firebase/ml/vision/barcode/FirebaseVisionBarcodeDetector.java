/* Stand-in for Firebase ML Vision (not served here): see com.google.firebase.ml.vision.FirebaseVision. */
package com.google.firebase.ml.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Finds Data Matrix codes with ZXing on a worker thread of its own. A frame without a readable code
 * gives an empty list; listeners of the returned task run on the main thread.
 */
public class FirebaseVisionBarcodeDetector implements Closeable {
    private final FirebaseVisionBarcodeDetectorOptions options;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public FirebaseVisionBarcodeDetector(FirebaseVisionBarcodeDetectorOptions options) {
        this.options = options;
    }

    public Task<List<FirebaseVisionBarcode>> detectInImage(final FirebaseVisionImage image) {
        try {
            return Tasks.call(worker, () -> decode(image));
        } catch (RejectedExecutionException e) {
            return Tasks.forException(new IOException("Barcode detector is closed", e));
        }
    }

    private List<FirebaseVisionBarcode> decode(FirebaseVisionImage image) {
        List<FirebaseVisionBarcode> barcodes = new ArrayList<>();
        if (!options.includes(FirebaseVisionBarcode.FORMAT_DATA_MATRIX)) {
            return barcodes;
        }
        try {
            Result result = new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(image.toLuminanceSource())));
            boolean isText = ResultParser.parseResult(result).getType() == ParsedResultType.TEXT;
            barcodes.add(new FirebaseVisionBarcode(result.getText(),
                    isText ? FirebaseVisionBarcode.TYPE_TEXT : FirebaseVisionBarcode.TYPE_OTHER));
        } catch (ReaderException e) {
            // No code, or one that could not be read: nothing found in this frame.
        }
        return barcodes;
    }

    @Override
    public void close() throws IOException {
        worker.shutdown();
    }
}
