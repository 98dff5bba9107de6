/*
 * One class serves both sources. Gson fills every field from the server response, while the MQTT
 * path uses the no-argument constructor and the three setters.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One shuttle being traced: read from "TrackShuttleSchedules", or built from an MQTT message
 * ("channel|lat,long") with just the channel and the position. Coordinates stay text as they
 * arrive.
 */
public class TraceShuttleScheduleVehicles {

    /**
     * Only the channel, latitude and longitude have setters, so an object built from an MQTT
     * message keeps its registration number, driver name, phone, speed and log date null.
     */
    @SerializedName("VehicleChannel")
    @Expose
    private String vehicleChannel;
    @SerializedName("VehicleRegNo")
    @Expose
    private String vehicleRegNo;
    @SerializedName("DriverName")
    @Expose
    private String driverName;
    @SerializedName("PhoneNumber")
    @Expose
    private String phoneNumber;
    /**
     * Speed and log date stay as the server's text; nothing here parses them.
     */
    @SerializedName("Speed")
    @Expose
    private String speed;
    @SerializedName("LogDate")
    @Expose
    private String logDate;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;

    public String getVehicleChannel() {
        return vehicleChannel;
    }

    public void setVehicleChannel(String vehicleChannel) {
        this.vehicleChannel = vehicleChannel;
    }

    public String getVehicleRegNo() {
        return vehicleRegNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSpeed() {
        return speed;
    }

    public String getLogDate() {
        return logDate;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Latitude and longitude are set by separate calls, so both must be set before the position is
     * read as a pair.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
