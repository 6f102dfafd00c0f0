package ch.jalvivio.network.controller;

import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Reads the lowest app version still allowed from the remote configuration in Firestore.
 */
public class FirestoreController {
    public static final FirestoreController instance = new FirestoreController();

    private static final String COLLECTION = "app_config";
    private static final String DOCUMENT = "android";
    private static final String FIELD_MIN_VERSION_CODE = "min_version_code";

    public static FirestoreController getInstance() {
        return instance;
    }

    /** Calls the listener when versionCode is below the configured minimum. */
    public void checkAppUpdates(AppVersionListener listener, long versionCode) {
        FirebaseFirestore.getInstance().collection(COLLECTION).document(DOCUMENT).get()
                .addOnSuccessListener(document -> {
                    Long minVersionCode = document.getLong(FIELD_MIN_VERSION_CODE);
                    if (minVersionCode != null && versionCode < minVersionCode) listener.onUpdateRequired();
                });
    }

    public interface AppVersionListener {
        void onUpdateRequired();
    }
}
