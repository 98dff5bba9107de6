/*
 * Wraps a trip as one result from the server: the TripObj itself plus per-rider context such as
 * co-passengers, the OTP, attendance and boarding types and the current location. Gson fills it
 * from keys that mix lower camel case (tripObj, tripType, requestedDate, tripId) with PascalCase.
 * Matching is case-sensitive, so each key must arrive exactly as written.
 */
package com.bratador.astifleetmanagement.models.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratador.astifleetmanagement.models.shuttle.CurrentLocation;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripResultModel implements Serializable {

    @SerializedName("CurrentLocation")
    CurrentLocation currentLocation;
    @SerializedName("tripObj")
    @Expose
    private TripObj tripObj;
    /**
     * An Integer here, whereas TripObj keeps its TripType as a String.
     */
    @SerializedName("tripType")
    @Expose
    private Integer tripType;
    @SerializedName("IsTripGuideLinesAccepted")
    @Expose
    private Boolean isTripGuideLinesAccepted;
    @SerializedName("CopassengerList")
    @Expose
    private List<CopassengerModel> copassengerList = new ArrayList<>();
    @SerializedName("requestedDate")
    @Expose
    private String requestedDate;
    @SerializedName("tripId")
    @Expose
    private Integer tripId;
    /**
     * Integer, while TripObj stores its plan id as a String and TripPlanId below is a Long; the
     * three are separate fields filled from separate keys.
     */
    @SerializedName("PlanId")
    @Expose
    private Integer planId;
    @SerializedName("IsP2PCallEnabled")
    @Expose
    private boolean isP2PCallEnabled;
    /**
     * Kept as the raw string; getOTPCode converts it on each call.
     */
    @SerializedName("OTPCode")
    @Expose
    private String OTPCode;
    /**
     * Primitive ints, so AttendenceType and BoardingType read as 0 when absent.
     */
    @SerializedName("AttendenceType")
    @Expose
    private int attendenceType;
    @SerializedName("BoardingType")
    @Expose
    private int boardingType;
    @SerializedName("Direction")
    @Expose
    private String direction;
    @SerializedName("TripPlanId")
    @Expose
    private Long tripPlanId;

    public int getAttendenceType() {
        return attendenceType;
    }

    public int getBoardingType() {
        return boardingType;
    }

    public List<CopassengerModel> getCopassengerList() {
        // Returns a new empty list when the field is null without storing it, so items added to
        // that list are lost; TripObj.getStoppages stores its replacement instead.
        return copassengerList == null ? new ArrayList<>() : copassengerList;
    }

    public CurrentLocation getCurrentLocation() {
        return currentLocation;
    }

    public String getDirection() {
        return direction;
    }

    public Integer getOTPCode() {
        // Parsed through Commonutils.parseIntSafe each time; the string itself stays as stored,
        // and setOTPCode accepts any text.
        return Commonutils.parseIntSafe(OTPCode);
    }

    public boolean getP2PCallEnabled() {
        return isP2PCallEnabled;
    }

    public Integer getPlanId() {
        return planId;
    }

    public String getRequestedDate() {
        return requestedDate;
    }

    public Integer getTripId() {
        return tripId;
    }

    public TripObj getTripObj() {
        return tripObj;
    }

    public Long getTripPlanId() {
        return tripPlanId;
    }

    public Integer getTripType() {
        return tripType;
    }

    public Boolean isTripGuideLinesAccepted() {
        return isTripGuideLinesAccepted;
    }

    public void setAttendenceType(int attendenceType) {
        this.attendenceType = attendenceType;
    }

    public void setBoardingType(int boardingType) {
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

    public void setIsTripGuideLinesAccepted(Boolean tripGuideLinesAccepted) {
        isTripGuideLinesAccepted = tripGuideLinesAccepted;
    }

    public void setOTPCode(String OTPCode) {
        this.OTPCode = OTPCode;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    public void setTripObj(TripObj tripObj) {
        this.tripObj = tripObj;
    }

    public void setTripPlanId(Long tripPlanId) {
        this.tripPlanId = tripPlanId;
    }

    public void setTripType(Integer tripType) {
        this.tripType = tripType;
    }
}
