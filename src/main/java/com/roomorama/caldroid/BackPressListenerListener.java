/*
 * Declares one no-argument callback, onBackPressed, for implementers to supply.
 */
package com.roomorama.caldroid;

public interface BackPressListenerListener {
    public void onBackPressed();

}
