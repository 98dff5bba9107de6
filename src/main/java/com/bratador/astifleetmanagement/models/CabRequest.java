/*
 * Holds one cab request summary as ten string fields: employee name, id and code, pickup and drop
 * addresses, start and end dates, a shift time, a type and a corresponding id. No constructor is
 * declared, so the fields begin null and are filled through setters. Getters return what was
 * stored, and dates and shift time stay unparsed text.
 */
package com.bratador.astifleetmanagement.models;

public class CabRequest {
    private String PickupAddress;

    private String EndDate;

    private String StartDate;

    private String Type;

    private String DropAddress;

    private String EmpCode;

    private String EmployeeName;

    private String EmployeeId;

    private String CorrespondingId;

    /**
     * ShiftTime has a getter and a setter but is not included in toString.
     */
    private String ShiftTime;

    public String getCorrespondingId() {
        return CorrespondingId;
    }

    public String getDropAddress() {
        return DropAddress;
    }

    public String getEmpCode() {
        return EmpCode;
    }

    public String getEmployeeId() {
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

    public String getShiftTime() {
        return ShiftTime;
    }

    public String getStartDate() {
        return StartDate;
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

    public void setEmpCode(String EmpCode) {
        this.EmpCode = EmpCode;
    }

    public void setEmployeeId(String EmployeeId) {
        this.EmployeeId = EmployeeId;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public void setPickupAddress(String PickupAddress) {
        this.PickupAddress = PickupAddress;
    }

    public void setShiftTime(String ShiftTime) {
        this.ShiftTime = ShiftTime;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    @Override
    public String toString() {
        // Prints nine fields under the label ClassPojo, in declaration order up to
        // CorrespondingId. ShiftTime, declared last, is not printed, so two requests that differ
        // only in shift time print identically.
        return "ClassPojo [PickupAddress = " + PickupAddress + ", EndDate = " + EndDate + ", StartDate = " + StartDate + ", Type = " + Type + ", DropAddress = " + DropAddress + ", EmpCode = " + EmpCode + ", EmployeeName = " + EmployeeName + ", EmployeeId = " + EmployeeId + ", CorrespondingId = " + CorrespondingId + "]";
    }
}
