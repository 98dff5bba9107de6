/*
 * Callback announcing that a cab request was edited, cancelled or confirmed.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface CabRequstActionListener {
    void onCabRequestEdited();

    void onCabRequestCancelled();

    void onCabRequestConfirmed();
}
