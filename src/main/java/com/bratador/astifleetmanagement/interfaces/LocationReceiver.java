/*
 * Declares one callback that receives latitude, longitude and accuracy as doubles.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface LocationReceiver {
    public void onlocationReceived(double latitude, double longitude, double accuracy);
}
