/*
 * Describes one stop: an int id, a number, an address, coordinates as strings and three flags
 * saying whether it is a shuttle stop, the default stop and deletable. It can be built empty and
 * filled through setters or built whole through the eight-argument constructor; both routes write
 * the same fields.
 */
package com.bratador.astifleetmanagement.models;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java computes one from the class
 * structure; adding or renaming members changes it and stops instances serialized earlier from
 * being read back.
 */
public class StopsDetailsData implements Serializable {
    private int StopId;
    private String stopNumber;
    private String stopAddress;
    private String stopLattitude;
    private String stopLongitude;
    private boolean IsShuttleStop;
    private boolean IsDefaultStop;
    private boolean CanDelete;

    /**
     * Leaves StopId at 0, the three flags false and every string null.
     */
    public StopsDetailsData() {
    }

    public String getStopAddress() {
        return stopAddress;
    }

    public int getStopId() {
        return StopId;
    }

    public String getStopLattitude() {
        return stopLattitude;
    }

    public String getStopLongitude() {
        return stopLongitude;
    }

    public String getStopNumber() {
        return stopNumber;
    }

    public boolean isCanDelete() {
        return CanDelete;
    }

    public boolean isDefaultStop() {
        return IsDefaultStop;
    }

    public boolean isShuttleStop() {
        return IsShuttleStop;
    }

    public void setCanDelete(boolean canDelete) {
        CanDelete = canDelete;
    }

    public void setDefaultStop(boolean defaultStop) {
        IsDefaultStop = defaultStop;
    }

    public void setShuttleStop(boolean shuttleStop) {
        IsShuttleStop = shuttleStop;
    }

    public void setStopAddress(String stopAddress) {
        this.stopAddress = stopAddress;
    }

    public void setStopId(int stopId) {
        StopId = stopId;
    }

    public void setStopLattitude(String stopLattitude) {
        this.stopLattitude = stopLattitude;
    }

    public void setStopLongitude(String stopLongitude) {
        this.stopLongitude = stopLongitude;
    }

    public void setStopNumber(String stopNumber) {
        this.stopNumber = stopNumber;
    }

    /**
     * Arguments are positional; the three booleans come in the order shuttle, default, deletable,
     * and swapping them still compiles.
     */
    public StopsDetailsData(int stopId, String stopNumber, String stopAddress, String stopLattitude, String stopLongitude, boolean isShuttleStop, boolean isDefaultStop, boolean canDelete) {
        StopId = stopId;
        this.stopNumber = stopNumber;
        this.stopAddress = stopAddress;
        this.stopLattitude = stopLattitude;
        this.stopLongitude = stopLongitude;
        IsShuttleStop = isShuttleStop;
        IsDefaultStop = isDefaultStop;
        CanDelete = canDelete;
    }
}
