/*
 * Carries one ad hoc trip request as thirteen string fields: employee id, code and name, pickup
 * and drop coordinates and addresses, a start date-time, a request type, a separate type and a
 * corresponding id. The class declares no constructor, so the implicit no-argument one gives
 * all-null fields, which the setters then fill. Getters hand back whatever was stored, with no
 * checks or conversion, and toString joins every field into one bracketed line.
 */
package com.bratador.astifleetmanagement.models;

public class AdHocRequest {
    /**
     * Every field is a String, coordinates included, so numeric values must be parsed by whoever
     * reads them; a field that is never set stays null.
     */
    private String DropLat;

    private String EmpID;

    private String DropLong;

    private String PickAddress;

    private String DropAddress;

    private String CorrespondingId;

    private String EmpName;

    private String PickLat;

    private String PickLong;

    private String StartDateTime;

    private String EmpCode;

    private String RequestType;

    /**
     * Type is held apart from RequestType, and the class never links or compares the two.
     */
    private String Type;

    public String getCorrespondingId() {
        return CorrespondingId;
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

    public String getEmpCode() {
        return EmpCode;
    }

    public String getEmpID() {
        return EmpID;
    }

    public String getEmpName() {
        return EmpName;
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

    public String getRequestType() {
        return RequestType;
    }

    public String getStartDateTime() {
        return StartDateTime;
    }

    public String getType() {
        return Type;
    }

    public void setCorrespondingId(String CorrespondingId) {
        this.CorrespondingId = CorrespondingId;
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

    public void setEmpCode(String EmpCode) {
        this.EmpCode = EmpCode;
    }

    public void setEmpID(String EmpID) {
        this.EmpID = EmpID;
    }

    public void setEmpName(String EmpName) {
        this.EmpName = EmpName;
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

    public void setRequestType(String RequestType) {
        this.RequestType = RequestType;
    }

    public void setStartDateTime(String StartDateTime) {
        this.StartDateTime = StartDateTime;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields under the literal label ClassPojo and prints null for any
        // field that was never set. For example, a fresh instance gives "EmpID = null, Type =
        // null" and so on.
        return "ClassPojo [EmpID = " + EmpID + ", Type = " + Type + ", DropLong = " + DropLong + ", PickAddress = " + PickAddress + ", DropAddress = " + DropAddress + ", DropLat = " + DropLat + ", CorrespondingId = " + CorrespondingId + ", StartDateTime = " + StartDateTime + ", EmpName = " + EmpName + ", PickLat = " + PickLat + ", PickLong = " + PickLong + ", EmpCode = " + EmpCode + ", RequestType = " + RequestType + "]";
    }
}
