/* Stand-in for Cloud Firestore: see FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

public class DocumentSnapshot {
    private final JsonObject data;

    DocumentSnapshot(JsonObject data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * A field stored as JSON null throws here, where Firestore gives null.
     */
    public Long getLong(String field) {
        return data != null && data.has(field) ? data.get(field).getAsLong() : null;
    }
}
