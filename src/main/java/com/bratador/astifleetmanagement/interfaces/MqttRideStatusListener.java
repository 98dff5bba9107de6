/*
 * Callback notified with the trip id when a ride ends.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface MqttRideStatusListener {
    void rideEnded(String tripId);
}
