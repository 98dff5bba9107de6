/*
 * Plain data holder for one co-passenger: name, phone, ETA text, employee code, boarding and leave
 * flags, and an int id. Booleans default to false and the id defaults to 0.
 */
package com.bratador.astifleetmanagement.models;

public class CopassengerList {
    private String EmployeeName;
    private String PhoneNumber;
    private String ETA;
    private String EmployeeCode;
    private boolean IsBoarded;
    private boolean IsOnLeave;
    private int CorrespondingId;

    public int getCorrespondingId() {
        return CorrespondingId;
    }

    public void setCorrespondingId(int correspondingId) {
        CorrespondingId = correspondingId;
    }
    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getETA() {
        return ETA;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public boolean isBoarded() {
        return IsBoarded;
    }

    public void setBoarded(boolean boarded) {
        IsBoarded = boarded;
    }

    public boolean isOnLeave() {
        return IsOnLeave;
    }

    public void setOnLeave(boolean onLeave) {
        IsOnLeave = onLeave;
    }
}
