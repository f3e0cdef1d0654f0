/*
 * Robolectric tests of MainActivity. They cover the signed-out login form with its validation, a
 * wrong and a right password, the two navigation buttons, and the direct jump to MainManuActivity
 * when a session exists.
 */
package com.brivobex.eventosmedicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sinSesionIniciaConLaContrasenaCorrecta() {
        String email = Pruebas.nuevoUsuario();
        // Signs out the freshly created user so the form is shown instead of the redirect.
        FirebaseAuth.getInstance().signOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity sombra = shadowOf(activity);

        // No wait is needed here, because the empty-field check toasts synchronously.
        activity.findViewById(R.id.iniciar_btn).performClick();
        assertEquals(activity.getString(R.string.falta_info_inicio), Pruebas.ultimoToast());

        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText("equivocada");
        activity.findViewById(R.id.iniciar_btn).performClick();
        Pruebas.esperar();
        // A wrong password must start nothing and keep the login screen open.
        assertEquals("Correo o contraseña incorrectos", Pruebas.ultimoToast());
        assertNull(sombra.getNextStartedActivity());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.password)).setText(Pruebas.CONTRASENA);
        // Pruebas.CONTRASENA is the helper's password for the created account, so this sign-in
        // succeeds and the menu opens.
        activity.findViewById(R.id.iniciar_btn).performClick();
        Pruebas.esperar();
        assertEquals(MainManuActivity.class.getName(), sombra.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sinSesionLlevaAlRegistroYAReestablecer() {
        FirebaseAuth.getInstance().signOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.registro_btn).performClick();
        // getNextStartedActivity consumes one intent per call, so the two checks see the screens
        // in the order they were started.
        assertEquals(RegistroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.reestablecer_btn).performClick();
        assertEquals(ReestablecerMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conSesionVaDirectoAlMenu() {
        // The new user stays signed in, so onCreate redirects at once without showing the form.
        Pruebas.nuevoUsuario();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(MainManuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
