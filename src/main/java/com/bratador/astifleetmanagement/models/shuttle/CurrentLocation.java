/*
 * Holds a vehicle's latest position report as Gson fills it from the capitalized JSON keys:
 * distance, ETA, coordinates and a trip-ended flag. Only the coordinates have setters, so the
 * other three change only by parsing again.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentLocation implements Serializable {
    @SerializedName("Distance")
    @Expose
    Double distance;
    @SerializedName("ETA")
    @Expose
    Double ETA;
    /**
     * Coordinates are kept as strings, so callers must parse them before doing arithmetic. Every
     * field is boxed and stays null when its key is absent from the JSON.
     */
    @SerializedName("Latitude")
    @Expose
    String latitude;
    @SerializedName("Longitude")
    @Expose
    String longitude;
    @SerializedName("TripEnded")
    @Expose
    Boolean tripEnded;

    /**
     * Getters
     */

    public Double getDistance() {
        return distance;
    }

    public Double getETA() {
        return ETA;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Boolean getTripEnded() {
        return tripEnded;
    }

    /**
     * Setter
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
