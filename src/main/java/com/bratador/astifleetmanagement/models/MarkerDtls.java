/*
 * Holds the live state of one shuttle on the map as a mutable record. The constructor fixes the
 * identity fields, which have no setters. The marker, direction and position are replaced later
 * through setters.
 */
package com.bratador.astifleetmanagement.models;

import com.google.android.gms.maps.model.Marker;

/**
 * One shuttle shown on the shuttle map: its MQTT topic (the vehicle channel), name, registration
 * number and start time, the map marker once placed, its last reported position and the ETA
 * shown for it.
 */
public class MarkerDtls {

    private String topic;
    private String vehicleName;
    private String regNo;
    private String startTime;
    /**
     * The constructor takes it and setMarker can replace it, so an entry can be created before its
     * marker exists and get one once it is placed.
     */
    private Marker marker;
    private String direction;
    /**
     * Latitude and longitude are stored as text and set by separate calls, so between those two
     * calls the pair can hold one new and one old value.
     */
    private String latitude;
    private String longitude;
    private String eta;
    private long lastEtaHit;

    public MarkerDtls(String topic, String vehicleName, String regNo, String startTime, Marker marker) {
        this.topic = topic;
        this.vehicleName = vehicleName;
        this.regNo = regNo;
        this.startTime = startTime;
        this.marker = marker;
    }

    public String getTopic() {
        return topic;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getEta() {
        return eta;
    }

    public long getLastEtaHit() {
        return lastEtaHit;
    }
}
