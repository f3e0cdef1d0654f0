/*
 * Lists the events whose idUsuario matches the signed-in user, with a menu search box that filters
 * the rows by name. onCreateView starts an asynchronous Firestore query, then right away wraps the
 * still-empty alInfo in an EventosAdapter. When the query completes, the callback adds one Evento
 * per document to that same list and calls onFirebaseLoadSuccess, which tells the adapter to
 * redraw. A tap on a row opens VerEventoActivity with that Evento, and the add button opens
 * AgregarEventoActivity.
 */
package com.brivobex.eventosmedicos.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivobex.eventosmedicos.AgregarEventoActivity;
import com.brivobex.eventosmedicos.R;
import com.brivobex.eventosmedicos.VerEventoActivity;
import com.brivobex.eventosmedicos.adaptadores.EventosAdapter;
import com.brivobex.eventosmedicos.interfaces.IfFirebaseLoadDone;
import com.brivobex.eventosmedicos.model.Evento;
import com.brivobex.eventosmedicos.ui.home.HomeViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MisEventosFragment extends Fragment implements IfFirebaseLoadDone {


    FirebaseAuth mAuth;
    String idUser;
    private HomeViewModel homeViewModel;
    ListView lista;
    EventosAdapter adapter;
    ArrayList<Evento> alInfo;
    Button agregarEvento;
    View rootView;
    /**
     * The Firestore collection that the query reads.
     */
    String COLECCION = "eventos";
    /**
     * Stays null until onCreateOptionsMenu finds the search action view.
     */
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryTextListener;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mAuth = FirebaseAuth.getInstance();
        // A signed-in user is required here. With none, getCurrentUser returns null and this line
        // throws.
        idUser = mAuth.getCurrentUser().getUid();

        rootView = inflater.inflate(R.layout.fragment_mis_eventos, container, false);
        agregarEvento = rootView.findViewById(R.id.agregar_evento);
        lista = rootView.findViewById(R.id.lista_eventos);

        // This is the same list object the adapter wraps below, so documents added in the callback
        // appear once the adapter is notified.
        alInfo = new ArrayList<>();

        // The query is asynchronous. Its listener runs later on the main thread, after
        // onCreateView has returned, so adapter is already set when the callback uses it.
        FirebaseFirestore.getInstance().collection(COLECCION)
                .whereEqualTo("idUsuario", idUser)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {

                        // On failure nothing is added, the list stays empty and the error is
                        // shown.
                        if (task.isSuccessful()) {
                            Evento evento;
                            String nombreCategoriaKey, nombreTipoKey;
                            nombreCategoriaKey = "";
                            nombreTipoKey = "";
                            //Cuando el lenguaje del telefono es español
                            if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es")) {
                                nombreCategoriaKey = "-es-MX";
                                nombreTipoKey = "-es-MX";
                            }
                            //en cualquier otro lenguaje
                            else {
                                nombreCategoriaKey = "-en";
                                nombreTipoKey = "-en";
                            }
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                String fechaInicioStr, fechaFinStr;
                                SimpleDateFormat simpleDateFormatMes;
                                //Extraemos los meses y días de todos los eventos
                                // Pattern "MMM dd " gives a short month, a two-digit day and a
                                // trailing space, for example "Mar 05 ".
                                simpleDateFormatMes = new SimpleDateFormat("MMM dd ", Locale.getDefault());
                                //Obtenemos la fecha inicial de cada evento (Mes y dia)
                                fechaInicioStr = simpleDateFormatMes.format(document.getTimestamp("fechaInicio").toDate());
                                //Obtenemos la fecha final de cada evento (Mes y dia)
                                fechaFinStr = simpleDateFormatMes.format(document.getTimestamp("fechaFin").toDate());


                                evento = new Evento();
                                evento.id = document.getId();
                                evento.descripcion = document.getString("descripcion");
                                evento.fechaInicioStr = fechaInicioStr;
                                // The same timestamps are stored again as Date values, next to
                                // their short text forms.
                                evento.fechaInicio = document.getTimestamp("fechaInicio").toDate();
                                evento.fechaFin = document.getTimestamp("fechaFin").toDate();
                                evento.fechaFinStr = fechaFinStr;
                                evento.idCategoria = document.getString("idCategoria");
                                evento.idTipoEvento = document.getString("idTipoEvento");
                                // The Firestore field names differ from the model fields:
                                // imagenPromocional fills imagenPromocionalUrl, and
                                // institucionOrganizadora fills institucion.
                                evento.imagenPromocionalUrl = document.getString("imagenPromocional");
                                evento.institucion = document.getString("institucionOrganizadora");
                                evento.linkPaginaEvento = document.getString("linkPaginaEvento");
                                evento.lugar = document.getString("lugar");
                                evento.nombre = document.getString("nombre");
                                // The field name is built from the suffix chosen above, for
                                // example "nombreCategoria-es-MX". estatus and idUsuario are not
                                // read and keep their defaults.
                                evento.nombreCategoria = document.getString("nombreCategoria" + nombreCategoriaKey);
                                evento.nombreTipo = document.getString("nombreTipo" + nombreTipoKey);
                                evento.programaActividades = document.getString("programaActividades");

                                alInfo.add(evento);
                            }
                            // Called once, after every document has been added, so the list
                            // redraws a single time.
                            onFirebaseLoadSuccess();
                        } else {
                            Log.w("MisEventos", "Error getting documents", task.getException());
                            Toast.makeText(rootView.getContext(), task.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                });


        // The list is empty at this point. The adapter keeps this exact list as both its shown and
        // full list.
        adapter = new EventosAdapter(rootView.getContext(), alInfo);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Evento is Serializable, so the whole object goes in the "evento" extra.
                Intent intent = new Intent(rootView.getContext(), VerEventoActivity.class);
                // La posición corresponde a la lista filtrada del adaptador
                intent.putExtra("evento", (Evento) adapter.getItem(i));
                startActivity(intent);
            }
        });


        agregarEvento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The query runs only in onCreateView, so an event added there appears once this
                // view is created again.
                Intent intent = new Intent(rootView.getContext(), AgregarEventoActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not called for this fragment and there is no
        // search box.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_menu, menu);
        MenuItem item = menu.findItem(R.id.search_icon);

        SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);


        // If the menu has no search item, searchView keeps its earlier value, and the null check
        // below guards the case where it was never set.
        if (item != null) {

            searchView = (SearchView) item
                    .getActionView();

        }
        if (searchView != null) {

            // Links the SearchView to the host activity's searchable configuration.
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getActivity().getComponentName()));

            queryTextListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("onQueryTextChange", newText);

                    // Every keystroke starts an asynchronous filter on the event name. Empty text
                    // restores the full list.
                    adapter.getFilter().filter(newText);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only logs the query. Returning true marks it as handled, so
                    // SearchView takes no default action.
                    Log.i("onQueryTextSubmit", query);




                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        }


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The search icon returns false before the line that re-attaches the listener.
            case R.id.search_icon:
                return false;

            default:
                break;
        }

        // Only items other than the search icon reach this line. It relies on onCreateOptionsMenu
        // having set searchView, because a null searchView would throw here.
        searchView.setOnQueryTextListener(queryTextListener);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFirebaseLoadSuccess() {
        // Redraws from alInfo, which the adapter shows unless a filter has already replaced its
        // list.
        adapter.notifyDataSetChanged();
    }



}
