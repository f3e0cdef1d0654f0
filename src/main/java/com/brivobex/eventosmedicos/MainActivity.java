/*
 * Entry screen that either skips straight to the menu for a user already signed in with
 * FirebaseAuth or shows an email-and-password form. Sign-in goes through
 * signInWithEmailAndPassword. On success it uses the same abrirMenu as the early exit, which opens
 * MainManuActivity and finishes this activity. The registration and password-reset buttons open
 * their screens without finishing, so back returns here. Messages are shown with
 * toastPersonalizado.
 */
package com.brivobex.eventosmedicos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Start screen: with a signed-in user it goes straight to the main menu; otherwise it signs in
 * with email and password and leads to the registration and password-reset screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * FirebaseAuth instance, set first in onCreate because both the session check and the sign-in
     * use it.
     */
    LinearLayout loading;
    EditText email, password;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        // Checked before setContentView, so with a session no layout is inflated and the return
        // skips all view setup.
        if (mAuth.getCurrentUser() != null) {
            abrirMenu();
            return;
        }
        setContentView(R.layout.activity_main);

        loading = findViewById(R.id.loading_layout);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        Button iniciarBTN = findViewById(R.id.iniciar_btn);
        Button registroBTN = findViewById(R.id.registro_btn);
        Button reestablecerBTN = findViewById(R.id.reestablecer_btn);

        iniciarBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; the check is local and toasts at once without
                // contacting Firebase.
                if (email.getText().toString().isEmpty() || password.getText().toString().isEmpty()) {
                    toastPersonalizado(getString(R.string.falta_info_inicio), R.drawable.error);
                    return;
                }
                loading.setVisibility(View.VISIBLE);
                mAuth.signInWithEmailAndPassword(email.getText().toString(), password.getText().toString())
                        .addOnCompleteListener(MainActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // The overlay is hidden on both outcomes before branching.
                                loading.setVisibility(View.GONE);
                                if (task.isSuccessful()) {
                                    abrirMenu();
                                } else {
                                    // On failure the form stays as it was, and the toast shows the
                                    // exception's localized message.
                                    toastPersonalizado(task.getException().getLocalizedMessage(), R.drawable.error);
                                }
                            }
                        });
            }
        });

        registroBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RegistroActivity.class));
            }
        });

        reestablecerBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ReestablecerMainActivity.class));
            }
        });
    }

    /**
     * finish removes the login screen from the back stack, so back from the menu does not return
     * to it.
     */
    void abrirMenu() {
        startActivity(new Intent(MainActivity.this, MainManuActivity.class));
        finish();
    }

    public void toastPersonalizado(String msj, int icon) {
        // Creación de toast personalizado
        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.toast_personalizado,
                findViewById(R.id.custom_toast_container));

        TextView toastText = toastLayout.findViewById(R.id.texto_toast);
        toastText.setText(msj);
        ImageView toastImagen = toastLayout.findViewById(R.id.imagen_toast);
        toastImagen.setImageResource(icon);

        Toast toast = new Toast(getApplicationContext());
        // Same full-screen long toast built from toast_personalizado as in AgregarEventoActivity.
        toast.setGravity(Gravity.FILL, 0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }
}
