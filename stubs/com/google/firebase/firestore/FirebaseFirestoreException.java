package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's error type (Firebase is not served here).
 */
public class FirebaseFirestoreException extends Exception {

    /**
     * Firestore's constructor also takes a Code; this one has none.
     */
    public FirebaseFirestoreException(String mensaje) {
        super(mensaje);
    }
}
