package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's snapshot callback (Firebase is not served here).
 */
public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
