package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's handle on a snapshot listener (Firebase is not served here).
 */
public interface ListenerRegistration {

    void remove();
}
