/*
 * Gson model of one running shuttle trip. It combines trip and plan ids, direction, OTP,
 * attendance and boarding codes with nested objects: the vehicle and driver in tripObj, the live
 * position in CurrentLocation, and a list of co-passengers. Every field carries @Expose, so it
 * parses the same whether or not the Gson instance filters on that annotation. The JSON keys mix
 * capitalized and camel-case names (e.g. "tripId" beside "TripPlanId"), so each SerializedName
 * must match the server's spelling exactly.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RunningShuttleModel implements Serializable
{

    @SerializedName("AttendenceType")
    @Expose
    private Integer attendenceType;
    /**
     * BoardingType is a Long while AttendenceType is an Integer. Compare each against values of
     * its own boxed type, or unbox only after a null check.
     */
    @SerializedName("BoardingType")
    @Expose
    private Long boardingType;
    @SerializedName("CurrentLocation")
    @Expose
    private CurrentLocation currentLocation;
    @SerializedName("Direction")
    @Expose
    private String direction;
    @SerializedName("IsP2PCallEnabled")
    @Expose
    private Boolean isP2PCallEnabled;
    @SerializedName("IsTripGuideLinesAccepted")
    @Expose
    private Boolean isTripGuideLinesAccepted;
    @SerializedName("OTPCode")
    @Expose
    private Integer oTPCode;
    @SerializedName("PlanId")
    @Expose
    private Integer planId;
    @SerializedName("requestedDate")
    @Expose
    private String requestedDate;
    /**
     * tripId is a primitive int, so a missing key leaves 0 rather than null. The other numeric ids
     * are boxed and can be null.
     */
    @SerializedName("tripId")
    @Expose
    private int tripId;
    @SerializedName("tripObj")
    @Expose
    private ShuttleVehicleDriverModel tripObj;
    @SerializedName("TripPlanId")
    @Expose
    private Long tripPlanId;
    @SerializedName("tripType")
    @Expose
    private Integer tripType;
    /**
     * This starts as an empty list, so getCopassengerList is non-null on a freshly built object.
     * Gson replaces it with the parsed array, and an explicit JSON null or
     * setCopassengerList(null) makes it null again.
     */
    @SerializedName("CopassengerList")
    @Expose
    private List<CopassengerModel> copassengerList = new ArrayList<>();

    /**
     * Getters
     */

    public Integer getAttendenceType() {
        return attendenceType;
    }

    public Long getBoardingType() {
        return boardingType;
    }

    public List<CopassengerModel> getCopassengerList() {
        return copassengerList;
    }

    public CurrentLocation getCurrentLocation() {
        return currentLocation;
    }

    public String getDirection() {
        return direction;
    }

    public Boolean getIsTripGuideLinesAccepted() {
        return isTripGuideLinesAccepted;
    }

    public Integer getOTPCode() {
        return oTPCode;
    }

    /**
     * This getter drops the "Is" prefix that getIsTripGuideLinesAccepted keeps. Both return boxed
     * Booleans that are null when the key is missing, so check for null before using either in a
     * condition.
     */
    public Boolean getP2PCallEnabled() {
        return isP2PCallEnabled;
    }

    public Integer getPlanId() {
        return planId;
    }

    public String getRequestedDate() {
        return requestedDate;
    }

    public int getTripId() {
        return tripId;
    }

    public ShuttleVehicleDriverModel getTripObj() {
        return tripObj;
    }

    public Long getTripPlanId() {
        return tripPlanId;
    }

    public Integer getTripType() {
        return tripType;
    }

    /**
     * Setters
     */

    public void setAttendenceType(Integer attendenceType) {
        this.attendenceType = attendenceType;
    }

    public void setBoardingType(Long boardingType) {
        this.boardingType = boardingType;
    }

    public void setCopassengerList(List<CopassengerModel> copassengerList) {
        this.copassengerList = copassengerList;
    }

    public void setCurrentLocation(CurrentLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setIsTripGuideLinesAccepted(Boolean isTripGuideLinesAccepted) {
        this.isTripGuideLinesAccepted = isTripGuideLinesAccepted;
    }

    public void setOTPCode(Integer oTPCode) {
        this.oTPCode = oTPCode;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setTripObj(ShuttleVehicleDriverModel tripObj) {
        this.tripObj = tripObj;
    }

    public void setTripPlanId(Long tripPlanId) {
        this.tripPlanId = tripPlanId;
    }

    public void setTripType(Integer tripType) {
        this.tripType = tripType;
    }
}
