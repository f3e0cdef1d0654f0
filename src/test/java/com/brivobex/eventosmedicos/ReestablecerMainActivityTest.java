/*
 * Drives the password-reset screen through three clicks in turn. With an empty email field nothing
 * is shown. With an unknown address the error toast appears and the screen stays open. With the
 * address of an account signed up just before, the sent toast appears and the screen finishes.
 */
package com.brivobex.eventosmedicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReestablecerMainActivityTest {

    @Test
    public void enviaElCorreoSoloAUnaCuentaConocida() {
        String email = Pruebas.nuevoUsuario();
        ReestablecerMainActivity activity = Robolectric.buildActivity(ReestablecerMainActivity.class).setup().get();
        EditText emailET = activity.findViewById(R.id.email);

        activity.findViewById(R.id.btn_reestablecer).performClick();
        // Task listeners run on the main looper, so it is drained before the toast is checked.
        Pruebas.esperar();
        assertNull(ShadowToast.getLatestToast());

        emailET.setText("nadie@correo.com");
        activity.findViewById(R.id.btn_reestablecer).performClick();
        Pruebas.esperar();
        assertEquals(activity.getString(R.string.mnsj_mail_error), Pruebas.ultimoToast());
        assertFalse(activity.isFinishing());

        emailET.setText(email);
        activity.findViewById(R.id.btn_reestablecer).performClick();
        Pruebas.esperar();
        assertEquals(activity.getString(R.string.mnsj_mail_enviado), Pruebas.ultimoToast());
        assertTrue(activity.isFinishing());
    }
}
