package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's result type (Firebase is not served here). Nothing reads it: the
 * signed-in user comes from FirebaseAuth.getCurrentUser().
 */
public interface AuthResult {
}
