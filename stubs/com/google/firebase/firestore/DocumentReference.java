package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firestore's DocumentReference (Firebase is not served here). Snapshot listeners
 * hear of the document at once and after each write to it, on the main thread.
 */
public class DocumentReference {

    private final FirebaseFirestore db;
    private final String coleccion;
    private final String id;

    DocumentReference(FirebaseFirestore db, String coleccion, String id) {
        this.db = db;
        this.coleccion = coleccion;
        this.id = id;
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> datos) {
        db.documentos(coleccion).put(id, new HashMap<>(datos));
        avisarOyentes();
        return Tasks.forResult(null);
    }

    /** Changes only the given fields, passed as field, value, field, value…; the document must exist. */
    public Task<Void> update(String campo, Object valor, Object... masCamposYValores) {
        Map<String, Object> documento = db.documentos(coleccion).get(id);
        if (documento == null) {
            return Tasks.forException(new FirebaseFirestoreException("No existe el documento " + coleccion + "/" + id));
        }
        documento.put(campo, valor);
        for (int i = 0; i < masCamposYValores.length; i += 2) {
            // Each name is stored as a plain key, so a dotted name becomes one flat field.
            // Firestore instead reads dots as a path into nested maps. An odd number of extra
            // arguments fails here with an array index error, where Firestore throws
            // IllegalArgumentException.
            documento.put((String) masCamposYValores[i], masCamposYValores[i + 1]);
        }
        avisarOyentes();
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> oyente) {
        db.oyentes(coleccion + "/" + id).add(oyente);
        avisar(oyente);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                db.oyentes(coleccion + "/" + id).remove(oyente);
            }
        };
    }

    private void avisarOyentes() {
        for (EventListener<DocumentSnapshot> oyente : db.oyentes(coleccion + "/" + id)) {
            avisar(oyente);
        }
    }

    private void avisar(final EventListener<DocumentSnapshot> oyente) {
        final DocumentSnapshot snapshot = new DocumentSnapshot(id, db.documentos(coleccion).get(id));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                oyente.onEvent(snapshot, null);
            }
        });
    }
}
