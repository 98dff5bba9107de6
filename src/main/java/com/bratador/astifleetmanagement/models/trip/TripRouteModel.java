package com.bratador.astifleetmanagement.models.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripRouteModel implements Serializable {

    @SerializedName("BranchId")
    @Expose
    private Long branchId;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a String, a Double for
     * numbers, or a map or list.
     */
    @SerializedName("BranchName")
    @Expose
    private Object branchName;
    @SerializedName("CompanyId")
    @Expose
    private Long companyId;
    @SerializedName("Destination")
    @Expose
    private TripDestinationModel destination;
    @SerializedName("Id")
    @Expose
    private Long id;
    @SerializedName("isShuttle")
    @Expose
    private Long isShuttle;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("NoOfStops")
    @Expose
    private Long noOfStops;
    @SerializedName("PathCoordinates")
    @Expose
    private List<TripPathCoordinateModel> pathCoordinates = new ArrayList<>();
    @SerializedName("Source")
    @Expose
    private TripSourceModel source;
    @SerializedName("Stoppages")
    @Expose
    private List<RouteStoppageModel> stoppages = new ArrayList<>();
    @SerializedName("ZoneId")
    @Expose
    private Long zoneId;
    @SerializedName("ZoneName")
    @Expose
    private Object zoneName;

    public Long getBranchId() {
        return branchId;
    }

    public Object getBranchName() {
        return branchName;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public TripDestinationModel getDestination() {
        return destination;
    }

    public Long getId() {
        return id;
    }

    public Long getIsShuttle() {
        return isShuttle;
    }

    public String getName() {
        return name;
    }

    public Long getNoOfStops() {
        return noOfStops;
    }

    /**
     * Never returns null. If the field is null, a fresh empty list is returned and not stored, so
     * items added to that list are lost.
     */
    public List<TripPathCoordinateModel> getPathCoordinates() {
        return pathCoordinates == null ? new ArrayList<>() : pathCoordinates;
    }

    public TripSourceModel getSource() {
        return source;
    }

    /**
     * Same rule as getPathCoordinates: a null field yields a new, unattached empty list.
     */
    public List<RouteStoppageModel> getStoppages() {
        return stoppages == null ? new ArrayList<>() : stoppages;
    }

    public Long getZoneId() {
        return zoneId;
    }

    public Object getZoneName() {
        return zoneName;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public void setBranchName(Object branchName) {
        this.branchName = branchName;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setDestination(TripDestinationModel destination) {
        this.destination = destination;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsShuttle(Long isShuttle) {
        this.isShuttle = isShuttle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoOfStops(Long noOfStops) {
        this.noOfStops = noOfStops;
    }

    /**
     * Null is accepted here, and the getter then hides it behind an empty list.
     */
    public void setPathCoordinates(List<TripPathCoordinateModel> pathCoordinates) {
        this.pathCoordinates = pathCoordinates;
    }

    public void setSource(TripSourceModel source) {
        this.source = source;
    }

    public void setStoppages(List<RouteStoppageModel> stoppages) {
        this.stoppages = stoppages;
    }

    public void setZoneId(Long zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(Object zoneName) {
        this.zoneName = zoneName;
    }
}
