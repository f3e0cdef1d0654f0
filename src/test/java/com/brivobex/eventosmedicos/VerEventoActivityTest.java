/*
 * Opens the event detail screen with an Evento passed as the "evento" extra and checks the texts
 * shown. It then checks the three buttons in turn: add to calendar, view programme and view site.
 * The started intents are taken from the activity's shadow in the order they were started. The
 * last part turns on activity checking and removes the programme link, so both link clicks are
 * expected to show a toast instead of leaving the screen.
 */
package com.brivobex.eventosmedicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.brivobex.eventosmedicos.model.Evento;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VerEventoActivityTest {

    private String texto(VerEventoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraElEventoYAbreCalendarioProgramaYSitio() {
        // Robolectric starts no content providers on its own, so PicassoProvider is set up here
        // for the Picasso calls the activity makes.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Going by the assertions below, the second argument is shown as the description and the
        // eleventh as the name.
        Evento evento = new Evento("e1", "Avances en cardiología", null, null, "1", "2",
                null, "Hospital Civil", "https://eventos.example/sitio", "Guadalajara",
                "Congreso de cardiología", "Cardiology", "Course", "https://eventos.example/programa", 0);
        evento.fechaInicio = new Date(1900000000000L);
        // fechaFin is 86,400,000 ms after fechaInicio, exactly one day.
        evento.fechaFin = new Date(1900086400000L);
        // fechaInicioStr is set by hand, and the view is expected to show it as given, trailing
        // space included.
        evento.fechaInicioStr = "Mar 17 ";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerEventoActivity.class).putExtra("evento", evento);
        VerEventoActivity activity = Robolectric.buildActivity(VerEventoActivity.class, intent).setup().get();
        ShadowActivity sombra = shadowOf(activity);

        assertEquals("Congreso de cardiología", texto(activity, R.id.nombre_evento));
        assertEquals("Avances en cardiología", texto(activity, R.id.descripcion_evento));
        assertEquals("Cardiology", texto(activity, R.id.categoria_evento));
        assertEquals("Course", texto(activity, R.id.tipo_evento));
        assertEquals("Hospital Civil", texto(activity, R.id.institucion_evento));
        assertEquals("Guadalajara", texto(activity, R.id.lugar_evento));
        assertEquals("Mar 17 ", texto(activity, R.id.fecha_ini_evento));

        activity.findViewById(R.id.agregar_calendario).performClick();
        // Each call removes the oldest unread started intent, so every click is checked right
        // after it.
        Intent calendario = sombra.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendario.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendario.getData());
        // Solo se conservan año, mes, día, hora y minutos
        long inicio = calendario.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        long fin = calendario.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0);
        // The 60,000 ms allowed is one minute, the most that dropping seconds and milliseconds can
        // take off a time.
        assertTrue(Math.abs(inicio - evento.fechaInicio.getTime()) < 60000);
        assertTrue(Math.abs(fin - evento.fechaFin.getTime()) < 60000);
        assertEquals("Congreso de cardiología", calendario.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Guadalajara", calendario.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        activity.findViewById(R.id.ver_programa).performClick();
        Intent programa = sombra.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, programa.getAction());
        // The programme and site intents are expected to carry the Evento's URLs unchanged as
        // their data.
        assertEquals(Uri.parse("https://eventos.example/programa"), programa.getData());
        activity.findViewById(R.id.ver_sitio).performClick();
        assertEquals(Uri.parse("https://eventos.example/sitio"), sombra.getNextStartedActivity().getData());

        // Sin enlace, o sin una app que lo abra, se avisa en lugar de cerrarse
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity throws when no activity resolves an intent. Under
        // Robolectric that is so for the site link, so that click is expected to toast as well.
        activity.evento.programaActividades = null;
        activity.findViewById(R.id.ver_programa).performClick();
        assertEquals(activity.getString(R.string.sin_enlace), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ver_sitio).performClick();
        // shownToastCount counts every toast since the test began, so two also proves the earlier
        // clicks showed none.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
