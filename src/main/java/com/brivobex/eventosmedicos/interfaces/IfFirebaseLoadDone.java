/*
 * A callback that MisEventosFragment calls after Firestore documents have been added to its list.
 */
package com.brivobex.eventosmedicos.interfaces;

public interface IfFirebaseLoadDone {

    void onFirebaseLoadSuccess();
}
