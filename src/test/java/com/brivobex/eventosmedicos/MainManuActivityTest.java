/*
 * Robolectric tests of the main menu with three stored events, two owned by the current user and
 * one by "otro-usuario". They check that only the user's two appear, with their name, date and
 * category colour. They also check search filtering through the SearchView opened from the search
 * icon, and navigation to VerEventoActivity, AgregarEventoActivity and MiPerfilActivity.
 */
package com.brivobex.eventosmedicos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.brivobex.eventosmedicos.model.Evento;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainManuActivityTest {

    private MainManuActivity activity;
    private ListView lista;

    @Before
    public void abrirMisEventos() {
        // Registering Picasso, creating the user and adding the events all happen before the
        // activity is built, so its first query already sees all three events.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Pruebas.nuevoUsuario();
        FirebaseFirestore.getInstance().collection("eventos").add(Pruebas.evento("otro-usuario", "Congreso ajeno", "1"));
        FirebaseFirestore.getInstance().collection("eventos").add(Pruebas.evento(Pruebas.uid(), "Congreso de cardiología", "1"));
        FirebaseFirestore.getInstance().collection("eventos").add(Pruebas.evento(Pruebas.uid(), "Curso de dermatología", "2"));
        activity = Robolectric.buildActivity(MainManuActivity.class).setup().get();
        Pruebas.esperar();
        lista = activity.findViewById(R.id.lista_eventos);
    }

    /**
     * Depth-first search of the view tree for the first SearchView; a view that is not a ViewGroup
     * ends the loop at once, and null means none was found.
     */
    private static SearchView buscar(View vista) {
        if (vista instanceof SearchView) {
            return (SearchView) vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            SearchView encontrada = buscar(((ViewGroup) vista).getChildAt(i));
            if (encontrada != null) {
                return encontrada;
            }
        }
        return null;
    }

    /**
     * Builds a fresh row view for a position without passing a recycled view.
     */
    private View renglon(int posicion) {
        return lista.getAdapter().getView(posicion, null, lista);
    }

    @Test
    public void listaSoloLosEventosDelUsuarioYFiltraPorNombre() throws InterruptedException {
        // The event owned by "otro-usuario" is left out.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Congreso de cardiología", ((TextView) renglon(0).findViewById(R.id.nombre_evento)).getText().toString());
        // The row date uses the pattern "MMM dd " with a trailing space in the default locale,
        // applied to the instant the test events carry.
        assertEquals(new SimpleDateFormat("MMM dd ", Locale.getDefault()).format(new Date(1900000000000L)),
                ((TextView) renglon(0).findViewById(R.id.fecha_evento)).getText().toString());
        // La categoría "1" lleva el color primario; cualquier otra, rojo
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) renglon(0).findViewById(R.id.clasificacion_color)).getColorFilter());
        // The second event has category "2", so it is tinted red.
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.rojo), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) renglon(1).findViewById(R.id.clasificacion_color)).getColorFilter());

        // The SearchView is looked up from the decor view only after the icon is clicked.
        activity.findViewById(R.id.search_icon).performClick();
        SearchView searchView = buscar(activity.getWindow().getDecorView());
        // "CURSO" in capitals still finds "Curso de dermatología", so the search ignores letter
        // case.
        searchView.setQuery("CURSO", false);
        Pruebas.esperarHasta(() -> lista.getAdapter().getCount() == 1);
        assertEquals("Curso de dermatología", ((Evento) lista.getAdapter().getItem(0)).nombre);

        // Clearing the query restores both events.
        searchView.setQuery("", false);
        Pruebas.esperarHasta(() -> lista.getAdapter().getCount() == 2);
        assertEquals(2, lista.getAdapter().getCount());
    }

    @Test
    public void abreElEventoTocadoYElFormularioParaAgregar() {
        // Position 1 is "Curso de dermatología", and the intent carries it as the "evento" extra.
        lista.performItemClick(renglon(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerEventoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Curso de dermatología", ((Evento) intent.getSerializableExtra("evento")).nombre);

        activity.findViewById(R.id.agregar_evento).performClick();
        assertEquals(AgregarEventoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void elMenuAbreMiPerfil() {
        // clickMenuItem goes through onOptionsItemSelected, which covers the mi_perfil branch.
        shadowOf(activity).clickMenuItem(R.id.mi_perfil);
        assertEquals(MiPerfilActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
