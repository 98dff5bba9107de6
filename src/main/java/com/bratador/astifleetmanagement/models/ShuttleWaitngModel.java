/*
 * Mutable holder for one logged record: employee, schedule, stop and vehicle ids, a position and a
 * timestamp, all as strings, plus an integer end type. Each getter and setter reads or writes one
 * field without conversion or checks.
 */
package com.bratador.astifleetmanagement.models;

public class ShuttleWaitngModel {
    String EmployeeId;
    /**
     * Primitive int, so it reads 0 until setEndType is called; this code gives no meaning to
     * particular values.
     */
    int EndType;
    /**
     * Latitude, Longitude and LogDateTime are strings with no format enforced and are not parsed
     * here.
     */
    String Latitude;
    String LogDateTime;
    String Longitude;
    String ScheduleId;
    String StopId;
    String VehicleId;

    public String getEmployeeId() {
        return EmployeeId;
    }

    public int getEndType() {
        return EndType;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLogDateTime() {
        return LogDateTime;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getScheduleId() {
        return ScheduleId;
    }

    public String getStopId() {
        return StopId;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public void setEndType(int endType) {
        EndType = endType;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLogDateTime(String logDateTime) {
        LogDateTime = logDateTime;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setScheduleId(String scheduleId) {
        ScheduleId = scheduleId;
    }

    public void setStopId(String stopId) {
        StopId = stopId;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }
}
