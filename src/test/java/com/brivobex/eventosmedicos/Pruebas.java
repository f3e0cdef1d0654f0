package com.brivobex.eventosmedicos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh signed-in user, waiting for callbacks, the last toast. */
class Pruebas {

    static final String CONTRASENA = "secreto1";

    /** Signs up and in a new user, as RegistroActivity does, and gives back its email. */
    static String nuevoUsuario() {
        // nanoTime keeps each email new, because the auth stub keeps accounts for the whole
        // process and refuses an email already used.
        String email = "u" + System.nanoTime() + "@correo.com";
        // On success the user is also signed in, so uid() afterwards gives this account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, CONTRASENA);
        esperar();
        return email;
    }

    static String uid() {
        // Throws NullPointerException when nobody is signed in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Runs what is due on the main thread, as the results of Firebase calls. */
    static void esperar() {
        // With Robolectric's paused looper, callbacks posted to the main thread run only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work of other threads, such as a list filter, to reach the main thread. */
    static void esperarHasta(BooleanSupplier condicion) throws InterruptedException {
        // Gives up silently after 200 rounds of 10 ms, about 2 seconds; the caller's assertions
        // then report the failure.
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(10);
            esperar();
        }
    }

    /** The signed-in user's "usuarios" document, kept as it is after each write to it. */
    static Map<String, Object> usuarioGuardado() {
        // Starts empty and fills only when esperar runs the posted snapshot. putAll never drops
        // keys, so removed fields stay.
        final Map<String, Object> usuario = new HashMap<>();
        FirebaseFirestore.getInstance().collection("usuarios").document(uid())
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
                        if (snapshot.exists()) {
                            usuario.putAll(snapshot.getData());
                        }
                    }
                });
        return usuario;
    }

    static String ultimoToast() {
        // Throws NullPointerException if no toast was shown. The app's toasts use a custom view,
        // so the text is read from R.id.texto_toast.
        TextView texto = ShadowToast.getLatestToast().getView().findViewById(R.id.texto_toast);
        return texto.getText().toString();
    }

    /** An "eventos" document with every field MisEventosFragment reads. */
    static Map<String, Object> evento(String idUsuario, String nombre, String idCategoria) {
        Map<String, Object> evento = new HashMap<>();
        evento.put("idUsuario", idUsuario);
        evento.put("nombre", nombre);
        evento.put("descripcion", "Descripción de " + nombre);
        evento.put("lugar", "Guadalajara");
        evento.put("institucionOrganizadora", "Hospital Civil");
        evento.put("linkPaginaEvento", "https://eventos.example/" + nombre);
        evento.put("programaActividades", "https://eventos.example/programa");
        evento.put("idCategoria", idCategoria);
        evento.put("nombreCategoria-en", "Cardiology");
        evento.put("idTipoEvento", "1");
        evento.put("nombreTipo-en", "Congress");
        evento.put("fechaInicio", new Timestamp(new Date(1900000000000L)));
        // One day, 86400000 ms, after fechaInicio.
        evento.put("fechaFin", new Timestamp(new Date(1900086400000L)));
        return evento;
    }
}
