/*
 * A data holder for a user profile with contact, location, category and birth date fields.
 */
package com.brivobex.eventosmedicos.model;

import java.util.Date;

public class Usuario
{
    public String id;
    public String nombre;
    public String direccion;
    public String telefono;
    public String estado;
    public String pais;
    public String fechaNacimiento;
    public String email;
    public String ciudad;
    public String cp;
    public String nombreCategoria;
    public String idCategoria;
    public Date fechaNacimientoDate;


    /**
     * Every String field starts as an empty string instead of null. Only fechaNacimientoDate is
     * left null.
     */
    public Usuario() {

        id = "";
        nombre = "";
        direccion = "";
        telefono = "";
        estado = "";
        pais = "";
        fechaNacimiento = "";
        email = "";
        ciudad = "";
        cp = "";
        nombreCategoria = "";
        idCategoria = "";
    }
}
