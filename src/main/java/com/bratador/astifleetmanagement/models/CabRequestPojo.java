/*
 * Models a cab booking request: request, employee and shift ids, a request type and direction,
 * pickup and drop coordinates and addresses, and start and end dates, plus a prepaid flag and a
 * shift name that only their setters assign. The fifteen-argument constructor fills the core
 * request data in one step, and setters adjust individual fields afterwards. Every coordinate and
 * date is a string and passes through without parsing or checks.
 */
package com.bratador.astifleetmanagement.models;

public class CabRequestPojo {
    private String RequestId;
    private String EmployeeId;
    private String ShiftId;
    private String RequestType;
    private String PickupLatitude;
    private String PickupLongitude;
    private String DropLatitude;
    private String DropLongitude;
    private String Direction;
    private String StartDate;
    private String EndDate;
    private String PickupAddress;
    private String DropAddress;
    /**
     * isPrepaid is a primitive boolean, so it reads false unless setPrepaid(true) is called; the
     * constructor never touches it.
     */
    private boolean isPrepaid;

    private String EmployeeName;
    private boolean DropAlso;
    private String ShiftTime;
    /**
     * ShiftName is not a constructor argument, so it stays null until setShiftName is called.
     */
    private String ShiftName;


    /**
     * Parameters run request, employee and shift ids, request type, pickup latitude and longitude,
     * drop latitude and longitude, direction, start and end date, pickup and drop address,
     * employee name, then the drop-also flag. Coordinates come before addresses. Because most
     * parameters are Strings, swapping two positional arguments still compiles but stores the
     * values in the other fields.
     */
    public CabRequestPojo(String requestId, String employeeId, String shiftId, String requestType, String pickupLatitude, String pickupLongitude, String dropLatitude, String dropLongitude, String direction, String startDate, String endDate, String pickupAddress, String dropAddress, String employeeName, boolean dropAlso) {
        RequestId = requestId;
        EmployeeId = employeeId;
        ShiftId = shiftId;
        RequestType = requestType;
        PickupLatitude = pickupLatitude;
        PickupLongitude = pickupLongitude;
        DropLatitude = dropLatitude;
        DropLongitude = dropLongitude;
        Direction = direction;
        StartDate = startDate;
        EndDate = endDate;
        PickupAddress = pickupAddress;
        DropAddress = dropAddress;
        EmployeeName = employeeName;
        DropAlso = dropAlso;
    }

    public String getDirection() {
        return Direction;
    }

    public String getDropAddress() {
        return DropAddress;
    }

    public String getDropLatitude() {
        return DropLatitude;
    }

    public String getDropLongitude() {
        return DropLongitude;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getPickupAddress() {
        return PickupAddress;
    }

    public String getPickupLatitude() {
        return PickupLatitude;
    }

    public String getPickupLongitude() {
        return PickupLongitude;
    }

    public String getRequestId() {
        return RequestId;
    }

    public String getRequestType() {
        return RequestType;
    }

    public String getShiftId() {
        return ShiftId;
    }

    public String getShiftName() {
        return ShiftName;
    }

    public String getShiftTime() {
        return ShiftTime;
    }

    public String getStartDate() {
        return StartDate;
    }

    /**
     * The boolean getter uses the is prefix and is paired with setPrepaid rather than
     * setIsPrepaid.
     */
    public boolean isPrepaid() {
        return isPrepaid;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }

    public void setDropAddress(String dropAddress) {
        DropAddress = dropAddress;
    }

    public void setDropLatitude(String dropLatitude) {
        DropLatitude = dropLatitude;
    }

    public void setDropLongitude(String dropLongitude) {
        DropLongitude = dropLongitude;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setPickupAddress(String pickupAddress) {
        PickupAddress = pickupAddress;
    }

    public void setPickupLatitude(String pickupLatitude) {
        PickupLatitude = pickupLatitude;
    }

    public void setPickupLongitude(String pickupLongitude) {
        PickupLongitude = pickupLongitude;
    }

    public void setPrepaid(boolean prepaid) {
        isPrepaid = prepaid;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public void setRequestType(String requestType) {
        RequestType = requestType;
    }

    public void setShiftId(String shiftId) {
        ShiftId = shiftId;
    }

    public void setShiftName(String shiftName) {
        ShiftName = shiftName;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }
}
