/*
 * Holds one ad hoc request as a mutable bean: request and employee ids, pickup and drop
 * coordinates and addresses, a start date-time, a request type and integer markers. Values go in
 * through the twelve-argument constructor or one setter at a time and come back out through
 * matching getters, with nothing parsed, checked or derived. Coordinates and the start date-time
 * are kept as strings, so any conversion falls to the caller.
 */
package com.bratador.astifleetmanagement.models;

public class AdHocPojo {

    private String RequestId;
    private String EmpID;
    private String PickLat;
    private String PickLong;
    private String PickAddress;
    private String DropLat;
    private String DropLong;
    private String DropAddress;
    /**
     * The integer markers flag, Isdeleted, Noshow and IsSpecial are primitives, so each reads 0
     * when it has never been set.
     */
    private int flag;
    private String StartDateTime;
    private int Isdeleted;
    private int Noshow;
    private int IsSpecial;
    private String RequestType;


    /**
     * This constructor leaves every String field null and every int field 0, so an instance built
     * this way has to be filled through setters.
     */
    public AdHocPojo() {
    }

    public int getIsdeleted() {
        return Isdeleted;
    }

    public int getNoshow() {
        return Noshow;
    }

    public String getDropAddress() {
        return DropAddress;
    }


    public String getDropLat() {
        return DropLat;
    }

    public String getDropLong() {
        return DropLong;
    }

    public String getEmpID() {
        return EmpID;
    }

    public int getFlag() {
        return flag;
    }

    public int getIsSpecial() {
        return IsSpecial;
    }

    public String getPickAddress() {
        return PickAddress;
    }

    public String getPickLat() {
        return PickLat;
    }

    public String getPickLong() {
        return PickLong;
    }

    public String getRequestId() {
        return RequestId;
    }

    public String getRequestType() {
        return RequestType;
    }

    public String getStartDateTime() {
        return StartDateTime;
    }

    public void setDropAddress(String DropAddress) {
        this.DropAddress = DropAddress;
    }

    public void setDropLat(String DropLat) {
        this.DropLat = DropLat;
    }

    public void setDropLong(String DropLong) {
        this.DropLong = DropLong;
    }

    public void setEmpID(String EmpID) {
        this.EmpID = EmpID;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIsSpecial(int IsSpecial) {
        this.IsSpecial = IsSpecial;
    }

    public void setIsdeleted(int Isdeleted) {
        this.Isdeleted = Isdeleted;
    }

    public void setNoshow(int Noshow) {
        this.Noshow = Noshow;
    }

    public void setPickAddress(String PickAddress) {
        this.PickAddress = PickAddress;
    }

    public void setPickLat(String PickLat) {
        this.PickLat = PickLat;
    }

    public void setPickLong(String PickLong) {
        this.PickLong = PickLong;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public void setRequestType(String RequestType) {
        this.RequestType = RequestType;
    }

    public void setStartDateTime(String StartDateTime) {
        this.StartDateTime = StartDateTime;
    }

    /**
     * It sets twelve of the fourteen fields. IsSpecial stays 0 and RequestType stays null until
     * setIsSpecial and setRequestType are called. The order is flag, then startDateTime, then
     * Isdeleted and Noshow, and positional callers must follow it exactly. For example, new
     * AdHocPojo(id, emp, ..., 1, start, 0, 0) sets flag to 1 and leaves both later markers at 0.
     */
    public AdHocPojo(String requestId, String empId, String pickLat, String pickLong, String pickAddress, String dropLat, String dropLong, String dropAddress, int flag, String startDateTime ,int Isdeleted ,int Noshow) {
        RequestId = requestId;
        EmpID = empId;
        PickLat = pickLat;
        PickLong = pickLong;
        PickAddress = pickAddress;
        DropLat = dropLat;
        DropLong = dropLong;
        DropAddress = dropAddress;
        this.flag = flag;
        StartDateTime = startDateTime;
        this.Isdeleted = Isdeleted;
        this.Noshow =Noshow;
    }
}
