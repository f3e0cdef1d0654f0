/*
 * Robolectric tests of MiPerfilActivity against the "usuarios" document keyed by the user's uid.
 * They check that stored values load into the form and that an empty name is rejected. They also
 * check that edits are saved while untouched fields keep their loaded values, and that a new
 * country choice is saved. A user without a document must see an error, and nothing is written.
 */
package com.brivobex.eventosmedicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiPerfilActivityTest {

    private MiPerfilActivity activity;
    private Map<String, Object> guardado;

    private EditText campo(int id) {
        return activity.findViewById(id);
    }

    /**
     * Takes guardado from Pruebas.usuarioGuardado before building the activity; later assertions
     * read this same map after saves without calling abrir again.
     */
    private void abrir() {
        guardado = Pruebas.usuarioGuardado();
        activity = Robolectric.buildActivity(MiPerfilActivity.class).setup().get();
        Pruebas.esperar();
    }

    @Test
    public void cargaYGuardaElPerfil() {
        String email = Pruebas.nuevoUsuario();
        Map<String, Object> usuario = new HashMap<>();
        usuario.put("nombre", "Ana López");
        usuario.put("email", email);
        usuario.put("ciudad", "Zapopan");
        usuario.put("pais", "Mexico");
        usuario.put("especialidadId", "2");
        usuario.put("especialidadNombre", "Dermatology");
        // Birth date set to the epoch, Date(0).
        usuario.put("fechaNacimiento", new Timestamp(new Date(0)));
        FirebaseFirestore.getInstance().collection("usuarios").document(Pruebas.uid()).set(usuario);
        abrir();

        assertEquals("Ana López", campo(R.id.nombre).getText().toString());
        assertEquals(email, campo(R.id.email).getText().toString());
        assertEquals("Zapopan", campo(R.id.ciudad).getText().toString());

        // Clearing the name must block the save, so the stored name stays "Ana López".
        campo(R.id.nombre).setText("");
        activity.findViewById(R.id.registrar_btn).performClick();
        Pruebas.esperar();
        assertEquals(activity.getString(R.string.falta_info_guardar_mi_perfil), Pruebas.ultimoToast());
        assertEquals("Ana López", guardado.get("nombre"));

        campo(R.id.nombre).setText("Ana María López");
        campo(R.id.telefono).setText("3312345678");
        activity.findViewById(R.id.registrar_btn).performClick();
        Pruebas.esperar();
        assertEquals(activity.getString(R.string.exito_guardar_mi_perfil), Pruebas.ultimoToast());
        assertTrue(activity.isFinishing());
        assertEquals("Ana María López", guardado.get("nombre"));
        assertEquals("3312345678", guardado.get("telefono"));
        // Fields that were not edited, including country and specialty, are written back
        // unchanged.
        assertEquals("Zapopan", guardado.get("ciudad"));
        assertEquals("Mexico", guardado.get("pais"));
        assertEquals("2", guardado.get("especialidadId"));
        assertEquals("Dermatology", guardado.get("especialidadNombre"));

        // Reopening loads the edited profile.
        abrir();
        Spinner pais = activity.findViewById(R.id.pais);
        // Selects "Peru" by its index in the activity's paisAL, which must match the country
        // spinner's positions.
        pais.setSelection(activity.paisAL.indexOf("Peru"));
        Pruebas.esperar();
        activity.findViewById(R.id.registrar_btn).performClick();
        Pruebas.esperar();
        assertEquals("Peru", guardado.get("pais"));
        // Changing only the country leaves the stored specialty id as it was.
        assertEquals("2", guardado.get("especialidadId"));
    }

    @Test
    public void sinDocumentoNoGuardaYMuestraElError() {
        Pruebas.nuevoUsuario();
        abrir();
        campo(R.id.nombre).setText("Ana");
        campo(R.id.email).setText("ana@correo.com");
        activity.findViewById(R.id.registrar_btn).performClick();
        Pruebas.esperar();

        // The error toast includes the uid, and the activity stays open with nothing saved.
        assertTrue(Pruebas.ultimoToast().contains(Pruebas.uid()));
        assertFalse(activity.isFinishing());
        assertTrue(guardado.isEmpty());
    }
}
