package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: accounts live in memory
 * for the life of the process and no mail is sent. Results reach the callers on the main thread,
 * after the call has returned, as Tasks do.
 */
public class FirebaseAuth {

    private static FirebaseAuth instancia;
    private final Map<String, String> contrasenas = new HashMap<>();
    private final Map<String, FirebaseUser> usuarios = new HashMap<>();
    private FirebaseUser usuarioActual;

    public static synchronized FirebaseAuth getInstance() {
        if (instancia == null) {
            instancia = new FirebaseAuth();
        }
        return instancia;
    }

    public FirebaseUser getCurrentUser() {
        return usuarioActual;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Plain Exceptions, not Firebase's typed ones. Emails match case-sensitively, unlike
        // Firebase Auth.
        if (usuarios.containsKey(email)) {
            return Tasks.forException(new Exception("Ya existe una cuenta con el correo " + email));
        }
        if (password.length() < 6) {
            return Tasks.forException(new Exception("La contraseña debe tener al menos 6 caracteres"));
        }
        usuarios.put(email, new FirebaseUser(UUID.randomUUID().toString()));
        contrasenas.put(email, password);
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!usuarios.containsKey(email) || !contrasenas.get(email).equals(password)) {
            return Tasks.forException(new Exception("Correo o contraseña incorrectos"));
        }
        usuarioActual = usuarios.get(email);
        return Tasks.forResult(null);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!usuarios.containsKey(email)) {
            return Tasks.forException(new Exception("No hay ninguna cuenta con el correo " + email));
        }
        return Tasks.forResult(null);
    }

    public void signOut() {
        usuarioActual = null;
    }
}
