/*
 * Read-only record of one shuttle trip booking as received in JSON: employee, pickup and drop
 * points, route, schedule, stop, vehicle and leave-permission flags. Gson fills the private fields
 * by matching each JSON key to its @SerializedName string exactly, case included; no constructor
 * or setter writes them, so values arrive only through deserialization. Getters return the fields
 * unchanged, and any key missing from the payload leaves its field null.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleVehicleDriverModel;

import java.io.Serializable;

public class ShuttleTripResObj implements Serializable {
	/**
	 * Fixed identifier for Java serialization; changing it makes streams written with the old
	 * value fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = -7686982046007585963L;
	@Expose
    @SerializedName("ApprovedOn")
    private String approvedOn;
    /**
     * Numeric ids use the Long wrapper rather than long, so an absent or null key gives null
     * instead of 0, and unboxing such a value throws NullPointerException.
     */
    @Expose
    @SerializedName("DeviceId")
    private Long deviceId;
    @Expose
    @SerializedName("Direction")
    private Long direction;
    @Expose
    @SerializedName("DriverId")
    private Long driverId;
    @Expose
    @SerializedName("DropAddress")
    private String dropAddress;
    /**
     * Coordinates stay strings as sent; a caller must parse them, for example
     * Double.parseDouble("12.97") giving 12.97, and handle null or non-numeric text, both of which
     * throw.
     */
    @Expose
    @SerializedName("DropLatitude")
    private String dropLatitude;
    @Expose
    @SerializedName("DropLongitude")
    private String dropLongitude;
    /**
     * Declared as Object, so Gson fills it with its default mapping for whatever JSON value is
     * found: a String, a Double for any number, a Boolean, a List or Map for arrays and objects,
     * or null.
     */
    @Expose
    @SerializedName("EmployeeAddress")
    private Object employeeAddress;
    @Expose
    @SerializedName("EmployeeCode")
    private String employeeCode;
    @Expose
    @SerializedName("EmployeeId")
    private Long employeeId;
    @Expose
    @SerializedName("EmployeeName")
    private String employeeName;
    @Expose
    @SerializedName("EmployeePhone")
    private String employeePhone;
    @Expose
    @SerializedName("EmployeeReportTo")
    private String employeeReportTo;
    @Expose
    @SerializedName("EndTime")
    private String endTime;
    @Expose
    @SerializedName("Gender")
    private Object gender;
    @Expose
    @SerializedName("NoShow")
    private Long noShow;
    @Expose
    @SerializedName("PickupAddress")
    private String pickupAddress;
    @Expose
    @SerializedName("PickupLatitude")
    private String pickupLatitude;
    @Expose
    @SerializedName("PickupLongitude")
    private String pickupLongitude;
    @Expose
    @SerializedName("ProcessName")
    private String processName;
    @Expose
    @SerializedName("RequestedBy")
    private String requestedBy;
    @Expose
    @SerializedName("RequestedDate")
    private String requestedDate;
    @Expose
    @SerializedName("RequestedFrom")
    private Long requestedFrom;
    @Expose
    @SerializedName("RouteDestinationAddress")
    private Object routeDestinationAddress;
    @Expose
    @SerializedName("RouteId")
    private Long routeId;
    @Expose
    @SerializedName("RouteName")
    private String routeName;
    @Expose
    @SerializedName("RouteSourceAddress")
    private Object routeSourceAddress;
    @Expose
    @SerializedName("ScheduleId")
    private Long scheduleId;
    @Expose
    @SerializedName("ScheduleRequestId")
    private Long scheduleRequestId;
    /**
     * Parsed as a nested ShuttleVehicleDriverModel from the JSON object under this key; that type
     * must also be Serializable for Java serialization of this object to succeed when the field is
     * non-null.
     */
    @Expose
    @SerializedName("ScheduleShuttle")
    private ShuttleVehicleDriverModel scheduleShuttle;
    @Expose
    @SerializedName("ScheduleTime")
    private String scheduleTime;
    @Expose
    @SerializedName("StartTime")
    private String startTime;
    @Expose
    @SerializedName("StopId")
    private Long stopId;
    @Expose
    @SerializedName("StopName")
    private String stopName;
    @Expose
    @SerializedName("ToStopId")
    private Long toStopId;
    /**
     * The key string must stay spelled VechileAlloted as written, since Gson matches names
     * exactly; changing it would leave the field null.
     */
    @Expose
    @SerializedName("VechileAlloted")
    private Object vechileAlloted;
    @Expose
    @SerializedName("VehicleId")
    private Long vehicleId;
    @Expose
    @SerializedName("ZoneName")
    private String zoneName;

    /**
     * These four keys start with lower-case is, unlike the PascalCase keys above; a payload
     * sending IsAllowedDelete would not match and the field would stay null.
     */
    @SerializedName("isAllowedDelete")
    @Expose
    private Boolean isAllowedDelete;
    @SerializedName("isAllowedMarkedLeave")
    @Expose
    private Boolean isAllowedMarkedLeave;
    @SerializedName("isAllowedShowCancleLeave")
    @Expose
    private Boolean isAllowedShowCancleLeave;
    @SerializedName("isleaveMarked")
    @Expose
    private Boolean isleaveMarked;

    /**
     * Kept as a String although the other ids are Long, so a numeric JSON value arrives in text
     * form, for example 105 becoming "105".
     */
    @SerializedName("RequestLeaveId")
    @Expose
    private String RequestLeaveId;

    /**
     * The four permission getters return Boolean wrappers that are null when the key was absent,
     * so test them with Boolean.TRUE.equals(...) rather than unboxing.
     */
    public Boolean getAllowedDelete() {
        return isAllowedDelete;
    }

    public Boolean getAllowedMarkedLeave() {
        return isAllowedMarkedLeave;
    }

    public Boolean getAllowedShowCancleLeave() {
        return isAllowedShowCancleLeave;
    }

    public Boolean getIsleaveMarked() {
        return isleaveMarked;
    }

    public String getRequestLeaveId() {
        return RequestLeaveId;
    }

    public String getApprovedOn() {
        return approvedOn;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getDirection() {
        return direction;
    }


    public Long getDriverId() {
        return driverId;
    }


    public String getDropAddress() {
        return dropAddress;
    }


    public String getDropLatitude() {
        return dropLatitude;
    }


    public String getDropLongitude() {
        return dropLongitude;
    }


    public Object getEmployeeAddress() {
        return employeeAddress;
    }


    public String getEmployeeCode() {
        return employeeCode;
    }


    public Long getEmployeeId() {
        return employeeId;
    }


    public String getEmployeeName() {
        return employeeName;
    }


    public String getEmployeePhone() {
        return employeePhone;
    }


    public String getEmployeeReportTo() {
        return employeeReportTo;
    }


    public String getEndTime() {
        return endTime;
    }


    public Object getGender() {
        return gender;
    }


    public Long getNoShow() {
        return noShow;
    }


    public String getPickupAddress() {
        return pickupAddress;
    }


    public String getPickupLatitude() {
        return pickupLatitude;
    }


    public String getPickupLongitude() {
        return pickupLongitude;
    }


    public String getProcessName() {
        return processName;
    }


    public String getRequestedBy() {
        return requestedBy;
    }


    public String getRequestedDate() {
        return requestedDate;
    }


    public Long getRequestedFrom() {
        return requestedFrom;
    }


    public Object getRouteDestinationAddress() {
        return routeDestinationAddress;
    }


    public Long getRouteId() {
        return routeId;
    }


    public String getRouteName() {
        return routeName;
    }


    public Object getRouteSourceAddress() {
        return routeSourceAddress;
    }


    public Long getScheduleId() {
        return scheduleId;
    }


    public Long getScheduleRequestId() {
        return scheduleRequestId;
    }


    public ShuttleVehicleDriverModel getScheduleShuttle() {
        return scheduleShuttle;
    }


    public String getScheduleTime() {
        return scheduleTime;
    }


    public String getStartTime() {
        return startTime;
    }


    public Long getStopId() {
        return stopId;
    }


    public String getStopName() {
        return stopName;
    }


    public Long getToStopId() {
        return toStopId;
    }


    public Object getVechileAlloted() {
        return vechileAlloted;
    }


    public Long getVehicleId() {
        return vehicleId;
    }

    public String getZoneName() {
        return zoneName;
    }
}
