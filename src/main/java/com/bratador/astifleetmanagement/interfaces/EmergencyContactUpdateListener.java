/*
 * Single-method callback signalling that a contact was updated.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface EmergencyContactUpdateListener {
    void onContactUpdated();
}
