/*
 * Mutable holder that the schedule screens fill step by step through setters. The stops are split
 * into a source, a destination and a map of the stops in between. The route is kept both as path
 * coordinates and as map waypoints.
 */
package com.bratador.astifleetmanagement.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A shuttle schedule as the schedule screens read it: id, start and end times, source and
 * destination stops, the stops in between keyed by stop id, the vehicle and the route's path.
 */
public class Schedule {

    private String id;
    /**
     * A HashMap gives no iteration order, so the stops come back in no set sequence. A second stop
     * with the same id replaces the first: two stops both keyed 12 leave one entry.
     */
    private HashMap<Integer, StoppageTimings> stoppages;
    private String startTime;
    private String endTime;
    private StoppageTimings source;
    private StoppageTimings destination;
    private Vehicle vehicle;
    private ArrayList<PathCoordinates> pathCoordinates;
    /**
     * Waypoints are kept as LatLng, the maps type, apart from the path coordinates list.
     */
    private ArrayList<LatLng> waypoints;

    public void setId(String id) {
        this.id = id;
    }

    public HashMap<Integer, StoppageTimings> getStoppages() {
        return stoppages;
    }

    public void setStoppages(HashMap<Integer, StoppageTimings> stoppages) {
        this.stoppages = stoppages;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public StoppageTimings getSource() {
        return source;
    }

    public void setSource(StoppageTimings source) {
        this.source = source;
    }

    public StoppageTimings getDestination() {
        return destination;
    }

    public void setDestination(StoppageTimings destination) {
        this.destination = destination;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setPathCoordinates(ArrayList<PathCoordinates> pathCoordinates) {
        this.pathCoordinates = pathCoordinates;
    }

    public ArrayList<LatLng> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(ArrayList<LatLng> waypoints) {
        this.waypoints = waypoints;
    }
}
