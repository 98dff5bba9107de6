/*
 * Mutable per-vehicle state for showing a vehicle on a Google Map: a map Marker, current and
 * previous LatLng, a bearing, registration, driver name, last-update text, a channel string and a
 * linked TraceShuttleScheduleVehicles. The setters only store values; moving the marker or
 * deriving a bearing from the two positions is left to the caller.
 */
package com.bratador.astifleetmanagement.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class TraceShuttleMovingVehicleData {
    /**
     * Both ints default to 0 until set; isMoving is an int rather than a boolean and is stored
     * unchecked.
     */
    private int imageId, isMoving;
    private String regNo, driverName, lastUpdated, vehicleChannel;
    private Marker marker;
    private TraceShuttleScheduleVehicles traceShuttleScheduleVehicles;
    private LatLng currentLatLng;
    /**
     * Setting currentLatLng does not move the old value into previousLatLng; a caller that wants
     * both must call setPreviousLatLng(getCurrentLatLng()) before setCurrentLatLng.
     */
    private LatLng previousLatLng;

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Defaults to 0 until setBearing is called, and is stored as given with no normalisation to a
     * range.
     */
    private float bearing;

    public LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    public LatLng getPreviousLatLng() {
        return previousLatLng;
    }

    public void setPreviousLatLng(LatLng previousLatLng) {
        this.previousLatLng = previousLatLng;
    }

    public int getImageId() {
        return imageId;
    }

    public int getIsMoving() {
        return isMoving;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setIsMoving(int isMoving) {
        this.isMoving = isMoving;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getVehicleChannel() {
        return vehicleChannel;
    }

    public void setVehicleChannel(String vehicleChannel) {
        this.vehicleChannel = vehicleChannel;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public TraceShuttleScheduleVehicles getTraceShuttleScheduleVehicles() {
        return traceShuttleScheduleVehicles;
    }

    public void setTraceShuttleScheduleVehicles(TraceShuttleScheduleVehicles traceShuttleScheduleVehicles) {
        this.traceShuttleScheduleVehicles = traceShuttleScheduleVehicles;
    }
}
