/*
 * Gson model of a schedule list response: a message, a success flag and a res_Obj array. Each
 * element of the array describes one schedule, with its route, vehicle, start and end times,
 * direction, status and a count. Unlike ShuttleReqDetailsModel, this class maps res_Obj only to a
 * list and has no custom deserializer.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShuttleScheduleModel implements Serializable {

    private final static long serialVersionUID = -4582239605813310891L;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("Success")
    @Expose
    private Boolean success;

    /**
     * This is initialized empty, so getResObj is non-null until Gson parses a response. An
     * explicit JSON null or setResObj(null) replaces it with null, so callers that iterate over it
     * should guard for that.
     */
    @SerializedName("res_Obj")
    @Expose
    private List<ResObj> resObj = new ArrayList<>();


    /**
     * This class is static, so elements can be built without an enclosing ShuttleScheduleModel
     * instance, which Gson relies on when filling the array. Its own serialVersionUID keeps its
     * Java serialization form separate from the outer class.
     */
    public static class ResObj implements Serializable {
        private static final long serialVersionUID = 8082857925156507286L;
        @SerializedName("Count")
        @Expose
        private Integer count;
        /**
         * Direction is an Integer here, while EmpShuttleReqJsonModel and RunningShuttleModel hold
         * it as a String, so convert before comparing values across these types.
         */
        @SerializedName("Direction")
        @Expose
        private Integer direction;
        /**
         * Start and end times stay as the raw strings from the server; this class does no parsing
         * or format check on them.
         */
        @SerializedName("EndTime")
        @Expose
        private String endTime;
        /**
         * The key is spelled IsRunningtrips with a lowercase t. The SerializedName must match that
         * exactly, or the flag stays null.
         */
        @SerializedName("IsRunningtrips")
        @Expose
        private Boolean isRunningtrips;
        @SerializedName("IsShuttle")
        @Expose
        private Boolean isShuttle;
        @SerializedName("RegNo")
        @Expose
        private String regNo;
        @SerializedName("RouteName")
        @Expose
        private String routeName;
        /**
         * This boxed Integer is null when the key is missing. EmpShuttleReqJsonModel takes a
         * primitive int scheduleId, so passing a null value here into its constructor throws a
         * NullPointerException on unboxing.
         */
        @SerializedName("ScheduleId")
        @Expose
        private Integer scheduleId;
        @SerializedName("StartTime")
        @Expose
        private String startTime;
        /**
         * TripStatus, like Count, is boxed, so both read as null rather than 0 when the server
         * leaves them out.
         */
        @SerializedName("TripStatus")
        @Expose
        private Integer tripStatus;
        @SerializedName("VehicleChannel")
        @Expose
        private String vehicleChannel;
        @SerializedName("VehicleName")
        @Expose
        private String vehicleName;

        /**
         * Getters
         */
        public Integer getCount() {
            return count;
        }

        public Integer getDirection() {
            return direction;
        }

        public String getEndTime() {
            return endTime;
        }

        public Boolean getIsRunningtrips() {
            return isRunningtrips;
        }

        public Boolean getIsShuttle() {
            return isShuttle;
        }

        public String getRegNo() {
            return regNo;
        }

        public String getRouteName() {
            return routeName;
        }

        public Integer getScheduleId() {
            return scheduleId;
        }

        public String getStartTime() {
            return startTime;
        }

        public Integer getTripStatus() {
            return tripStatus;
        }

        public String getVehicleChannel() {
            return vehicleChannel;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        /**
         * Setters
         */
        public void setCount(Integer count) {
            this.count = count;
        }

        public void setDirection(Integer direction) {
            this.direction = direction;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setIsRunningtrips(Boolean isRunningtrips) {
            this.isRunningtrips = isRunningtrips;
        }

        public void setIsShuttle(Boolean isShuttle) {
            this.isShuttle = isShuttle;
        }

        public void setRegNo(String regNo) {
            this.regNo = regNo;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }

        public void setScheduleId(Integer scheduleId) {
            this.scheduleId = scheduleId;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTripStatus(Integer tripStatus) {
            this.tripStatus = tripStatus;
        }

        public void setVehicleChannel(String vehicleChannel) {
            this.vehicleChannel = vehicleChannel;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }

    }


    public String getMessage() {
        return message;
    }

    public List<ResObj> getResObj() {
        return resObj;
    }

    public Boolean getSuccess() {
        return success;
    }

    /**
     * Setters
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setResObj(List<ResObj> resObj) {
        this.resObj = resObj;
    }


    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
