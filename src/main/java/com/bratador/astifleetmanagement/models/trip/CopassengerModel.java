/*
 * Holds one co-passenger of a trip as Gson reads it from or writes it to JSON, each field bound to
 * a PascalCase key through @SerializedName; TripResultModel carries a list of these. Implementing
 * Serializable lets instances travel inside the enclosing trip result through Java serialization.
 */
package com.bratador.astifleetmanagement.models.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CopassengerModel implements Serializable {
    @SerializedName("EmployeeCode")
    @Expose
    private String employeeCode;
    @SerializedName("EmployeeName")
    @Expose
    private String employeeName;
    /**
     * Kept as the raw JSON string; no time parsing happens here.
     */
    @SerializedName("ETA")
    @Expose
    private  String eta;

    /**
     * Boxed Boolean, so a missing IsBoarded key leaves it null; isBoarded() then returns null, and
     * unboxing that into a boolean throws NullPointerException.
     */
    @SerializedName("IsBoarded")
    @Expose
    private Boolean isBoarded;
    @SerializedName("IsOnLeave")
    @Expose
    private Boolean isOnLeave;
    @SerializedName("EmployeeId")
    @Expose
    private Integer employeeId;
    @SerializedName("CorrespondingId")
    @Expose
    private Integer correspondingId;
    @SerializedName("PhoneNumber")
    @Expose
    private String phoneNumber;

    public Integer getCorrespondingId() {
        return correspondingId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEta() {
        return eta;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Boolean isBoarded() {
        return isBoarded;
    }

    public Boolean isOnLeave() {
        return isOnLeave;
    }

    public void setCorrespondingId(Integer correspondingId) {
        this.correspondingId = correspondingId;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    /**
     * Named setIsBoarded while the getter is isBoarded(); Gson uses neither and writes the field
     * directly by reflection.
     */
    public void setIsBoarded(Boolean boarded) {
        isBoarded = boarded;
    }

    public void setIsOnLeave(Boolean onLeave) {
        isOnLeave = onLeave;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
