package com.brivobex.eventosmedicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistroActivityTest {

    /**
     * Each test assigns this field before calling escribir or llenar, which read it.
     */
    private RegistroActivity activity;

    private void escribir(int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /**
     * Fills all seven fields with matching email and password pairs, so each call also undoes any
     * mismatch typed earlier. The password is Pruebas.CONTRASENA, eight characters, above the six
     * the in-memory FirebaseAuth requires.
     */
    private void llenar(String email) {
        escribir(R.id.nombre_registro, "Ana");
        escribir(R.id.apellido_registro, "López");
        escribir(R.id.ciudad_registro, "Zapopan");
        escribir(R.id.email_registro, email);
        escribir(R.id.confirm_email_registro, email);
        escribir(R.id.password_reg, Pruebas.CONTRASENA);
        escribir(R.id.conf_password_registro, Pruebas.CONTRASENA);
    }

    @Test
    public void formularioVacioPideLosDatos() {
        activity = Robolectric.buildActivity(RegistroActivity.class).setup().get();
        Pruebas.esperar();
        activity.findViewById(R.id.registrar_btn).performClick();
        assertEquals(activity.getString(R.string.falta_info_registro), Pruebas.ultimoToast());
    }

    @Test
    public void registraLaCuentaYElUsuario() {
        activity = Robolectric.buildActivity(RegistroActivity.class).setup().get();
        Pruebas.esperar();
        String email = "ana" + System.nanoTime() + "@correo.com";
        llenar(email);
        escribir(R.id.confirm_email_registro, "otro@correo.com");
        escribir(R.id.conf_password_registro, "otra");
        // The error messages are expected to show as soon as the confirmation fields differ,
        // before any click.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mensaje_error_email).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mensaje_error_password).getVisibility());
        activity.findViewById(R.id.registrar_btn).performClick();
        assertEquals(activity.getString(R.string.falta_info_registro), Pruebas.ultimoToast());
        // Solo los correos distintos
        llenar(email);
        escribir(R.id.confirm_email_registro, "otro@correo.com");
        activity.findViewById(R.id.registrar_btn).performClick();
        // Draining the looper here means the toast checked is the last one after any posted
        // callbacks, not only the one shown at once.
        Pruebas.esperar();
        assertEquals(activity.getString(R.string.falta_info_registro), Pruebas.ultimoToast());

        llenar(email);
        // Refilling with matching pairs is expected to hide both messages again.
        assertEquals(View.GONE, activity.findViewById(R.id.mensaje_error_email).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mensaje_error_password).getVisibility());
        activity.findViewById(R.id.registrar_btn).performClick();
        Pruebas.esperar();

        assertEquals(activity.getString(R.string.exito_registro), Pruebas.ultimoToast());
        // getNextStartedActivity takes the first intent started on the application since the test
        // began, so the main menu must be the first screen opened.
        assertEquals(MainManuActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The map fills only when the listener's first event, posted to the main looper, is run by
        // the next esperar.
        Map<String, Object> usuario = Pruebas.usuarioGuardado();
        Pruebas.esperar();
        assertEquals("Ana López", usuario.get("nombre"));
        assertEquals(email, usuario.get("email"));
        assertEquals("Zapopan", usuario.get("ciudad"));
        assertEquals("1", usuario.get("especialidadId"));
        assertEquals("Cardiology", usuario.get("especialidadNombre"));
    }

    @Test
    public void correoYaUsadoMuestraElError() {
        // nuevoUsuario leaves that account signed in, and signOut clears it. Otherwise the null
        // check below could not show that the failed sign-up signed nobody in.
        String email = Pruebas.nuevoUsuario();
        FirebaseAuth.getInstance().signOut();
        activity = Robolectric.buildActivity(RegistroActivity.class).setup().get();
        Pruebas.esperar();
        llenar(email);
        activity.findViewById(R.id.registrar_btn).performClick();
        Pruebas.esperar();

        assertTrue(Pruebas.ultimoToast().contains(email));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
