/*
 * Carries one office location change record as thirteen plain String fields, holding both the old
 * and the new office name and address. Each field has a getter and a setter, and toString joins
 * most of the fields into one line.
 */
package com.bratador.astifleetmanagement.models;

public class OfficeLocation {

    /**
     * Every value, identifiers and dates included, is a String, so callers must parse numbers or
     * dates themselves; nothing here validates them.
     */
    private String CorrespondingId;
    private String CreatedDate;
    private String EffectiveFrom;
    private String EmpCode;
    private String EmployeeId;
    private String EmployeeName;
    private String NewOfficeLocationId;
    private String OfficeAddress;
    private String OfficeName;
    /**
     * OldOfficeAddress and OldOfficeName sit beside OfficeAddress and OfficeName, so one record
     * holds both the previous and the new office.
     */
    private String OldOfficeAddress;
    private String OldOfficeName;
    /**
     * Pkey and CorrespondingId are kept as opaque strings; no method here reads or compares them.
     */
    private String Pkey;
    private String Type;

    public String getCorrespondingId() {
        return CorrespondingId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getEffectiveFrom() {
        return EffectiveFrom;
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

    public String getNewOfficeLocationId() {
        return NewOfficeLocationId;
    }

    public String getOfficeAddress() {
        return OfficeAddress;
    }

    public String getOfficeName() {
        return OfficeName;
    }

    public String getOldOfficeAddress() {
        return OldOfficeAddress;
    }

    public String getOldOfficeName() {
        return OldOfficeName;
    }

    public String getPkey() {
        return Pkey;
    }

    public String getType() {
        return Type;
    }

    public void setCorrespondingId(String correspondingId) {
        CorrespondingId = correspondingId;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setEffectiveFrom(String effectiveFrom) {
        EffectiveFrom = effectiveFrom;
    }

    public void setEmpCode(String empCode) {
        EmpCode = empCode;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setNewOfficeLocationId(String newOfficeLocationId) {
        NewOfficeLocationId = newOfficeLocationId;
    }

    public void setOfficeAddress(String officeAddress) {
        OfficeAddress = officeAddress;
    }

    public void setOfficeName(String officeName) {
        OfficeName = officeName;
    }

    public void setOldOfficeAddress(String oldOfficeAddress) {
        OldOfficeAddress = oldOfficeAddress;
    }

    public void setOldOfficeName(String oldOfficeName) {
        OldOfficeName = oldOfficeName;
    }

    public void setPkey(String pkey) {
        Pkey = pkey;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Joins twelve of the thirteen fields, leaving out EmpCode, in an order that differs from the
     * declarations. String concatenation prints null fields as the text null, and the label reads
     * ClassPojo rather than the class name.
     */
    @Override
    public String toString() {
        return "ClassPojo [OldOfficeAddress = " + OldOfficeAddress + ", OfficeAddress = " + OfficeAddress + ", OfficeName = " + OfficeName + ", Type = " + Type + ", CreatedDate = " + CreatedDate + ", OldOfficeName = " + OldOfficeName + ", Pkey = " + Pkey + ", NewOfficeLocationId = " + NewOfficeLocationId + ", EmployeeName = " + EmployeeName + ", EffectiveFrom = " + EffectiveFrom + ", CorrespondingId = " + CorrespondingId + ", EmployeeId = " + EmployeeId + "]";
    }

}
