/*
 * Callback pair that delivers a location update or reports a failure.
 */
package com.bratador.astifleetmanagement.others.mqtt;

public interface LocatonListener {

     void onLocationReceived(LocationUpdate locationUpdate);

     void onFailureCallback();
}
