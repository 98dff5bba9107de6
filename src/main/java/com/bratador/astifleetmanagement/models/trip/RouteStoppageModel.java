/*
 * Describes a stop on a route (its name, address, coordinates and flags), mapped field by field to
 * JSON keys by Gson. Instances come from two places: Gson, which creates them through the
 * no-argument constructor and then sets fields by reflection, and code that knows only a name,
 * address and position and passes them to the four-argument constructor. TripDestinationModel
 * reuses these fields unchanged.
 */
package com.bratador.astifleetmanagement.models.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RouteStoppageModel implements Serializable {
    @SerializedName("Address")
    @Expose
    private  String address;
    /**
     * Declared as Object, so Gson fills it with whatever shape the JSON holds: a map for an
     * object, a list for an array, a Double for a number, a String, a Boolean or null. Callers
     * must inspect or cast it, and the same holds for ParentZone, PickupTime and ZoneName.
     */
    @SerializedName("Branch")
    @Expose
    private Object branch;
    /**
     * Long here, while TripEscort stores its BranchId as a String.
     */
    @SerializedName("BranchId")
    @Expose
    private Long branchId;
    @SerializedName("CanDelete")
    @Expose
    private Boolean canDelete;
    @SerializedName("CompanyId")
    @Expose
    private Long companyId;
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("IsDefaultStop")
    @Expose
    private Boolean isDefaultStop;
    @SerializedName("IsOfficeLocation")
    @Expose
    private Boolean isOfficeLocation;
    @SerializedName("IsShuttleStop")
    @Expose
    private Boolean isShuttleStop;
    /**
     * Coordinates stay as text, so callers must parse them before treating them as numbers; a
     * missing key leaves them null.
     */
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("ParentZone")
    @Expose
    private Object parentZone;
    @SerializedName("PickupTime")
    @Expose
    private Object pickupTime;
    @SerializedName("ZoneId")
    @Expose
    private Long zoneId;
    @SerializedName("ZoneName")
    @Expose
    private Object zoneName;

    /**
     * Sets only the four descriptive fields; every id, flag and zone field stays null, so
     * isCanDelete() and the other Boolean getters return null for such an instance.
     */
    public RouteStoppageModel(String name,String address,String  latitude,String  longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public Object getBranch() {
        return branch;
    }

    public Long getBranchId() {
        return branchId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public Integer getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Object getParentZone() {
        return parentZone;
    }

    public Object getPickupTime() {
        return pickupTime;
    }

    public Long getZoneId() {
        return zoneId;
    }

    public Object getZoneName() {
        return zoneName;
    }

    public Boolean isCanDelete() {
        return canDelete;
    }

    /**
     * The doubled "Is" comes from the field name; the value is null when IsDefaultStop was absent
     * from the JSON.
     */
    public Boolean isIsDefaultStop() {
        return isDefaultStop;
    }

    public Boolean isIsOfficeLocation() {
        return isOfficeLocation;
    }

    public Boolean isIsShuttleStop() {
        return isShuttleStop;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBranch(Object branch) {
        this.branch = branch;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDefaultStop(Boolean isDefaultStop) {
        this.isDefaultStop = isDefaultStop;
    }

    public void setIsOfficeLocation(Boolean isOfficeLocation) {
        this.isOfficeLocation = isOfficeLocation;
    }

    public void setIsShuttleStop(Boolean isShuttleStop) {
        this.isShuttleStop = isShuttleStop;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentZone(Object parentZone) {
        this.parentZone = parentZone;
    }

    public void setPickupTime(Object pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setZoneId(Long zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(Object zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Required by TripDestinationModel, whose implicit constructor calls super() with no
     * arguments, and used by Gson to create instances before filling fields.
     */
    public RouteStoppageModel() {
    }
}
