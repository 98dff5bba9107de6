/*
 * Callback invoked once a back press has been handled.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface BackPressListenerListener {
    void onBackPressHandled();
}
