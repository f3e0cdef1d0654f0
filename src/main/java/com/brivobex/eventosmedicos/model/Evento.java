/*
 * A Serializable data holder for a medical event, so a whole Evento can travel as an Intent extra.
 * MisEventosFragment fills it from Firestore, including the start and end Date values and their
 * short "MMM dd " text forms. EventosAdapter reads the name, description, place, image URL,
 * category id and start text to draw rows.
 */
package com.brivobex.eventosmedicos.model;

import java.io.Serializable;
import java.util.Date;

public class Evento implements Serializable {
    public String id;
    public String descripcion;
    public String idCategoria;
    public String idTipoEvento;
    public String imagenPromocionalUrl;
    public String institucion;
    public String linkPaginaEvento;
    public String lugar;
    public String nombre;
    public String nombreCategoria;
    public String nombreTipo;
    public String programaActividades;
    public int estatus;
    public String fechaInicioStr, fechaFinStr;
    public Date fechaInicio;
    public Date fechaFin;
    public String nombreTipoEs;
    public String nombreTipoEN;
    public String nombreCategoriaES;
    public String nombreCategoriaEN;
    public String idUsuario;


    public Evento(){


    }

    /**
     * This constructor sets only the text fields and estatus. The Date fields, their text forms,
     * the localized names and idUsuario keep their default values, and the fechaInicio and
     * fechaFin parameters are not stored.
     */
    public Evento(String id, String descripcion, String fechaInicio, String fechaFin, String idCategoria, String idTipoEvento, String imagenPromocionalUrl, String institucion, String linkPaginaEvento, String lugar, String nombre, String nombreCategoria, String nombreTipo, String programaActividades, int estatus) {
        this.id = id;
        this.descripcion = descripcion;
        this.idCategoria = idCategoria;
        this.idTipoEvento = idTipoEvento;
        this.imagenPromocionalUrl = imagenPromocionalUrl;
        this.institucion = institucion;
        this.linkPaginaEvento = linkPaginaEvento;
        this.lugar = lugar;
        this.nombre = nombre;
        this.nombreCategoria = nombreCategoria;
        this.nombreTipo = nombreTipo;
        this.programaActividades = programaActividades;
        this.estatus = estatus;

    }
}
