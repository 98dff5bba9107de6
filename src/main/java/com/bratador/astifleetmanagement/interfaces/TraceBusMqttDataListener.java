/*
 * Two-way contract for MQTT location tracking: the implementer receives location updates and
 * messages, and also supplies the topic and trip id the caller needs.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;

public interface TraceBusMqttDataListener {
    /**
     * Each update carries its topic, trip id and a QR-trip flag alongside the location.
     */
    void onMqttLocationUpdated(LocationUpdate locationUpdate, String mqttLocationTopic, String tripId, boolean isQrTrip);

    String getTopic();

    void onMqttMessageReceived(String vehicleTopic);

    String getTripId();
}
