/*
 * Robolectric test that drives AgregarEventoActivity end to end. It tries an empty save, then a
 * filled form with an end date picked through the dialog. It then checks the stored document and
 * how MainManuActivity and VerEventoActivity show it. Firestore data and the signed-in user come
 * from the Pruebas helpers, and Pruebas.esperar is called after each step that starts asynchronous
 * work.
 */
package com.brivobex.eventosmedicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivobex.eventosmedicos.model.Evento;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AgregarEventoActivityTest {

    private AgregarEventoActivity activity;

    /**
     * Sets text directly on a form field by view id.
     */
    private void escribir(int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /**
     * Reads back the current user's events by idUsuario, the field the activity fills with the
     * uid.
     */
    private List<Map<String, Object>> eventosDelUsuario() {
        QuerySnapshot eventos = FirebaseFirestore.getInstance().collection("eventos")
                .whereEqualTo("idUsuario", Pruebas.uid()).get().getResult();
        List<Map<String, Object>> lista = new ArrayList<>();
        for (QueryDocumentSnapshot evento : eventos) {
            lista.add(evento.getData());
        }
        return lista;
    }

    @Test
    public void agregaElEventoQueLuegoSeListaYSeAbre() {
        // Registers Picasso's content provider for the screens opened later in the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Pruebas.nuevoUsuario();
        activity = Robolectric.buildActivity(AgregarEventoActivity.class).setup().get();
        Pruebas.esperar();

        activity.findViewById(R.id.guardar_btn).performClick();
        Pruebas.esperar();
        // Without a name no document is written.
        assertEquals(activity.getString(R.string.falta_nombre_evento), Pruebas.ultimoToast());
        assertTrue(eventosDelUsuario().isEmpty());

        escribir(R.id.nombre, "Congreso de cardiología");
        escribir(R.id.descripcion, "Avances");
        escribir(R.id.lugar, "Guadalajara");
        escribir(R.id.institucion, "Hospital Civil");
        escribir(R.id.link_pagina, "https://eventos.example/sitio");
        escribir(R.id.programa, "https://eventos.example/programa");
        // Only the end date is picked; the start date keeps today's date.
        activity.findViewById(R.id.ib_fecha_fin).performClick();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        fecha.updateDate(2030, Calendar.MARCH, 5);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperar();
        // MARCH is month index 2 and is shown as "03" in dd/MM/yyyy.
        assertEquals("05/03/2030", ((TextView) activity.findViewById(R.id.fecha_fin)).getText().toString());
        activity.findViewById(R.id.guardar_btn).performClick();
        Pruebas.esperar();

        assertEquals(activity.getString(R.string.exito_agregar_evento), Pruebas.ultimoToast());
        assertTrue(activity.isFinishing());
        List<Map<String, Object>> eventos = eventosDelUsuario();
        assertEquals(1, eventos.size());
        Map<String, Object> evento = eventos.get(0);
        assertEquals("Congreso de cardiología", evento.get("nombre"));
        assertEquals("Hospital Civil", evento.get("institucionOrganizadora"));
        assertEquals("https://eventos.example/programa", evento.get("programaActividades"));
        // No spinner is touched, so both stay at position 0, the first category and type of the
        // loaded data, here id "1".
        assertEquals("1", evento.get("idCategoria"));
        assertEquals("Cardiología", evento.get("nombreCategoria-es-MX"));
        assertEquals("1", evento.get("idTipoEvento"));
        assertEquals("Congress", evento.get("nombreTipo-en"));
        // The image field was left empty, so the key is absent rather than an empty string.
        assertFalse(evento.containsKey("imagenPromocional"));
        // The expected instant is 5 March 2030 at 10:00 GMT; clear() first zeroes seconds and
        // milliseconds so the dates compare exactly.
        Calendar fin = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        fin.clear();
        fin.set(2030, Calendar.MARCH, 5, 10, 0);
        assertEquals(fin.getTime(), ((com.google.firebase.Timestamp) evento.get("fechaFin")).toDate());

        MainManuActivity menu = Robolectric.buildActivity(MainManuActivity.class).setup().get();
        Pruebas.esperar();
        ListView lista = menu.findViewById(R.id.lista_eventos);
        assertEquals(1, lista.getAdapter().getCount());
        // The list shows the English category name, while the Spanish one was checked in the
        // stored document above.
        assertEquals("Cardiology", ((Evento) lista.getAdapter().getItem(0)).nombreCategoria);

        // Tapping the row starts VerEventoActivity with the event as a Serializable extra; the
        // test builds that activity from the captured intent.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        VerEventoActivity ver = Robolectric.buildActivity(VerEventoActivity.class, intent).setup().get();
        assertEquals("Congress", ((TextView) ver.findViewById(R.id.tipo_evento)).getText().toString());
        // With no stored image key, the event's image URL stays null.
        assertNull(((Evento) intent.getSerializableExtra("evento")).imagenPromocionalUrl);
    }
}
