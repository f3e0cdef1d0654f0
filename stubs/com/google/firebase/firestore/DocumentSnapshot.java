package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firestore's DocumentSnapshot (Firebase is not served here): a copy of a document as
 * it was when read, or of a missing one.
 */
public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> datos;

    DocumentSnapshot(String id, Map<String, Object> datos) {
        this.id = id;
        this.datos = datos == null ? null : new HashMap<>(datos);
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return datos != null;
    }

    public Map<String, Object> getData() {
        return datos;
    }

    public String getString(String campo) {
        return exists() ? (String) datos.get(campo) : null;
    }

    public Timestamp getTimestamp(String campo) {
        return exists() ? (Timestamp) datos.get(campo) : null;
    }
}
