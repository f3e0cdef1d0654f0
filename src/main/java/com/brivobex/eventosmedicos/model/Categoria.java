/*
 * A Serializable data holder for a category: id, name, Spanish and English names, and colour.
 */
package com.brivobex.eventosmedicos.model;

import java.io.Serializable;

public class Categoria implements Serializable {
    public String id;
    public String nombre;
    public String nombreES;
    public String nombreEN;
    public String color;
}
