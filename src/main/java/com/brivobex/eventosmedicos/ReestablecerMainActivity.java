/*
 * Sends a Firebase password-reset email to the address typed on this screen. An empty field does
 * nothing; on success a confirmation toast shows and the screen closes, otherwise an error toast
 * appears and the user can retry.
 */
package com.brivobex.eventosmedicos;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public class ReestablecerMainActivity extends AppCompatActivity {

    EditText email;
    Button reestablecer;
    FirebaseAuth auth;
    String TAG = "mytdesarrollo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reestablecer_main);

        email = findViewById(R.id.email);
        reestablecer = findViewById(R.id.btn_reestablecer);
        auth = FirebaseAuth.getInstance();

        reestablecer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, and a blank press gives no feedback; a malformed
                // address comes back from Firebase as a failed task.
                if (!email.getText().toString().isEmpty()){
                    auth.sendPasswordResetEmail(email.getText().toString())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Every failure, whatever its cause, shows the same generic
                                    // message.
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "Email sent.");
                                        toastPersonalizado(getString(R.string.mnsj_mail_enviado), R.drawable.garrapata);
                                        // Finishes only on success, so the user can correct the
                                        // address after an error.
                                        finish();
                                    }else {
                                        toastPersonalizado(getString(R.string.mnsj_mail_error), R.drawable.error);
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Shows a long, full-screen toast from toast_personalizado; the application context lets it
     * stay visible after finish().
     */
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
        toast.setGravity(Gravity.FILL, 0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }
}
