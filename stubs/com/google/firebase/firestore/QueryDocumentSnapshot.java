package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Firestore's QueryDocumentSnapshot (Firebase is not served here): a document that a
 * query found.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, Map<String, Object> datos) {
        super(id, datos);
    }
}
