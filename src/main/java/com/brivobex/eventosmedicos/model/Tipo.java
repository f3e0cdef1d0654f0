/*
 * A Serializable data holder for an event type: id, name, Spanish and English names, and colour.
 */
package com.brivobex.eventosmedicos.model;

import java.io.Serializable;

public class Tipo implements Serializable {
    public String id;
    public String nombre;
    public String nombreES;
    public String nombreEN;
    public String color;
}
