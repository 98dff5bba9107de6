/*
 * Holds one escort's id, name, phone, branch id, code and address as a serializable value object;
 * the single constructor fills all six fields and the setters let each be replaced afterwards,
 * with no checks on the values.
 */
package com.bratador.astifleetmanagement.models.AdHoc;

import java.io.Serializable;

public class AdHocEscortPojo implements Serializable {
    /**
     * All fields are strings, including ids and codes, so any numeric meaning is left to the code
     * that reads them.
     */
    private String EscortId;
    private String EscortName;
    private String EscortPhone;
    private String BranchId;
    private String EscortCode;
    private String Address;

    /**
     * Arguments are assigned in the order given, so swapping two string arguments compiles but
     * puts values in the wrong fields.
     */
    public AdHocEscortPojo(String escortId, String escortName, String escortPhone, String branchId, String escortCode, String address) {
        EscortId = escortId;
        EscortName = escortName;
        EscortPhone = escortPhone;
        BranchId = branchId;
        EscortCode = escortCode;
        Address = address;
    }

    public String getAddress() {
        return this.Address;
    }

    public String getBranchId() {
        return this.BranchId;
    }

    public String getEscortCode() {
        return this.EscortCode;
    }

    public String getEscortId() {
        return this.EscortId;
    }

    public String getEscortName() {
        return this.EscortName;
    }

    public String getEscortPhone() {
        return this.EscortPhone;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setBranchId(String BranchId) {
        this.BranchId = BranchId;
    }

    public void setEscortCode(String EscortCode) {
        this.EscortCode = EscortCode;
    }

    public void setEscortId(String EscortId) {
        this.EscortId = EscortId;
    }

    public void setEscortName(String EscortName) {
        this.EscortName = EscortName;
    }

    public void setEscortPhone(String EscortPhone) {
        this.EscortPhone = EscortPhone;
    }

}
