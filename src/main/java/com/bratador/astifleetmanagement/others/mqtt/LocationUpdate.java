package com.bratador.astifleetmanagement.others.mqtt;

import java.io.Serializable;

/**
 * One position of a vehicle (or of this device): the MQTT topic and channel it came on, latitude,
 * longitude, accuracy, vehicle id and the time it was received. MQTT messages read
 * "channel|lat,lng|accuracy|vehicleId". The last one of a trip is kept as JSON in the preferences.
 */
public class LocationUpdate implements Serializable {

    private String topic;
    private double latitude;
    private double longitude;
    private double accuracy;
    private double vehicleId;
    private String channel;
    private long timestamp;

    public LocationUpdate() {
    }

    public LocationUpdate(String topic, double latitude, double longitude, double accuracy,
                          double vehicleId, String channel, long timestamp) {
        this.topic = topic;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.vehicleId = vehicleId;
        this.channel = channel;
        this.timestamp = timestamp;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setVehicleId(double vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The first fields of an MQTT message: "topic|lat,lng|accuracy".
     */
    @Override
    public String toString() {
        return topic + "|" + latitude + "," + longitude + "|" + accuracy;
    }
}
