/*
 * Registers a new user in two steps: Firebase Authentication creates the account from the email
 * and password, and only after that succeeds is a profile document written to Firestore under the
 * new user's uid. onCreate wires up the form with confirmation watchers, a country spinner filled
 * from PaisHelper, a date picker whose chosen day, month and year are kept in fields, and a
 * category spinner filled asynchronously from the "categorias" collection. The register button
 * validates the form, shows the loading overlay and starts the chain; each end of the chain hides
 * the overlay and reports through toastPersonalizado.
 */
package com.brivobex.eventosmedicos;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.brivobex.eventosmedicos.model.Categoria;
import com.brivobex.eventosmedicos.model.PaisHelper;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RegistroActivity extends AppCompatActivity {

    /**
     * Overlay shown from the register click until account creation fails or the profile write
     * finishes.
     */
    LinearLayout loading;

    /**
     * Log tag used for both authentication and Firestore results.
     */
    String TAG = "MYT";
    EditText nombre, apellidoET, direccion, telefono, estado, ciudad, cp, fechaNacimientoET;
    ImageButton fechaNacimientoBTN;
    /**
     * Prefix that pads single-digit day and month values to two digits in the displayed birth
     * date.
     */
    private static final String CERO = "0";

    /**
     * Id and localized name of the category last reported as selected in categoriaSP; idCategoria
     * stays null and nombreCategoria empty until a selection is reported, and crearUsuarioBD
     * writes both as they stand.
     */
    String idCategoria;
    String nombreCategoria = "";
    SearchableSpinner categoriaSP;
    /**
     * Filled in query order by the Firestore callback, so position i here is position i in the
     * category spinner.
     */
    ArrayList<Categoria> categoriasAL;

    ArrayList<String> paisAL;
    /**
     * Country text chosen in the spinner, written to the profile as "pais"; set to an empty string
     * when nothing is selected.
     */
    String paisStr;
    SearchableSpinner pais;

    // Calendario para obtener fecha & hora
    public final Calendar c = Calendar.getInstance();

    /**
     * These start at today's date and the picker overwrites them; they also seed the picker when
     * it reopens. crearUsuarioBD stores them as the birth date, so a user who never opens the
     * picker is saved with today's date.
     */
    int diaIni = c.get(Calendar.DAY_OF_MONTH);
    int mesIni = c.get(Calendar.MONTH);
    int yearIni =c.get(Calendar.YEAR);

    /**
     * Suffix appended to "nombre" to pick the category field for the device language, either "-en"
     * or "-es-MX".
     */
    String lang;

    EditText email, password, reEmail, repassword;
    TextView errorEmail, errorPasword;
    Button registro;

    /**
     * Fetched on the register click and read again in the completion callback to get the created
     * user.
     */
    FirebaseAuth mAuth;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);

        loading = findViewById(R.id.loading_layout);

        nombre = findViewById(R.id.nombre_registro);
        apellidoET = findViewById(R.id.apellido_registro);
        direccion = findViewById(R.id.direccion_registro);
        pais = findViewById(R.id.pais_registro);
        categoriaSP = findViewById(R.id.especialidad_sp);
        telefono = findViewById(R.id.telefono_registro);
        estado = findViewById(R.id.estado_registro);
        ciudad = findViewById(R.id.ciudad_registro);
        cp = findViewById(R.id.cp_registro);
        fechaNacimientoET = findViewById(R.id.fecha_nacimiento_registro);
        fechaNacimientoBTN = findViewById(R.id.ib_obtener_fecha_nacimiento);
        email = findViewById(R.id.email_registro);
        reEmail = findViewById(R.id.confirm_email_registro);
        password = findViewById(R.id.password_reg);
        repassword = findViewById(R.id.conf_password_registro);
        errorEmail = findViewById(R.id.mensaje_error_email);
        errorPasword = findViewById(R.id.mensaje_error_password);
        Button atrasBTN = findViewById(R.id.atras_registro);

        atrasBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a system language containing "es" switches to the Mexican Spanish field; every
        // other language falls back to English, so "es" gives "nombre-es-MX" and "fr" gives
        // "nombre-en".
        lang = "-en";
        if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es")) {
            lang = "-es-MX";
        }

        categoriaSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Indexes categoriasAL by spinner position, which holds because the adapter is
                // built from that list in the same order.
                idCategoria = categoriasAL.get(i).id;
                // The stored name follows the system language on each selection, separately from
                // lang: the English name first, replaced by the Spanish one when the language
                // contains "es".
                nombreCategoria = categoriasAL.get(i).nombreEN;
                if (Resources.getSystem().getConfiguration().locale.getLanguage().contains("es")) {
                    nombreCategoria = categoriasAL.get(i).nombreES;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        reEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only when the confirmation field changes and compares exact strings, so
                // case and spaces count; the register button repeats this check, so the message is
                // only a hint.
                if (!email.getText().toString().equals(reEmail.getText().toString())) {
                    errorEmail.setVisibility(View.VISIBLE);
                } else {
                    errorEmail.setVisibility(View.GONE);
                }
            }
        });

        repassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same live check for the password pair; registration still requires the two to be
                // equal.
                if (!password.getText().toString().equals(repassword.getText().toString())) {
                    errorPasword.setVisibility(View.VISIBLE);
                } else {
                    errorPasword.setVisibility(View.GONE);
                }
            }
        });

        categoriasAL = new ArrayList<>();
        // The country list comes from PaisHelper, and paisStr reads entries back from this same
        // list by position.
        paisAL = new PaisHelper().getCountries();

        ArrayAdapter<String> adaptador = new ArrayAdapter<>(this, android.R.layout.simple_expandable_list_item_1, paisAL);
        pais.setAdapter(adaptador);
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                paisStr = paisAL.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                paisStr = "";
            }
        });

        fechaNacimientoBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog recogerFecha = new DatePickerDialog(RegistroActivity.this, new  DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Keeps the month zero-based as the picker gives it, since createDate and
                        // the next picker opening both expect that form.
                        diaIni = dayOfMonth;
                        mesIni = month;
                        yearIni = year;

                        //El mes es indexado desde cero, por ello se le suma 1
                        month = month + 1;
                        String ano = String.valueOf(year);
                        // For example, day 3 and month index 6 become "03" and "07" and are shown
                        // as "03/07/" followed by the year.
                        String date = dayOfMonth<10?CERO+String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
                        String mes = month<10?CERO+String.valueOf(month):String.valueOf(month);

                        //Muestro la fecha con el formato deseado
                        fechaNacimientoET.setText(date + "/" + mes + "/" + ano);
                    }
                    //Estos valores deben ir en ese orden
                    //Atención en enero es mes 0
                }, yearIni, mesIni, diaIni);
                //Muestro el widget
                recogerFecha.show();
            }
        });

        registro = findViewById(R.id.registrar_btn);
        registro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name, both emails and both passwords are required, and each pair must be
                // equal; other fields may be empty.
                if (!reEmail.getText().toString().isEmpty() && !nombre.getText().toString().isEmpty() && !email.getText().toString().isEmpty() && !password.getText().toString().isEmpty() &&
                        !repassword.getText().toString().isEmpty() && password.getText().toString().equals(repassword.getText().toString()) &&
                        email.getText().toString().equals(reEmail.getText().toString())) {
                    loading.setVisibility(View.VISIBLE);
                    mAuth = FirebaseAuth.getInstance();
                    // Account creation runs first, and the Firestore profile is written only from
                    // its success branch, so a failed sign-up leaves no document.
                    mAuth.createUserWithEmailAndPassword(email.getText().toString(), password.getText().toString())
                            .addOnCompleteListener(RegistroActivity.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        Log.d(TAG, "createUserWithEmail:success");
                                        // A successful creation signs the new user in, and that
                                        // user's uid keys the profile document.
                                        FirebaseUser user = mAuth.getCurrentUser();
                                        // Sign in success, crear Usuario en base de datos
                                        crearUsuarioBD(user.getUid());
                                    } else {
                                        // If sign in fails, display a message to the user.
                                        Log.w(TAG, "createUserWithEmail:failure", task.getException());
                                        loading.setVisibility(View.GONE);
                                        // Shows the exception's localized text through the String
                                        // overload of toastPersonalizado.
                                        toastPersonalizado(task.getException().getLocalizedMessage(), R.drawable.error);
                                    }
                                }
                            });
                } else {
                    // Any missing required field or mismatched pair lands here, and no network
                    // call is made.
                    toastPersonalizado(R.string.falta_info_registro, R.drawable.error);
                }
            }
        });

        // Runs once per onCreate, sorting categories by the field for the device language; if the
        // query fails nothing is added and the spinner stays empty.
        FirebaseFirestore.getInstance()
                .collection("categorias")
                .orderBy("nombre" + lang)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Categoria categoria = new Categoria();
                                categoria.id = document.getId();
                                // nombre supplies the spinner text, while nombreEN and nombreES
                                // supply onItemSelected; a document lacking a field yields null
                                // for it.
                                categoria.nombre = document.getString("nombre" + lang);
                                categoria.nombreEN = document.getString("nombre-en");
                                categoria.nombreES = document.getString("nombre-es-MX");
                                categoriasAL.add(categoria);
                            }
                            // Inicializar lista de strings para el spinner
                            List<String> spinnerArray = new ArrayList<String>();
                            for (Categoria cat : categoriasAL) {
                                spinnerArray.add(cat.nombre);
                            }
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistroActivity.this, android.R.layout.simple_expandable_list_item_1, spinnerArray);
                            // The adapter is set only after loading, so a category can be picked
                            // only once the query has succeeded.
                            categoriaSP.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * Builds the profile from the form's current values and writes it to usuarios/<userId> with
     * set, which replaces any document already at that id. Text fields are stored as typed, even
     * when empty; nombre joins first name and surname with one space, and token starts empty. On
     * success it hides the overlay, shows the success toast and opens MainManuActivity; on failure
     * it hides the overlay and shows the error text.
     */
    public void crearUsuarioBD(String userId) {
        Map<String, Object> docData = new HashMap<>();
        docData.put("ciudad", ciudad.getText().toString());
        docData.put("cp", cp.getText().toString());
        docData.put("direccion", direccion.getText().toString());
        docData.put("email", email.getText().toString());
        docData.put("especialidadId", idCategoria);
        docData.put("especialidadNombre", nombreCategoria);
        docData.put("estado", estado.getText().toString());
        // Creation time is the device clock at the moment the map is built.
        docData.put("fechaCreacion", new Timestamp(new Date()));
        // Birth date is fixed at 10:00 GMT on the stored picker day; for example, picker values 5
        // and 0 give January 5 of the chosen year.
        docData.put("fechaNacimiento", new Timestamp(createDate(diaIni, mesIni, yearIni, 10, 0)));
        docData.put("nombre", nombre.getText().toString() + " " + apellidoET.getText().toString());
        docData.put("pais", paisStr);
        docData.put("telefono",telefono.getText().toString());
        docData.put("token", "");

        FirebaseFirestore.getInstance()
                .collection("usuarios/")
                .document(userId)
                .set(docData)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        loading.setVisibility(View.GONE);
                        toastPersonalizado(R.string.exito_registro, R.drawable.garrapata);
                        Intent intent = new Intent(getApplicationContext(), MainManuActivity.class);
                        startActivity(intent);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                        loading.setVisibility(View.GONE);
                        toastPersonalizado(e.getLocalizedMessage(), R.drawable.error);
                    }
                });
    }

    /**
     * Shows a long toast that fills the screen, built from toast_personalizado with the given
     * string resource and drawable; the String overload below differs only in taking literal text.
     */
    public void toastPersonalizado(int mensaje, int imagen) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_personalizado,
                findViewById(R.id.custom_toast_container));

// Set layout to modify
        TextView text = layout.findViewById(R.id.texto_toast);
        text.setText(mensaje);
        ImageView imageToast = layout.findViewById(R.id.imagen_toast);
        imageToast.setImageResource(imagen);

// Create toast from the layout
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Used for messages that arrive as text at run time, such as Firebase exception messages.
     */
    public void toastPersonalizado(String mensaje, int imagen) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_personalizado,
                findViewById(R.id.custom_toast_container));

// Set layout to modify
        TextView text = layout.findViewById(R.id.texto_toast);
        text.setText(mensaje);
        ImageView imageToast = layout.findViewById(R.id.imagen_toast);
        imageToast.setImageResource(imagen);

// Create toast from the layout
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Turns a zero-based month and the other parts into a Date read in GMT, adding one to the
     * month to match the 1-based MM pattern. For example, dia 5, mes 0, hora 10 and minutos 0
     * build "1-5-<year> 10:0:00", which the parser accepts despite the single digits, giving 10:00
     * GMT on January 5. On a ParseException the stack trace is printed and null is returned.
     */
    public static Date createDate (int dia, int mes, int ano, int hora, int minutos) {
        Date fecha = null;
        String str_date = (mes +1) + "-" + dia + "-" + ano + " " + hora + ":" + minutos + ":00";
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            fecha = formatter.parse(str_date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return  fecha;
    }
}
