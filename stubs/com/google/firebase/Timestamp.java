package com.google.firebase;

import java.util.Date;

/**
 * Stand-in for Firebase's Timestamp (Firebase is not served here): an instant kept to the
 * millisecond.
 */
public class Timestamp {

    private final long milisegundos;

    /**
     * Unlike Firebase's Timestamp, this one is not Comparable, so Query.orderBy on it throws.
     */
    public Timestamp(Date fecha) {
        milisegundos = fecha.getTime();
    }

    public Date toDate() {
        return new Date(milisegundos);
    }
}
