/*
 * Lets the signed-in user fill in a form and store a new event as one document in the Firestore
 * "eventos" collection. onCreate wires the views and picks the language suffix. It then starts two
 * asynchronous loads through cargarOpciones, one for "categorias" and one for "tipos", which fill
 * the spinners and the parallel lists categoriasAL and tiposAL in the same order. The save button
 * reads the selected spinner positions back into those lists and copies the id and both localized
 * names of the chosen category and type into the document before adding it. Success closes the
 * screen and failure leaves the form open. elegirFecha keeps each date picker, its Calendar and
 * its text field in step, and every message goes through toastPersonalizado.
 */
package com.brivobex.eventosmedicos;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivobex.eventosmedicos.model.Categoria;
import com.brivobex.eventosmedicos.model.Tipo;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Adds an event of the signed-in user to "eventos", with every field that MisEventosFragment reads
 * back.
 */
public class AgregarEventoActivity extends AppCompatActivity {

    /**
     * Overlay shown while the Firestore write runs and hidden again on either success or failure.
     */
    LinearLayout loading;
    /**
     * Log tag used by the save failure listener.
     */
    String TAG = "MYT";
    EditText nombre, descripcion, lugar, institucion, linkPagina, programa, imagen, fechaInicioET, fechaFinET;
    SearchableSpinner categoriaSP, tipoSP;
    /**
     * Categories in the same order as their labels in categoriaSP, so a spinner position indexes
     * this list directly; only cargarOpciones adds to it.
     */
    ArrayList<Categoria> categoriasAL = new ArrayList<>();
    /**
     * Types kept in the same order as tipoSP, built alongside it by cargarOpciones.
     */
    ArrayList<Tipo> tiposAL = new ArrayList<>();
    /**
     * Suffix appended to "nombre" to pick the localized name field used for ordering and for
     * spinner labels; set in onCreate before either load starts.
     */
    String lang;

    // Fechas de inicio y fin; empiezan en hoy, como la fecha de nacimiento del registro
    final Calendar fechaInicio = Calendar.getInstance();
    /**
     * If the user never opens a picker, that date keeps today's day, month and year, and that is
     * what gets saved.
     */
    final Calendar fechaFin = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_evento);

        loading = findViewById(R.id.loading_layout);
        nombre = findViewById(R.id.nombre);
        descripcion = findViewById(R.id.descripcion);
        lugar = findViewById(R.id.lugar);
        institucion = findViewById(R.id.institucion);
        linkPagina = findViewById(R.id.link_pagina);
        programa = findViewById(R.id.programa);
        imagen = findViewById(R.id.imagen);
        categoriaSP = findViewById(R.id.especialidad_sp);
        tipoSP = findViewById(R.id.tipo_sp);
        fechaInicioET = findViewById(R.id.fecha_inicio);
        fechaFinET = findViewById(R.id.fecha_fin);
        ImageButton fechaInicioBTN = findViewById(R.id.ib_fecha_inicio);
        ImageButton fechaFinBTN = findViewById(R.id.ib_fecha_fin);
        Button atrasBTN = findViewById(R.id.atras_registro);
        Button guardarBTN = findViewById(R.id.guardar_btn);

        // Back leaves without writing anything.
        atrasBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both date buttons share elegirFecha; each passes its own Calendar and text field, so the
        // two dates never overwrite each other.
        fechaInicioBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elegirFecha(fechaInicio, fechaInicioET);
            }
        });

        fechaFinBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elegirFecha(fechaFin, fechaFinET);
            }
        });

        // Mismo sufijo de idioma que en el registro: "nombre-en" o "nombre-es-MX"
        lang = "-en";
        // Reads the system locale, not the app's; any language code containing "es" selects
        // "-es-MX", so "fr" or "de" fall back to "-en".
        if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es")) {
            lang = "-es-MX";
        }
        // Both loads run asynchronously and independently; each spinner stays empty until its own
        // query completes.
        cargarOpciones("categorias", categoriaSP);
        cargarOpciones("tipos", tipoSP);

        guardarBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is required; every other text field is saved exactly as typed,
                // even when empty.
                if (nombre.getText().toString().isEmpty()) {
                    toastPersonalizado(getString(R.string.falta_nombre_evento), R.drawable.error);
                    return;
                }
                // The overlay is shown only after validation, so a rejected save never leaves it
                // visible.
                loading.setVisibility(View.VISIBLE);
                // Las posiciones corresponden a las listas, cargadas en el mismo orden que los spinners
                Categoria categoria = categoriasAL.get(categoriaSP.getSelectedItemPosition());
                Tipo tipo = tiposAL.get(tipoSP.getSelectedItemPosition());

                Map<String, Object> docData = new HashMap<>();
                // Requires a signed-in user; the uid marks the event as that user's, and events
                // are looked up by this field.
                docData.put("idUsuario", FirebaseAuth.getInstance().getCurrentUser().getUid());
                docData.put("nombre", nombre.getText().toString());
                docData.put("descripcion", descripcion.getText().toString());
                docData.put("lugar", lugar.getText().toString());
                docData.put("institucionOrganizadora", institucion.getText().toString());
                docData.put("linkPaginaEvento", linkPagina.getText().toString());
                docData.put("programaActividades", programa.getText().toString());
                // Sin enlace no se guarda la imagen: Picasso no acepta una ruta vacía
                if (!imagen.getText().toString().isEmpty()) {
                    docData.put("imagenPromocional", imagen.getText().toString());
                }
                // Both the English and Spanish names are stored whatever the current language, so
                // the document carries both labels.
                docData.put("idCategoria", categoria.id);
                docData.put("nombreCategoria-en", categoria.nombreEN);
                docData.put("nombreCategoria-es-MX", categoria.nombreES);
                docData.put("idTipoEvento", tipo.id);
                docData.put("nombreTipo-en", tipo.nombreEN);
                docData.put("nombreTipo-es-MX", tipo.nombreES);
                // Only the picked day, zero-based month and year are kept, and
                // RegistroActivity.createDate is asked for 10:00 on that day; for example, 5 March
                // 2030 passes (5, 2, 2030, 10, 0).
                docData.put("fechaInicio", new Timestamp(RegistroActivity.createDate(fechaInicio.get(Calendar.DAY_OF_MONTH),
                        fechaInicio.get(Calendar.MONTH), fechaInicio.get(Calendar.YEAR), 10, 0)));
                docData.put("fechaFin", new Timestamp(RegistroActivity.createDate(fechaFin.get(Calendar.DAY_OF_MONTH),
                        fechaFin.get(Calendar.MONTH), fechaFin.get(Calendar.YEAR), 10, 0)));

                // add lets Firestore generate the document id.
                FirebaseFirestore.getInstance()
                        .collection("eventos")
                        .add(docData)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {
                                // Success hides the overlay, confirms the save and closes the
                                // form, returning to the previous screen.
                                loading.setVisibility(View.GONE);
                                toastPersonalizado(getString(R.string.exito_agregar_evento), R.drawable.garrapata);
                                finish();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Failure keeps the form and its values so the user can press save
                                // again; the toast shows the exception's localized message.
                                Log.w(TAG, "Error adding document", e);
                                loading.setVisibility(View.GONE);
                                toastPersonalizado(e.getLocalizedMessage(), R.drawable.error);
                            }
                        });
            }
        });
    }

    /**
     * Loads "categorias" or "tipos" into its list and its spinner, ordered by the localized name
     * as RegistroActivity does.
     */
    void cargarOpciones(final String coleccion, final SearchableSpinner spinner) {
        // Orders on the server by the same localized field that labels the spinner, so labels and
        // list entries follow that name.
        FirebaseFirestore.getInstance()
                .collection(coleccion)
                .orderBy("nombre" + lang)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // On a failed query nothing is added, so the list and the spinner stay
                        // empty.
                        if (task.isSuccessful()) {
                            List<String> spinnerArray = new ArrayList<String>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                // Each document adds its label and its list entry in the same
                                // iteration, which keeps the positions aligned.
                                spinnerArray.add(document.getString("nombre" + lang));
                                // Any collection name other than "tipos" is read as categories.
                                if (coleccion.equals("tipos")) {
                                    Tipo tipo = new Tipo();
                                    tipo.id = document.getId();
                                    tipo.nombreEN = document.getString("nombre-en");
                                    tipo.nombreES = document.getString("nombre-es-MX");
                                    tiposAL.add(tipo);
                                } else {
                                    Categoria categoria = new Categoria();
                                    categoria.id = document.getId();
                                    categoria.nombreEN = document.getString("nombre-en");
                                    categoria.nombreES = document.getString("nombre-es-MX");
                                    categoriasAL.add(categoria);
                                }
                            }
                            // The adapter holds only the labels; the ids come from the parallel
                            // list.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(AgregarEventoActivity.this, android.R.layout.simple_expandable_list_item_1, spinnerArray);
                            spinner.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * Opens a DatePickerDialog preset to the Calendar's current date. On confirmation it sets only
     * year, month and day in that Calendar, leaving its time fields alone, and writes the date as
     * dd/MM/yyyy; for example, year 2030, month 2 and day 5 become "05/03/2030".
     */
    void elegirFecha(final Calendar fecha, final EditText fechaET) {
        new DatePickerDialog(AgregarEventoActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                fecha.set(year, month, dayOfMonth);
                //El mes es indexado desde cero, por ello se le suma 1
                fechaET.setText(String.format(Locale.getDefault(), "%02d/%02d/%d", dayOfMonth, month + 1, year));
            }
        }, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Inflates toast_personalizado, sets its text and icon, and shows it as a long toast; every
     * message on this screen goes through here.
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
        // Gravity.FILL with zero offsets stretches the custom view over the display.
        toast.setGravity(Gravity.FILL, 0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }
}
