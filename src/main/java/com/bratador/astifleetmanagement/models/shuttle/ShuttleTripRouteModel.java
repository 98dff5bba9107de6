/*
 * Gson reads the route object into this class. The route and its points are Serializable, so they
 * can travel inside a Serializable trip.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratador.astifleetmanagement.models.trip.TripDestinationModel;
import com.bratador.astifleetmanagement.models.trip.TripSourceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "Route" of a shuttle trip or schedule: its source and destination stops and the points of
 * its path, coordinates as text.
 */
public class ShuttleTripRouteModel implements Serializable {

    @SerializedName("Source")
    @Expose
    private TripSourceModel source;
    @SerializedName("Destination")
    @Expose
    private TripDestinationModel destination;
    /**
     * Starts as an empty list because Gson uses the class's no-argument constructor, so a route
     * without "PathCoordinates" gives an empty list. An explicit JSON null still sets it to null.
     */
    @SerializedName("PathCoordinates")
    @Expose
    private List<PathCoordinates> pathCoordinates = new ArrayList<>();

    public TripSourceModel getSource() {
        return source;
    }

    public TripDestinationModel getDestination() {
        return destination;
    }

    public List<PathCoordinates> getPathCoordinates() {
        return pathCoordinates;
    }

    /**
     * A nested type, separate from the models-package PathCoordinates that Schedule uses. As a
     * static class it serializes without its outer route.
     */
    public static class PathCoordinates implements Serializable {

        @SerializedName("Latitude")
        @Expose
        private String latitude;
        @SerializedName("Longitude")
        @Expose
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
