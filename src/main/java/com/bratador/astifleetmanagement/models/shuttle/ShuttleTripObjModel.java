/*
 * Gson model for one shuttle trip, filled from JSON whose keys are named in each @SerializedName.
 * The trip holds a route, driver, vehicle, an Escort and a list of Stoppages, and the two nested
 * types are declared here. Callers read the trip through getters only; Escort alone also has
 * setters. Implementing Serializable lets the trip, with its Escort and Stoppages, go through Java
 * serialization, as long as the route, driver and vehicle types support it too.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShuttleTripObjModel implements Serializable {

    @SerializedName("CompanyId")
    @Expose
    private Long companyId;
    /**
     * Declared as Object, so Gson fills it with its generic tree values (maps, lists, strings,
     * numbers, booleans) rather than a typed model.
     */
    @SerializedName("DeviceInfo")
    @Expose
    private Object deviceInfo;
    @SerializedName("EndTime")
    @Expose
    private String endTime;
    @SerializedName("Escort")
    @Expose
    private Escort escort;
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("Route")
    @Expose
    private ShuttleTripRouteModel route;
    @SerializedName("Driver")
    @Expose
    private ShuttleDriverModel shuttleDriverModel;
    @SerializedName("Vehicle")
    @Expose
    private ShuttleVehicle shuttleVehicle;
    @SerializedName("StartTime")
    @Expose
    private String startTime;
    /**
     * Starts as an empty list, so a trip whose JSON has no "Stoppages" key yields an empty list
     * instead of null; an explicit JSON null still overwrites it with null.
     */
    @SerializedName("Stoppages")
    @Expose
    private List<Stoppages> stoppages = new ArrayList<>();
    @SerializedName("TripType")
    @Expose
    private String tripType;
    @SerializedName("VehicleChannel")
    @Expose
    private String vehicleChannel;

    public Integer getId() {
        return id;
    }

    public ShuttleTripRouteModel getRoute() {
        return route;
    }

    /**
     * Returns the field mapped from the "Vehicle" key; getDriver likewise returns the one mapped
     * from "Driver".
     */
    public ShuttleVehicle getVehicle() {
        return shuttleVehicle;
    }

    public ShuttleDriverModel getDriver() {
        return shuttleDriverModel;
    }

    public Escort getEscort() {
        return escort;
    }

    public String getVehicleChannel() {
        return vehicleChannel;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<Stoppages> getStoppages() {
        return stoppages;
    }

    public Long getCompanyId() {
        return companyId;
    }

    /**
     * Escort fields use capitalised names, and every field has a setter so callers can build or
     * change an escort by hand after parsing.
     */
    public static class Escort implements Serializable {
        @SerializedName("Address")
        @Expose
        private String Address;
        @SerializedName("BranchId")
        @Expose
        private String BranchId;
        @SerializedName("EscortCode")
        @Expose
        private String EscortCode;
        private String EscortId;
        @SerializedName("EscortName")
        @Expose
        private String EscortName;
        @SerializedName("EscortPhone")
        @Expose
        private String EscortPhone;

        public String getEscortId() {
            return EscortId;
        }

        public void setEscortId(String escortId) {
            EscortId = escortId;
        }

        public String getEscortName() {
            return EscortName;
        }

        public void setEscortName(String escortName) {
            EscortName = escortName;
        }

        public String getEscortPhone() {
            return EscortPhone;
        }

        public void setEscortPhone(String escortPhone) {
            EscortPhone = escortPhone;
        }

        public String getBranchId() {
            return BranchId;
        }

        public void setBranchId(String branchId) {
            BranchId = branchId;
        }

        public String getEscortCode() {
            return EscortCode;
        }

        public void setEscortCode(String escortCode) {
            EscortCode = escortCode;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }
    }

    /**
     * One stop of the trip, with its schedule, stop ids, planned time and position.
     */
    public static class Stoppages implements Serializable {

        @SerializedName("IsSubscribedStop")
        @Expose
        private Boolean isSubscribedStop;
        @SerializedName("ScheduleId")
        @Expose
        private Long scheduleId;
        @SerializedName("ScheduledTime")
        @Expose
        private String scheduledTime;
        @SerializedName("StopId")
        @Expose
        private Long stopId;
        /**
         * Latitude and longitude arrive as strings, so callers must parse them before using them
         * as numbers.
         */
        @SerializedName("StopLatitude")
        @Expose
        private String stopLatitude;
        @SerializedName("StopLongitude")
        @Expose
        private String stopLongitude;

        public Long getScheduleId() {
            return scheduleId;
        }

        public Long getStopId() {
            return stopId;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        /**
         * Boxed Boolean: it is null when the JSON omits the key, so callers must handle three
         * states.
         */
        public Boolean getSubscribedStop() {
            return isSubscribedStop;
        }

        public String getStopLatitude() {
            return stopLatitude;
        }

        public String getStopLongitude() {
            return stopLongitude;
        }
    }

    public String getTripType() {
        return tripType;
    }

}
