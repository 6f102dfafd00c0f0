/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore is not served here): the
 * members the app calls, serving documents from a JSON data file, by default
 * stubs/firestore/documents.json (system property "firestore.documents"), keyed "collection/document".
 */
package com.google.firebase.firestore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The stored document at path, or null when there is none. */
    JsonObject read(String path) {
        String file = System.getProperty("firestore.documents", "stubs/firestore/documents.json");
        try {
            JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), "UTF-8")).getAsJsonObject();
            return all.has(path) ? all.getAsJsonObject(path) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
