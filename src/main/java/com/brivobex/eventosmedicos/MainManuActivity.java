/*
 * Hosts the event list and an options menu. mostrarMisEventos puts a new MisEventosFragment in the
 * container on first creation and again whenever "mis_eventos" is chosen. "mi_perfil" opens
 * MiPerfilActivity, and other items go to the default handling.
 */
package com.brivobex.eventosmedicos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.brivobex.eventosmedicos.ui.MisEventosFragment;

/**
 * Main menu: shows the signed-in user's events and opens the profile from the options menu.
 */
public class MainManuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_manu);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            mostrarMisEventos();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mis_eventos:
                // Un fragmento nuevo vuelve a leer los eventos, con los agregados mientras tanto
                mostrarMisEventos();
                return true;
            case R.id.mi_perfil:
                startActivity(new Intent(MainManuActivity.this, MiPerfilActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * replace removes whatever fragment is in contenedor, so repeated calls leave exactly one.
     */
    void mostrarMisEventos() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contenedor, new MisEventosFragment())
                .commit();
    }
}
