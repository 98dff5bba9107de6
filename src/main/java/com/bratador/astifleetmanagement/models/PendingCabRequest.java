/*
 * Represents one pending cab request with its employee, shift, date range and pickup and drop
 * points, held in plain fields with one getter and one setter each. Primitive int and boolean
 * fields default to 0 and false when never set, and the String fields default to null.
 */
package com.bratador.astifleetmanagement.models;

public class PendingCabRequest {
    /**
     * Direction and RequestType are int codes whose values are not interpreted anywhere in this
     * class.
     */
    private int Direction;
    private String DropAddress;
    /**
     * DropAlso is a primitive boolean, so it cannot tell an unset value from false.
     */
    private boolean DropAlso;
    /**
     * Coordinates are stored as strings, so they must be parsed, for example with
     * Double.parseDouble, before numeric use; an empty or malformed string makes that parse throw
     * NumberFormatException.
     */
    private String DropLatitude;
    private String DropLongitude;
    private int EmployeeId;
    private String EmployeeName;
    /**
     * StartDate and EndDate are unparsed strings; nothing here orders or compares them.
     */
    private String EndDate;
    private String PickupAddress;
    private String PickupLatitude;
    private String PickupLongitude;
    /**
     * RequestId, EmployeeId and ShiftId are primitive ints, so a record that was never given one
     * reads back as 0.
     */
    private int RequestId;
    private int RequestType;
    private int ShiftId;
    /**
     * ShiftName and ShiftTime are separate strings beside ShiftId; this class keeps no link
     * between them.
     */
    private String ShiftName;
    private String ShiftTime;
    private String StartDate;

    public int getDirection() {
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

    public int getEmployeeId() {
        return EmployeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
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

    public int getRequestId() {
        return RequestId;
    }

    public int getRequestType() {
        return RequestType;
    }

    public int getShiftId() {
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

    public boolean isDropAlso() {
        return DropAlso;
    }

    public void setDirection(int direction) {
        Direction = direction;
    }

    public void setDropAddress(String dropAddress) {
        DropAddress = dropAddress;
    }

    public void setDropAlso(boolean dropAlso) {
        DropAlso = dropAlso;
    }

    public void setDropLatitude(String dropLatitude) {
        DropLatitude = dropLatitude;
    }

    public void setDropLongitude(String dropLongitude) {
        DropLongitude = dropLongitude;
    }

    public void setEmployeeId(int employeeId) {
        EmployeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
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

    public void setRequestId(int requestId) {
        RequestId = requestId;
    }

    public void setRequestType(int requestType) {
        RequestType = requestType;
    }

    public void setShiftId(int shiftId) {
        ShiftId = shiftId;
    }

    public void setShiftName(String shiftName) {
        ShiftName = shiftName;
    }

    public void setShiftTime(String shiftTime) {
        ShiftTime = shiftTime;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }
}
