/*
 * Shows one event's details and offers three actions on it. onCreate reads the Evento passed in
 * the launching intent, fills the text views and loads the promotional image with Picasso. It then
 * sets up buttons that open a calendar insert screen prefilled from the event's start and end
 * dates, open the program link, and open the event page link.
 */
package com.brivobex.eventosmedicos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivobex.eventosmedicos.model.Evento;
import com.squareup.picasso.Picasso;

public class VerEventoActivity extends AppCompatActivity {

    /**
     * Taken from the "evento" extra; the launching intent must carry it as a Serializable, since
     * getExtras() is dereferenced directly.
     */
    Evento evento;
    TextView nombreTV, descripcionTV, categoriaTV, institucionTV, lugarTV, tipoTV, fechaIniTV, fechaFinTV;
    ImageView imagenIV;
    Button agregarCalendarioBTN, verProgramaBTN, visitarSitioBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_evento);

        evento = (Evento) getIntent().getExtras().getSerializable("evento");
        setTitle(evento.nombre);

        nombreTV = findViewById(R.id.nombre_evento);
        descripcionTV = findViewById(R.id.descripcion_evento);
        categoriaTV = findViewById(R.id.categoria_evento);
        institucionTV = findViewById(R.id.institucion_evento);
        lugarTV = findViewById(R.id.lugar_evento);
        tipoTV = findViewById(R.id.tipo_evento);
        fechaIniTV = findViewById(R.id.fecha_ini_evento);
        fechaFinTV = findViewById(R.id.fecha_fin_evento);
        imagenIV = findViewById(R.id.imagen_promo);
        agregarCalendarioBTN = findViewById(R.id.agregar_calendario);
        verProgramaBTN = findViewById(R.id.ver_programa);
        visitarSitioBTN = findViewById(R.id.ver_sitio);

        nombreTV.setText(evento.nombre);
        descripcionTV.setText(evento.descripcion);
        categoriaTV.setText(evento.nombreCategoria);
        // Picasso loads the image asynchronously into the view, so the rest of the screen is
        // filled without waiting for it.
        Picasso.get().load(evento.imagenPromocionalUrl).into(imagenIV);
        institucionTV.setText(evento.institucion);
        lugarTV.setText(evento.lugar);
        tipoTV.setText(evento.nombreTipo);
        // Dates are shown from the preformatted string fields; the Date fields are read only by
        // the calendar button.
        fechaFinTV.setText(evento.fechaFinStr);
        fechaIniTV.setText(evento.fechaInicioStr);

        // The begin and end times are computed only when the button is tapped, from the event's
        // Date fields.
        agregarCalendarioBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inicializar fecha inicial
                Calendar beginTime = Calendar.getInstance();
                // Each part is read by formatting the Date in the default time zone and parsing
                // the digits back. The month is lowered by one because Calendar months start at 0,
                // so "03" becomes index 2. set leaves seconds and milliseconds as getInstance gave
                // them, so the time carries the current seconds.
                beginTime.set(Integer.valueOf(DateFormat.format("yyyy", evento.fechaInicio).toString()), //year
                        Integer.valueOf(DateFormat.format("MM", evento.fechaInicio).toString())-1,      //month
                        Integer.valueOf(DateFormat.format("dd", evento.fechaInicio).toString()),        //day
                        Integer.valueOf(DateFormat.format("HH", evento.fechaInicio).toString()),        //hora
                        Integer.valueOf(DateFormat.format("mm", evento.fechaInicio).toString()));       //minutos
                // Inicializar fecha final
                Calendar endTime = Calendar.getInstance();
                // Built the same way from fechaFin; the calendar app receives both times as epoch
                // milliseconds.
                endTime.set(Integer.valueOf(DateFormat.format("yyyy", evento.fechaFin).toString()), //year
                        Integer.valueOf(DateFormat.format("MM", evento.fechaFin).toString())-1,      //month
                        Integer.valueOf(DateFormat.format("dd", evento.fechaFin).toString()),        //day
                        Integer.valueOf(DateFormat.format("HH", evento.fechaFin).toString()),        //hora
                        Integer.valueOf(DateFormat.format("mm", evento.fechaFin).toString()));        //minutos
                //Abrir app de calendario
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                        .putExtra(CalendarContract.Events.TITLE, evento.nombre)
                        .putExtra(CalendarContract.Events.DESCRIPTION, "Event added by MD Meeting")
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, evento.lugar)
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                // Opens a pre-filled insert screen in the calendar app, where the user confirms.
                startActivity(intent);
            }
        });

        verProgramaBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored program URL is opened in whatever app handles ACTION_VIEW for it;
                // with no link, or no such app, a toast says so.
                Uri webpage = Uri.parse(evento.programaActividades == null ? "" : evento.programaActividades);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                try {
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    // The exception is caught on each click, so the screen stays open and the
                    // button can be tried again.
                    Toast.makeText(VerEventoActivity.this, R.string.sin_enlace, Toast.LENGTH_LONG).show();
                }
            }
        });

        visitarSitioBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the program button, applied to the event's web page link; a
                // null link becomes an empty string before parsing.
                Uri webpage = Uri.parse(evento.linkPaginaEvento == null ? "" : evento.linkPaginaEvento);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                try {
                    startActivity(myIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VerEventoActivity.this, R.string.sin_enlace, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
