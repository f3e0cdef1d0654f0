package com.google.firebase.firestore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Cloud Firestore (Firebase is not served here): one in-memory database per process.
 * It starts with the documents of datos.properties beside it (categorias and tipos, which nothing
 * in the app writes).
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instancia;
    private final Map<String, Map<String, Map<String, Object>>> colecciones = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> oyentes = new HashMap<>();

    /**
     * Needs no FirebaseApp, unlike Firestore, which throws IllegalStateException before
     * initialization.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instancia == null) {
            instancia = new FirebaseFirestore();
            instancia.cargarDatos();
        }
        return instancia;
    }

    private void cargarDatos() {
        Properties datos = new Properties();
        try (Reader lector = new InputStreamReader(
                FirebaseFirestore.class.getResourceAsStream("datos.properties"), StandardCharsets.UTF_8)) {
            datos.load(lector);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Cada clave es coleccion/documento/campo
        for (String clave : datos.stringPropertyNames()) {
            String[] partes = clave.split("/");
            Map<String, Object> documento = documentos(partes[0]).get(partes[1]);
            if (documento == null) {
                documento = new HashMap<>();
                documentos(partes[0]).put(partes[1], documento);
            }
            // Every loaded value is a String.
            documento.put(partes[2], datos.getProperty(clave));
        }
    }

    /** The documents of one collection by id, in the order they were written. */
    Map<String, Map<String, Object>> documentos(String coleccion) {
        Map<String, Map<String, Object>> documentos = colecciones.get(coleccion);
        if (documentos == null) {
            documentos = new LinkedHashMap<>();
            colecciones.put(coleccion, documentos);
        }
        return documentos;
    }

    /** "usuarios/" names the same collection as "usuarios", as in Firestore. */
    public CollectionReference collection(String ruta) {
        return new CollectionReference(this, ruta.replaceAll("/+$", ""));
    }

    List<EventListener<DocumentSnapshot>> oyentes(String ruta) {
        List<EventListener<DocumentSnapshot>> lista = oyentes.get(ruta);
        if (lista == null) {
            lista = new ArrayList<>();
            oyentes.put(ruta, lista);
        }
        return lista;
    }
}
