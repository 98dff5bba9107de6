/*
 * Wraps a single Type value, one of BOARDED, DE_BOARDED, STARTED or ENDED, set once at
 * construction.
 */
package com.bratador.astifleetmanagement.models;

public class AppEventEvent {
    enum Type {
        BOARDED, DE_BOARDED, STARTED, ENDED;
    }

    Type type;

    public AppEventEvent(Type type) {
        this.type = type;
    }
}
