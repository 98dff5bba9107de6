/*
 * Holds one branch and office pairing read from JSON: the two ids as Long and the names and
 * address as String. Each field is bound to a capitalised key such as "BranchId" or "OfficeId",
 * and absent keys leave fields null.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BranchWiseOfficeDetailsModel {
    /**
     * Gson matches keys case-sensitively, so a payload that uses "branchId" would not fill this
     * field. These ids are Long, while AddMealRequestModel takes Integer for branchId and
     * officeId, so copying across needs a conversion such as intValue().
     */
    @SerializedName("BranchId")
    @Expose
    private Long branchId;
    @SerializedName("BranchName")
    @Expose
    private String branchName;
    @SerializedName("OfficeAddress")
    @Expose
    private String officeAddress;
    @SerializedName("OfficeId")
    @Expose
    private Long officeId;
    @SerializedName("OfficeName")
    @Expose
    private String officeName;

    public Long getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public Long getOfficeId() {
        return officeId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public void setOfficeId(Long officeId) {
        this.officeId = officeId;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }
}
