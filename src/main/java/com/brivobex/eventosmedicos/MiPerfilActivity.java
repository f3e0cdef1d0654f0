/*
 * Lets the signed-in user view and edit their profile, which is stored in the "usuarios" Firestore
 * document keyed by their auth uid. A snapshot listener copies that document into the shared
 * Usuario object and then into the form through setData. A separate one-time query fills the
 * specialty spinner from "categorias". The spinners and the date picker write into fields
 * (paisStr, idCategoria, nombreCategoria, diaIni/mesIni/yearIni) that the save button reads,
 * together with the text fields, for a partial update of the same document. Both load paths call
 * seleccionarGuardados, and a successful save closes the screen.
 */
package com.brivobex.eventosmedicos;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivobex.eventosmedicos.model.Categoria;
import com.brivobex.eventosmedicos.model.PaisHelper;
import com.brivobex.eventosmedicos.model.Usuario;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MiPerfilActivity extends AppCompatActivity {

    EditText nombre,direccion,telefono,estado,ciudad,cp;
    EditText  fechaNacimientoET,email;
    SearchableSpinner pais,categoriaSP;
    ImageButton fechaNacimientoBTN;
    Button registro;
    /**
     * Prefix used to zero-pad one-digit day and month values in the text shown after picking a
     * date.
     */
    private static final String CERO = "0";
    /**
     * Shared calendar: it seeds the default date at construction, and setData later resets it to
     * the stored birth date.
     */
    public final Calendar c = Calendar.getInstance();
    /**
     * Day, zero-based month and year of the birth date; they start as today's date, are replaced
     * by setData or by the picker, and are what a save turns into the stored timestamp, so saving
     * before either has run stores today's date.
     */
    int diaIni = c.get(Calendar.DAY_OF_MONTH);
    int mesIni = c.get(Calendar.MONTH );
    int yearIni = c.get(Calendar.YEAR);
    /**
     * Country names from PaisHelper; a country spinner position indexes straight into this list.
     */
    ArrayList<String> paisAL;
    LinearLayout loading;
    String TAG = "MYT";
    FirebaseAuth mAuth;
    Usuario usuario;
    TextView paisTV,especialidadTV;
    /**
     * paisStr is the country a save writes; lang is the suffix appended to "nombre" to pick the
     * localized category field.
     */
    String paisStr,lang;
    /**
     * Categories in query order, so spinner position i corresponds to element i.
     */
    ArrayList<Categoria> categoriasAL;
    /**
     * Specialty id and name that a save writes; idCategoria starts null and nombreCategoria empty
     * until a selection or the fallback sets them.
     */
    String idCategoria,nombreCategoria = "";
    /**
     * Kept so that onDestroy can remove the profile listener.
     */
    ListenerRegistration oyentePerfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_perfil);
        setTitle(R.string.titulo_mi_perfil);

        // Requires a signed-in user, because getCurrentUser returns null when nobody is signed in
        // and reading its uid would then throw.
        mAuth = FirebaseAuth.getInstance();
        usuario = new Usuario();
        usuario.id = mAuth.getCurrentUser().getUid();
        loading = findViewById(R.id.loading_layout);
        // The overlay stays up until setData runs with the first snapshot of an existing document.
        loading.setVisibility(View.VISIBLE);
        nombre = findViewById(R.id.nombre);
        direccion = findViewById(R.id.direccion);
        telefono = findViewById(R.id.telefono);
        estado = findViewById(R.id.estado);
        ciudad = findViewById(R.id.ciudad);
        cp = findViewById(R.id.cp);
        pais = findViewById(R.id.pais);
        categoriaSP = findViewById(R.id.especialidad_sp);
        fechaNacimientoET = findViewById(R.id.fecha_nacimiento_perfil);
        fechaNacimientoBTN = findViewById(R.id.ib_obtener_fecha_nacimiento);
        email = findViewById(R.id.email);
        Button atras = findViewById(R.id.atras_registro);
        paisTV = findViewById(R.id.pais_tv);
        especialidadTV = findViewById(R.id.especialidad_tv);
        registro = findViewById(R.id.registrar_btn);
        // Any device language containing "es" selects the "-es-MX" fields, so a Spanish device
        // sorts and labels categories by "nombre-es-MX"; every other language uses "nombre-en".
        lang = "-en";
        if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es"))
            lang = "-es-MX";

        categoriasAL = new ArrayList<Categoria>();
        categoriaSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Position indexes categoriasAL directly because the adapter's strings were built
                // from it in the same order.
                idCategoria = categoriasAL.get(position).id;
                // The label picks nombreEN or nombreES by the same language test that chose lang
                // for the spinner rows.
                nombreCategoria = categoriasAL.get(position).nombreEN;
                if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es"))
                    nombreCategoria = categoriasAL.get(position).nombreES;
                especialidadTV.setText("Speciality: "+nombreCategoria);
                if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es"))
                    especialidadTV.setText("Especialidad: "+nombreCategoria);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected, a save falls back to the stored specialty.
                nombreCategoria = usuario.nombreCategoria;
                idCategoria = usuario.idCategoria;
            }
        });
        paisAL = new PaisHelper().getCountries();

        final DocumentReference docRef = FirebaseFirestore.getInstance().collection("usuarios").document(usuario.id);
        // The listener fires again on every later change to the document, including the one made
        // by saving, so setData may overwrite unsaved edits in the form. It is removed in
        // onDestroy.
        oyentePerfil = docRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot,
                                @Nullable FirebaseFirestoreException e) {
                // Display text uses the device locale's month abbreviation, e.g. "Mar 05 1990".
                SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
                if (e != null) {
                    Log.w(TAG, "Listen failed.", e);
                    return;
                }

                if (snapshot != null && snapshot.exists()) {
                    Log.d(TAG, "Current data: " + snapshot.getData());


                    usuario.nombre = snapshot.getString("nombre");
                    usuario.ciudad = snapshot.getString("ciudad");
                    usuario.cp = snapshot.getString("cp");
                    usuario.direccion = snapshot.getString("direccion");
                    usuario.email = snapshot.getString("email");
                    usuario.estado = snapshot.getString("estado");
                    // The timestamp is kept both as display text and as a Date; setData uses the
                    // Date to reseed the picker and save fields.
                    usuario.fechaNacimiento = df.format(snapshot.getTimestamp("fechaNacimiento").toDate());
                    usuario.fechaNacimientoDate = snapshot.getTimestamp("fechaNacimiento").toDate();
                    usuario.pais = snapshot.getString("pais");
                    usuario.telefono = snapshot.getString("telefono");
                    usuario.idCategoria = snapshot.getString("especialidadId");
                    usuario.nombreCategoria = snapshot.getString("especialidadNombre");


                    // Firestore delivers listener callbacks on the main thread by default, so
                    // setData can touch views directly.
                    setData();

                } else {
                    Log.d(TAG, "Current data: null");
                }
            }
        });

        // A one-time read, not a listener, ordered by the localized name field that the rows
        // display.
        FirebaseFirestore.getInstance().collection("categorias").orderBy("nombre"+lang).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Each category keeps both language names so that the selection label
                            // can choose one independently of lang.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Categoria categoria = new Categoria();
                                categoria.id = document.getId();
                                categoria.nombre = document.getString("nombre"+lang);
                                categoria.nombreEN = document.getString("nombre-en");
                                categoria.nombreES = document.getString("nombre-es-MX");
                                // Appends without clearing; the query runs once per onCreate, so
                                // the list starts empty.
                                categoriasAL.add(categoria);
                            }
                            List<String> itemsString = new ArrayList<>();

                            for (Categoria c : categoriasAL)
                                itemsString.add(c.nombre);
                            ArrayAdapter<String> adaptador = new ArrayAdapter<String>(MiPerfilActivity.this,
                                    android.R.layout.simple_expandable_list_item_1, itemsString);
                            categoriaSP.setAdapter(adaptador);
                            // If the profile arrived first, its selection pass found no
                            // categories; this pass now selects the stored one.
                            seleccionarGuardados();
                        }
                    }
                });


        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1,paisAL);
        pais.setAdapter(adaptador);
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                // The chosen country goes into paisStr, which a save writes; the label switches to
                // Spanish on "es" devices.
                paisStr = paisAL.get(position);
                paisTV.setText("Country: "+paisStr);
                if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es"))
                    paisTV.setText("País: "+paisStr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected, a save falls back to the stored country.
                paisStr = usuario.pais;
            }
        });

        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fechaNacimientoBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at diaIni/mesIni/yearIni: today's date, the stored birth date
                // after setData, or the last pick.
                new DatePickerDialog(MiPerfilActivity.this,new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // Picked values replace the save fields; for 5 March 1990 it arrives as
                        // (1990, 2, 5) because monthOfYear is zero-based.
                        diaIni = dayOfMonth;
                        mesIni = monthOfYear;
                        yearIni = year;
                        String diaFormateado, mesFormateado;
                        // One is added only for display, so 5 March 1990 shows as "05/03/1990",
                        // while mesIni keeps the zero-based 2 that createDate expects.
                        int month = monthOfYear + 1;
                        if (dayOfMonth < 10) {
                            diaFormateado = CERO + String.valueOf(dayOfMonth);
                        }else {diaFormateado = String.valueOf(dayOfMonth);}
                        if (month < 10) {
                            mesFormateado = CERO + String.valueOf(month);
                        }else {mesFormateado = String.valueOf(month);}
                        // Picked dates show as dd/MM/yyyy and loaded ones as "MMM dd yyyy"; a save
                        // never reads this text back.
                        fechaNacimientoET.setText(diaFormateado+"/"+mesFormateado + "/" + year);
                    }
                }, yearIni, mesIni ,diaIni).show();
            }
        });

        registro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown before validation, so the early-return branch must hide it
                // again.
                loading.setVisibility(View.VISIBLE);
                // Only name and email are required; the other text fields may be saved empty.
                if(nombre.getText().toString().isEmpty() ||
                        email.getText().toString().isEmpty()) {
                    toastPersonalizado(R.string.falta_info_guardar_mi_perfil, R.drawable.error);
                    loading.setVisibility(View.GONE);
                    return;
                } else {
                    // Text fields are copied into usuario; country, specialty and date come from
                    // the selection fields instead.
                    usuario.nombre = nombre.getText().toString();
                    usuario.email = email.getText().toString();
                    usuario.direccion = direccion.getText().toString();
                    usuario.ciudad = ciudad.getText().toString();
                    usuario.estado = estado.getText().toString();
                    usuario.cp = cp.getText().toString();
                    usuario.telefono = telefono.getText().toString();
                }

                // update changes only the listed fields and fails if the document does not exist;
                // the birth date is written as 10:00 GMT on the chosen day.
                FirebaseFirestore.getInstance().collection("usuarios").document(usuario.id)
                        .update("nombre", usuario.nombre,
                                "email",usuario.email,
                                "direccion",usuario.direccion,
                                "ciudad",usuario.ciudad,
                                "estado",usuario.estado,
                                "pais",paisStr,
                                "especialidadId",idCategoria,
                                "especialidadNombre",nombreCategoria,
                                "cp",usuario.cp,
                                "fechaNacimiento",
                                new com.google.firebase.Timestamp(createDate(diaIni, mesIni, yearIni, 10, 0)),
                                "telefono",usuario.telefono
                                )

                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d(TAG, "DocumentSnapshot successfully updated!");
                                loading.setVisibility(View.GONE);
                                toastPersonalizado(R.string.exito_guardar_mi_perfil, R.drawable.garrapata);
                                // The screen closes only after a confirmed write; on failure the
                                // form stays open for another try.
                                finish();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.w(TAG, "Error updating document", e);
                                loading.setVisibility(View.GONE);
                                // Uses the String overload because the exception text is not a
                                // resource.
                                toastPersonalizado(e.getLocalizedMessage(), R.drawable.error);
                            }
                        });




            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the snapshot listener so it no longer calls setData on this activity's views.
        oyentePerfil.remove();
    }

    /**
     * Copies usuario into the form and reseeds the date fields; it also hides the overlay and
     * reselects the stored spinner values, which makes it the step that ends loading.
     */
    public void setData() {
        // Read in the device time zone, so day, month and year match the date as the device shows
        // it.
        c.setTime(usuario.fechaNacimientoDate);
        diaIni = c.get(Calendar.DAY_OF_MONTH);
        mesIni = c.get(Calendar.MONTH );
        yearIni = c.get(Calendar.YEAR);
        loading.setVisibility(View.GONE);
        nombre.setText(usuario.nombre);
        email.setText(usuario.email);
        direccion.setText(usuario.direccion);
        ciudad.setText(usuario.ciudad);
        estado.setText(usuario.estado);
        // setTitle only sets the searchable spinner's title; seleccionarGuardados sets the actual
        // row.
        pais.setTitle(usuario.pais);
        seleccionarGuardados();
        especialidadTV.setText("Speciality: "+usuario.nombreCategoria);
        if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es"))
            especialidadTV.setText("Especialidad: "+usuario.nombreCategoria);
        paisTV.setText("Country: "+usuario.pais);
        if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es"))
            paisTV.setText("País: "+usuario.pais);
        cp.setText(usuario.cp);
        fechaNacimientoET.setText(usuario.fechaNacimiento);
        telefono.setText(usuario.telefono);
    }

    /**
     * Selects the stored country and category in the spinners, so that a save keeps them; called
     * when the document and when the categories arrive, whichever comes last.
     */
    public void seleccionarGuardados() {
        // A stored country missing from paisAL leaves the spinner's selection unchanged.
        if (paisAL.contains(usuario.pais))
            pais.setSelection(paisAL.indexOf(usuario.pais));
        // Matching is by document id, not name, so a null stored id matches nothing and an empty
        // list does nothing.
        for (int i = 0; i < categoriasAL.size(); i++)
            if (categoriasAL.get(i).id.equals(usuario.idCategoria))
                categoriaSP.setSelection(i);
    }

    /**
     * Shows a long, full-screen toast from the toast_personalizado layout with the given string
     * resource and drawable.
     */
    public void toastPersonalizado(int msj, int icon) {
        // Creación de toast personalizado
        LayoutInflater inflater = getLayoutInflater();

        @SuppressLint("InflateParams") View toastLayout = inflater.inflate(R.layout.toast_personalizado,
                findViewById(R.id.custom_toast_container));

        TextView toastText = toastLayout.findViewById(R.id.texto_toast);
        toastText.setText(msj);
        ImageView toastImagen = toastLayout.findViewById(R.id.imagen_toast);
        toastImagen.setImageResource(icon);

        // Uses the application context so the toast can outlive this activity, which often
        // finishes right after showing it.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL, 0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * Same as the resource overload, but for literal text such as exception messages.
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
        toast.setGravity(Gravity.FILL, 0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();
    }

    /* Devuelve la fecha (en GMT) formada a partir de sus componentes; null si no se puede leer */
    public Date createDate(int day, int month, int year,int hour, int minute) {
        Date date = null;
        // "hh" is the 12-hour field; the hour 10 passed by the save fits it.
        String pattern = "MM-dd-yyyy hh:mm:ss";
        int monthPlus = month +1;
        // No zero padding, e.g. (5, 2, 1990, 10, 0) gives "3-5-1990 10:0:00", which parses as 5
        // March 1990 10:00 GMT.
        String dateInString = monthPlus +"-"+ day +"-"+ year + " "+hour+":"+minute+":00";

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        // GMT, so the same calendar day maps to the same instant on every device.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {

            date = sdf.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when parsing failed.
        return date;
    }
}
