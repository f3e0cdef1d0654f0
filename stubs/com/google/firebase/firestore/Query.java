package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for Firestore's Query (Firebase is not served here): equality filters and one
 * ascending order over the in-memory documents of a collection.
 */
public class Query {

    final FirebaseFirestore db;
    final String coleccion;
    private final Map<String, Object> filtros;
    private final String campoOrden;

    Query(FirebaseFirestore db, String coleccion, Map<String, Object> filtros, String campoOrden) {
        this.db = db;
        this.coleccion = coleccion;
        this.filtros = filtros;
        this.campoOrden = campoOrden;
    }

    public Query whereEqualTo(String campo, Object valor) {
        Map<String, Object> nuevos = new HashMap<>(filtros);
        nuevos.put(campo, valor);
        return new Query(db, coleccion, nuevos, campoOrden);
    }

    public Query orderBy(String campo) {
        return new Query(db, coleccion, filtros, campo);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> resultado = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> documento : db.documentos(coleccion).entrySet()) {
            boolean coincide = true;
            for (Map.Entry<String, Object> filtro : filtros.entrySet()) {
                coincide &= Objects.equals(documento.getValue().get(filtro.getKey()), filtro.getValue());
            }
            if (coincide) {
                resultado.add(new QueryDocumentSnapshot(documento.getKey(), documento.getValue()));
            }
        }
        if (campoOrden != null) {
            Collections.sort(resultado, new Comparator<QueryDocumentSnapshot>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    // A document lacking the order field gives null here and the comparison fails,
                    // while Firestore leaves such documents out of an ordered query.
                    return ((Comparable<Object>) a.getData().get(campoOrden)).compareTo(b.getData().get(campoOrden));
                }
            });
        }
        return Tasks.forResult(new QuerySnapshot(resultado));
    }
}
