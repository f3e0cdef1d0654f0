/*
 * Checks CategoriasAdapter's filter. A query keeps every category whose name contains it in any
 * letter case, and an empty query brings back the full list. The filter finishes asynchronously,
 * so each check first waits with Pruebas.esperarHasta for the expected count.
 */
package com.brivobex.eventosmedicos;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brivobex.eventosmedicos.adaptadores.CategoriasAdapter;
import com.brivobex.eventosmedicos.model.Categoria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CategoriasAdapterTest {

    @Test
    public void filtraPorNombreSinImportarMayusculas() throws InterruptedException {
        ArrayList<Categoria> categorias = new ArrayList<>();
        for (String nombre : new String[] {"Cardiología", "Cirugía cardiovascular", "Pediatría"}) {
            Categoria categoria = new Categoria();
            categoria.nombre = nombre;
            categorias.add(categoria);
        }
        final CategoriasAdapter adapter = new CategoriasAdapter(RuntimeEnvironment.getApplication(), categorias);

        // "CARDIO" matches "Cardiología" and the middle of "Cirugía cardiovascular" but not
        // "Pediatría", so matching is by substring rather than prefix.
        adapter.getFilter().filter("CARDIO");
        Pruebas.esperarHasta(() -> adapter.getCount() == 2);
        assertEquals(2, adapter.getCount());
        // Position 1 of the filtered list is the second match, which shows the original order is
        // kept.
        assertEquals("Cirugía cardiovascular",
                ((TextView) adapter.getView(1, null, null).findViewById(R.id.nombre_categoria)).getText().toString());

        adapter.getFilter().filter("");
        Pruebas.esperarHasta(() -> adapter.getCount() == 3);
        assertEquals(3, adapter.getCount());
    }
}
