/*
 * Models one trip plan as Gson builds it from server JSON, with alternate key names letting one
 * class absorb differently named payloads; for example, PlanId, Id or AdhocPlanId all land in
 * planId. It nests the vehicle, escort, driver, route, shift and stoppage models and is itself
 * carried by TripResultModel. Most members are plain accessors. getPolyline derives an encoded
 * path from the route when none was supplied, and the stoppage and request-list getters replace a
 * null list with an empty one they keep.
 */
package com.bratador.astifleetmanagement.models.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;
import com.bratador.astifleetmanagement.models.AdHoc.AdHocEmployeePojo;
import com.bratador.astifleetmanagement.models.AdHoc.AdHocRequestDetails;
import com.bratador.astifleetmanagement.models.TripShiftRequests;
import com.bratador.astifleetmanagement.others.dataprocessor.ScheduleRunningProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripObj implements Serializable {

    /**
     * Gson reads whichever of PlanId, Id or AdhocPlanId appears; if more than one is present, the
     * last one read wins. Serialising writes it back as PlanId. getId/setId and
     * getPlanId/setPlanId all touch this one field.
     */
    @SerializedName(value = "PlanId", alternate = {"Id", "AdhocPlanId"})
    @Expose
    private String planId;
    /**
     * Read from PlanName or AdhocPlanName; serialised back as PlanName.
     */
    @SerializedName(value = "PlanName", alternate = "AdhocPlanName")
    @Expose
    private String planName;
    @SerializedName("TripType")
    @Expose
    private String tripType;
    /**
     * A boolean on the key Tripstarttime, distinct from the String on TripStartTime below; Gson
     * matches names case-sensitively, so the two keys never collide.
     */
    @SerializedName("Tripstarttime")
    @Expose
    private boolean adhocTripStartTime;
    @SerializedName("StartTime")
    @Expose
    private String startTime;
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    /**
     * Object-typed like TotalDuration, CanStartTripBy and DeviceInfo, so Gson fills such fields
     * with a map, list, String, Double or Boolean depending on the JSON, and callers must check
     * the type.
     */
    @SerializedName("TripDate")
    @Expose
    private Object tripDate;
    @SerializedName("TripStartTime")
    @Expose
    private String tripStartTime;
    @SerializedName("TotalDuration")
    @Expose
    private Object TotalDuration;
    @SerializedName("AssignedTime")
    @Expose
    private String assignedTime;
    /**
     * Primitive booleans such as this one, IsEscortNeeded and IsLocked read as false when the key
     * is absent, and CompanyId reads as 0.
     */
    @SerializedName("CanStartTrip")
    @Expose
    private boolean canStartTrip;
    @SerializedName("CanStartTripBy")
    @Expose
    private Object canStartTripBy;
    @SerializedName("CompanyId")
    @Expose
    private long companyId;
    @SerializedName("DeviceInfo")
    @Expose
    private Object deviceInfo;
    /**
     * Accepts Vehicle and both spellings VechileAlloted and VehicleAlloted, so payloads using any
     * of these names fill the same field.
     */
    @SerializedName(value = "Vehicle", alternate = {"VechileAlloted", "VehicleAlloted"})
    @Expose
    private TripVehicleModel vehicle;
    @SerializedName(value = "Escort", alternate = "EscortAlloted")
    @Expose
    private TripEscort escort;
    @SerializedName("Direction")
    @Expose
    private String direction;
    @SerializedName("PlannedOn")
    @Expose
    private String plannedOn;
    @SerializedName("IsEscortNeeded")
    @Expose
    private boolean isEscortNeeded;
    @SerializedName("IsLocked")
    @Expose
    private boolean isLocked;
    @SerializedName("RouteTag")
    @Expose
    private String routeTag;
    @SerializedName("Route")
    @Expose
    private TripRouteModel route;
    @SerializedName("Shift")
    @Expose
    private TripShiftTimeModel shiftTimeModel;

    /**
     * The initializer gives an empty list when the key is missing, but an explicit JSON null
     * overwrites it with null. getStoppages covers that case, and the same pattern applies to
     * Requests.
     */
    @SerializedName("Stoppages")
    @Expose
    private List<TripStoppages> stoppages = new ArrayList<>();
    @SerializedName(value = "Driver", alternate = "DriverDetails")
    @Expose
    private TripDriverModel driver;
    @SerializedName("AdhocPlanType")
    @Expose
    private String adhocPlanType;
    /**
     * These ad hoc lists share the initializer, but their getters return the field as is, so they
     * are null after a JSON null or a null passed to the setter.
     */
    @SerializedName("RequestIds")
    @Expose
    private List<String> adhocRequestIds = new ArrayList<>();
    @SerializedName("EmployeeList")
    @Expose
    private List<AdHocEmployeePojo> adhocEmployeeList = new ArrayList<>();
    @SerializedName("AllRequestDetails")
    @Expose
    private List<AdHocRequestDetails> adHocRequestDetails = new ArrayList<>();
    /**
     * String ids kept beside the nested escort and vehicle objects; nothing in this class links
     * the two.
     */
    @SerializedName("EscortId")
    @Expose
    private String adhocEscortId;

    @SerializedName("VehicleId")
    @Expose
    private String adhocVehicleId;
    /**
     * List of TripShiftRequests from the Requests key, separate from the RequestIds strings above.
     */
    @SerializedName("Requests")
    @Expose
    private List<TripShiftRequests> tripShiftRequestsList = new ArrayList<>();
    /**
     * Encoded path; getPolyline fills it from the route while it is null.
     */
    @SerializedName("Polyline")
    @Expose
    private String polyline;

    @SerializedName("VehicleChannel")
    @Expose
    private String vehicleChannel;
    public List<AdHocRequestDetails> getAdHocAllRequestDetails() {
        return adHocRequestDetails;
    }

    public List<AdHocEmployeePojo> getAdhocEmployeeList() {
        return adhocEmployeeList;
    }

    public String getAdhocEscortId() {
        return adhocEscortId;
    }

    public String getAdhocPlanType() {
        return adhocPlanType;
    }

    public List<String> getAdhocRequestIds() {
        return adhocRequestIds;
    }

    public String getAdhocVehicleId() {
        return adhocVehicleId;
    }

    public String getAssignedTime() {
        return assignedTime;
    }

    public Object getCanStartTripBy() {
        return canStartTripBy;
    }

    public long getCompanyId() {
        return companyId;
    }

    public Object getDeviceInfo() {
        return deviceInfo;
    }

    public String getDirection() {
        return direction;
    }

    public TripDriverModel getDriver() {
        return driver;
    }

    public String getEndTime() {
        return endTime;
    }

    public TripEscort getEscort() {
        return escort;
    }

    /**
     * Alias of getPlanId, returning the same planId field.
     */
    public String getId() {
        return planId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlannedOn() {
        return plannedOn;
    }

    // Lazily encodes the route's path coordinates when no polyline was supplied
    public synchronized String getPolyline() {
        // A value from JSON or setPolyline takes precedence over the route, and calling
        // setPolyline(null) makes the next call encode the route again.
        if (polyline != null) {
            return polyline;
        }
       else if(route != null && route.getPathCoordinates() != null){
            // If route is null, null is returned. The encoded result is
            // cached, so encoding runs once while the field stays set. If the path coordinates are
            // null, null is returned and the next call retries. Synchronized stops two callers
            // from encoding at once.
            polyline = PolyUtil.encode(ScheduleRunningProcessor.getInstance().filterValidPathCoordinates(route.getPathCoordinates()));
        }
        return polyline;
    }

    public TripRouteModel getRoute() {
        return route;
    }

    public String getRouteTag() {
        return routeTag;
    }

    public TripShiftTimeModel getShiftTimeModel() {
        return shiftTimeModel;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Unlike the ad hoc list getters, this stores the fresh list in the field, so items a caller
     * adds to the returned list stay on this trip.
     */
    public List<TripStoppages> getStoppages() {
        if(stoppages == null){
            stoppages = new ArrayList<>();
        }
        return stoppages;
    }

    public Object getTotalDuration() {
        return TotalDuration;
    }

    public Object getTripDate() {
        return tripDate;
    }

    public List<TripShiftRequests> getTripShiftRequestsList() {
        // Same guard as getStoppages, so callers may add requests without a null check.
        if(tripShiftRequestsList == null){
            tripShiftRequestsList = new ArrayList<>();
        }
        return tripShiftRequestsList;
    }

    public String getTripStartTime() {
        return tripStartTime;
    }

    public String getTripType() {
        return tripType;
    }

    public TripVehicleModel getVehicle() {
        return vehicle;
    }

    public String getVehicleChannel() {
        return vehicleChannel;
    }

    public boolean isAdhocTripStartTime() {
        return adhocTripStartTime;
    }

    public boolean isCanStartTrip() {
        return canStartTrip;
    }

    public boolean isEscortNeeded() {
        return isEscortNeeded;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setAdHocAllRequestDetails(List<AdHocRequestDetails> adHocRequestDetails) {
        this.adHocRequestDetails = adHocRequestDetails;
    }

    public void setAdhocEmployeeList(List<AdHocEmployeePojo> adhocEmployeeList) {
        this.adhocEmployeeList = adhocEmployeeList;
    }

    public void setAdhocEscortId(String adhocEscortId) {
        this.adhocEscortId = adhocEscortId;
    }

    public void setAdhocPlanType(String adhocPlanType) {
        this.adhocPlanType = adhocPlanType;
    }

    public void setAdhocRequestIds(List<String> adhocRequestIds) {
        this.adhocRequestIds = adhocRequestIds;
    }

    public void setAdhocTripStartTime(boolean adhocTripStartTime) {
        this.adhocTripStartTime = adhocTripStartTime;
    }

    public void setAdhocVehicleId(String adhocVehicleId) {
        this.adhocVehicleId = adhocVehicleId;
    }

    public void setAssignedTime(String assignedTime) {
        this.assignedTime = assignedTime;
    }

    public void setCanStartTrip(boolean canStartTrip) {
        this.canStartTrip = canStartTrip;
    }

    public void setCanStartTripBy(Object canStartTripBy) {
        this.canStartTripBy = canStartTripBy;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setDeviceInfo(Object deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDriver(TripDriverModel driver) {
        this.driver = driver;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEscort(TripEscort escort) {
        this.escort = escort;
    }

    public void setEscortNeeded(boolean escortNeeded) {
        isEscortNeeded = escortNeeded;
    }

    /**
     * Writes planId, the same field setPlanId writes; whichever runs last wins.
     */
    public void setId(String id) {
        this.planId = id;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlannedOn(String plannedOn) {
        this.plannedOn = plannedOn;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    /**
     * Replacing the route does not clear a polyline already cached from the old route; getPolyline
     * keeps returning it until setPolyline(null) is called.
     */
    public void setRoute(TripRouteModel route) {
        this.route = route;
    }

    public void setRouteTag(String routeTag) {
        this.routeTag = routeTag;
    }

    public void setShiftTimeModel(TripShiftTimeModel shiftTimeModel) {
        this.shiftTimeModel = shiftTimeModel;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStoppages(List<TripStoppages> stoppages) {
        this.stoppages = stoppages;
    }

    public void setTotalDuration(Object totalDuration) {
        TotalDuration = totalDuration;
    }

    public void setTripDate(Object tripDate) {
        this.tripDate = tripDate;
    }

    public void setTripShiftRequestsList(List<TripShiftRequests> tripShiftRequestsList) {
        this.tripShiftRequestsList = tripShiftRequestsList;
    }

    public void setTripStartTime(String tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public void setVehicle(TripVehicleModel vehicle) {
        this.vehicle = vehicle;
    }

    public void setVehicleChannel(String vehicleChannel) {
        this.vehicleChannel = vehicleChannel;
    }
}
