/*
 * Groups one shuttle trip assignment as Gson reads it from JSON: the keys "Vehicle", "Driver",
 * "Escort" and "Route" each decode into their own nested model, and "Stoppages" decodes into a
 * list of TripStoppages. Start time, end time and trip type stay as raw strings. Only the nested
 * Escort class has setters, so it alone can also be built or changed in code.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratador.astifleetmanagement.models.trip.TripStoppages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShuttleVehicleDriverModel implements Serializable {

    @SerializedName("CompanyId")
    @Expose
    private Long companyId;
    @SerializedName("DeviceInfo")
    @Expose
    private Object deviceInfo;
    /**
     * The field name differs from both its getter getDriver and the JSON key "Driver"; only the
     * key decides what Gson reads.
     */
    @SerializedName("Driver")
    @Expose
    private ShuttleDriverModel shuttleDriverModel;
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
    @SerializedName("StartTime")
    @Expose
    private String startTime;
    /**
     * The initializer covers a payload with no "Stoppages" key, because Gson runs the implicit
     * no-argument constructor. An explicit JSON null still overwrites it with null, which
     * getStoppages then handles.
     */
    @SerializedName("Stoppages")
    @Expose
    private List<TripStoppages> stoppages = new ArrayList<>();
    @SerializedName("TripType")
    @Expose
    private String tripType;
    @SerializedName("Vehicle")
    @Expose
    private ShuttleVehicle shuttleVehicle;
    @SerializedName("VehicleChannel")
    @Expose
    private String vehicleChannel;

    public Long getCompanyId() {
        return companyId;
    }

    public ShuttleDriverModel getDriver() {
        return shuttleDriverModel;
    }

    public String getEndTime() {
        return endTime;
    }

    public Escort getEscort() {
        return escort;
    }

    public Integer getId() {
        return id;
    }

    public ShuttleTripRouteModel getRoute() {
        return route;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Replaces a null list with an empty one, so callers can loop without a null check. It returns
     * the field itself, so adding to the returned list changes this model.
     */
    public List<TripStoppages> getStoppages() {
        if (stoppages == null) {
            stoppages = new ArrayList<TripStoppages>();
        }

        return stoppages;
    }

    public String getTripType() {
        return tripType;
    }

    public ShuttleVehicle getVehicle() {
        return shuttleVehicle;
    }

    public String getVehicleChannel() {
        return vehicleChannel;
    }

    /**
     * The class is static so Gson can create it without an enclosing instance, and it is
     * Serializable because Java serialization of the outer model fails on any field that is not.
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

        public String getAddress() {
            return Address;
        }

        public String getBranchId() {
            return BranchId;
        }

        public String getEscortCode() {
            return EscortCode;
        }

        public String getEscortId() {
            return EscortId;
        }

        public String getEscortName() {
            return EscortName;
        }

        public String getEscortPhone() {
            return EscortPhone;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public void setBranchId(String branchId) {
            BranchId = branchId;
        }

        public void setEscortCode(String escortCode) {
            EscortCode = escortCode;
        }

        /**
         * Only EscortId relies on its setter regardless of Gson settings. The other setters
         * overwrite values that Gson may already have filled from the payload.
         */
        public void setEscortId(String escortId) {
            EscortId = escortId;
        }

        public void setEscortName(String escortName) {
            EscortName = escortName;
        }

        public void setEscortPhone(String escortPhone) {
            EscortPhone = escortPhone;
        }
    }

}
