/*
 * Mutable bean for the profile: screens fill it through the setters and read it back through the
 * getters. Nothing here checks or converts a value, so what a caller sets is exactly what is later
 * read or sent.
 */
package com.bratador.astifleetmanagement.models;

/**
 * The employee's basic profile details, as shown on the profile screens and sent by
 * "UpdateBasicDetailsV2".
 */
public class MyProfilePojo {

    /**
     * Every String field stays null until its setter is called.
     */
    private String name;
    private String employeeCode;
    private String emailId;
    /**
     * Phone numbers, like the pin code, are kept as text, so leading zeros or a leading plus sign
     * survive unchanged.
     */
    private String phonenumber;
    private String alternativePhonenumber;
    private String bloodGroup;
    private String gender;
    /**
     * Both ids are int, so an id that was never set reads as 0 rather than null, and a caller
     * cannot tell it apart from a real id of 0.
     */
    private int calendarId;
    private int processId;
    private String pinCode;
    private String landMark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getAlternativePhonenumber() {
        return alternativePhonenumber;
    }

    public void setAlternativePhonenumber(String alternativePhonenumber) {
        this.alternativePhonenumber = alternativePhonenumber;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public int getProcessId() {
        return processId;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getLandMark() {
        return landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }
}
