/*
 * Receives each parsed LocationUpdate that MqttManagerUtils passes to its registered listeners.
 */
package com.bratador.astifleetmanagement.others.mqtt;

public interface LocationUpdateListener {
    void onLocationReceived(LocationUpdate locationUpdate);
}
