/*
 * Flat mutable record that puts the fields of every trip type into one shape, so the same screens
 * can show a roster, schedule, shuttle or ad hoc trip. Fields that a trip type does not fill keep
 * their defaults: null, 0 or false. It is Serializable without a declared serialVersionUID, so
 * Java derives the version from the class shape. Adding or removing a field therefore makes copies
 * serialized before the change unreadable.
 */
package com.bratador.astifleetmanagement.models;

import com.bratador.astifleetmanagement.models.trip.CopassengerModel;

import java.io.Serializable;
import java.util.List;

/**
 * A planned or running trip as the home screen, the trip list and the trip info screens show it.
 * The upcoming processors (roster, schedule, shuttle, ad hoc) fill it from the server's trip
 * data; tripData keeps the model it was built from. Trip types: 1 roster, 2 schedule, 3 ad hoc,
 * 5 shuttle. It travels between screens as a Serializable extra.
 */
public class UpcomingTrip implements Serializable {

    /**
     * Kept as an int, so an unset trip id reads 0.
     */
    private int tripId;
    private int tripType;
    private int adhocType;
    private String planId;
    /**
     * Boxed Integer rather than int, so getRequestType can return null; unboxing it without a
     * check throws NullPointerException.
     */
    private Integer requestType;
    private int direction;
    /**
     * Stored as an int, so leading zeros are lost: a code of 0427 is stored as 427.
     */
    private int OTPCode;
    /**
     * Place names and their coordinates are all text as the server sends them. A caller that needs
     * numbers for the map must parse them and handle text that is not a number.
     */
    private String source;
    private String sourceLatitude;
    private String sourceLongitude;
    private String destination;
    private String destinationLatitude;
    private String destinationLongitude;
    /**
     * Shift, start, schedule and assigned times are kept as text in the server's format; nothing
     * here parses or compares them.
     */
    private String shiftTime;
    private String tripStartTime;
    private String scheduleTime;
    private String tripAssignedDateTime;
    private String routeTag;
    /**
     * The route is kept as one string as received; drawing it is left to the caller.
     */
    private String polyLine;
    /**
     * ETA and distance are display text, not numbers.
     */
    private String eta;
    private String distance;
    private String vehicleId;
    private String vehicleName;
    private String vehicleRegNo;
    private String vehicleChannel;
    private String driverName;
    private String driverPhone;
    /**
     * The driver's image URL is stored as given; loading it is up to the screen.
     */
    private String driverImageURL;
    private String vaccineStatus;
    /**
     * An int, so a trip built without an escort reads 0 here while the escort's name and phone
     * read null.
     */
    private int escortId;
    private String escortName;
    private String escortPhone;
    /**
     * These three flags are int codes, not booleans, and they read 0 when a processor does not set
     * them.
     */
    private int isMedical;
    private int isSpecial;
    private int isSpotRental;
    private boolean p2PCallEnabled;
    /**
     * Null until setCopassengerList is called. Its elements must be Serializable for the whole
     * trip to serialize.
     */
    private List<CopassengerModel> copassengerList;
    /**
     * Declared as Object so each processor can store its own source model. Serializing the trip
     * also writes this object, so it must be Serializable, or writing fails with
     * NotSerializableException.
     */
    private Object tripData;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getTripType() {
        return tripType;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public int getAdhocType() {
        return adhocType;
    }

    public void setAdhocType(int adhocType) {
        this.adhocType = adhocType;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public Integer getRequestType() {
        return requestType;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setOTPCode(int OTPCode) {
        this.OTPCode = OTPCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceLatitude() {
        return sourceLatitude;
    }

    public void setSourceLatitude(String sourceLatitude) {
        this.sourceLatitude = sourceLatitude;
    }

    public String getSourceLongitude() {
        return sourceLongitude;
    }

    public void setSourceLongitude(String sourceLongitude) {
        this.sourceLongitude = sourceLongitude;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(String destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public String getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(String destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }

    public String getShiftTime() {
        return shiftTime;
    }

    public void setShiftTime(String shiftTime) {
        this.shiftTime = shiftTime;
    }

    public String getTripStartTime() {
        return tripStartTime;
    }

    public void setTripStartTime(String tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setTripAssignedDateTime(String tripAssignedDateTime) {
        this.tripAssignedDateTime = tripAssignedDateTime;
    }

    public String getRouteTag() {
        return routeTag;
    }

    public void setRouteTag(String routeTag) {
        this.routeTag = routeTag;
    }

    public String getPolyLine() {
        return polyLine;
    }

    public void setPolyLine(String polyLine) {
        this.polyLine = polyLine;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getVehicleRegNo() {
        return vehicleRegNo;
    }

    public void setVehicleRegNo(String vehicleRegNo) {
        this.vehicleRegNo = vehicleRegNo;
    }

    public String getVehicleChannel() {
        return vehicleChannel;
    }

    public void setVehicleChannel(String vehicleChannel) {
        this.vehicleChannel = vehicleChannel;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDriverImageURL() {
        return driverImageURL;
    }

    public void setDriverImageURL(String driverImageURL) {
        this.driverImageURL = driverImageURL;
    }

    public String getVaccineStatus() {
        return vaccineStatus;
    }

    public void setVaccineStatus(String vaccineStatus) {
        this.vaccineStatus = vaccineStatus;
    }

    public int getEscortId() {
        return escortId;
    }

    public void setEscortId(int escortId) {
        this.escortId = escortId;
    }

    public String getEscortName() {
        return escortName;
    }

    public void setEscortName(String escortName) {
        this.escortName = escortName;
    }

    public String getEscortPhone() {
        return escortPhone;
    }

    public void setEscortPhone(String escortPhone) {
        this.escortPhone = escortPhone;
    }

    public int getIsMedical() {
        return isMedical;
    }

    public void setIsMedical(int isMedical) {
        this.isMedical = isMedical;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(int isSpecial) {
        this.isSpecial = isSpecial;
    }

    public int getIsSpotRental() {
        return isSpotRental;
    }

    public void setIsSpotRental(int isSpotRental) {
        this.isSpotRental = isSpotRental;
    }

    public boolean isP2PCallEnabled() {
        return p2PCallEnabled;
    }

    public void setP2PCallEnabled(boolean p2PCallEnabled) {
        this.p2PCallEnabled = p2PCallEnabled;
    }

    public List<CopassengerModel> getCopassengerList() {
        return copassengerList;
    }

    /**
     * Stores the list reference as passed, so later changes to the caller's list show here too.
     */
    public void setCopassengerList(List<CopassengerModel> copassengerList) {
        this.copassengerList = copassengerList;
    }

    /**
     * Returns the stored model as Object. A caller casts it back to the type that was set, and a
     * wrong cast throws ClassCastException.
     */
    public Object getTripData() {
        return tripData;
    }

    public void setTripData(Object tripData) {
        this.tripData = tripData;
    }
}
