/*
 * Holds one bus trip entry: registration number, route name, schedule and stop ids, start and end
 * times, trip status, direction, driver image URL, vehicle name and channel, plus a selection
 * flag. Each field has a getter and a setter with no checks. No constructor is declared, so the
 * strings start null and the flag starts false.
 */
package com.bratador.astifleetmanagement.models;

public class BusDetailsData {
    /**
     * These fields have no access modifier, so any class in this package can read or write them
     * directly without going through the setters.
     */
    String RegNo;
    String RouteName;
    String ScheduleId;
    String StopId;
    String StartTime;
    String EndTime;
    String TripStatus;
    String Direction;
    String DriverImageUrl;
    String VehicleName;
    String VehicleChannel;
    /**
     * Selection state starts false and changes only through setSelected or direct access from
     * within the package. It is kept apart from the trip data fields.
     */
    boolean isSelected = false;

    public String getDirection() {
        return Direction;
    }

    public String getDriverImageUrl() {
        return DriverImageUrl;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getRegNo() {
        return RegNo;
    }

    public String getRouteName() {
        return RouteName;
    }

    public String getScheduleId() {
        return ScheduleId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getStopId() {
        return StopId;
    }

    public String getTripStatus() {
        return TripStatus;
    }

    public String getVehicleChannel() {
        return VehicleChannel;
    }

    public String getVehicleName() {
        return VehicleName;
    }

    public boolean isSelected() {return isSelected;}

    public void setDirection(String direction) {
        Direction = direction;
    }

    public void setDriverImageUrl(String driverImageUrl) {
        DriverImageUrl = driverImageUrl;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setRegNo(String regNo) {
        RegNo = regNo;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public void setScheduleId(String scheduleId) {
        ScheduleId = scheduleId;
    }

    /**
     * The boolean pair is named isSelected and setSelected, following the boolean accessor
     * convention rather than the field name.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setStopId(String stopId) {
        StopId = stopId;
    }

    public void setTripStatus(String tripStatus) {
        TripStatus = tripStatus;
    }

    public void setVehicleChannel(String vehicleChannel) {
        VehicleChannel = vehicleChannel;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }


}
