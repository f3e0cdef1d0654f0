package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firestore's CollectionReference (Firebase is not served here).
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String coleccion) {
        super(db, coleccion, new HashMap<String, Object>(), null);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, coleccion, id);
    }

    /** Writes a new document under a generated id. */
    public Task<DocumentReference> add(Map<String, Object> datos) {
        // Ids are 32 hex digits, unlike Firestore's 20-character auto-ids.
        DocumentReference documento = document(UUID.randomUUID().toString().replace("-", ""));
        documento.set(datos);
        return Tasks.forResult(documento);
    }
}
