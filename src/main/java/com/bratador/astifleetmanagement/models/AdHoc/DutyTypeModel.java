/*
 * Pairs a duty type id with its text, read from the DutyTypeId and DutyType JSON keys or built
 * directly through the two-argument constructor.
 */
package com.bratador.astifleetmanagement.models.AdHoc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DutyTypeModel implements Serializable {
    private static final long serialVersionUID = 400786518477552768L;
    @SerializedName("DutyTypeId")
    @Expose
    String dutyTypeId;
    @SerializedName("DutyType")
    @Expose
    String dutyType;

    public DutyTypeModel(String dutyTypeId, String dutyType) {
        this.dutyTypeId = dutyTypeId;
        this.dutyType = dutyType;
    }

    public String getDutyType() {
        return dutyType;
    }

    public String getDutyTypeId() {
        return dutyTypeId;
    }

    public void setDutyType(String dutyType) {
        this.dutyType = dutyType;
    }

    public void setDutyTypeId(String dutyTypeId) {
        this.dutyTypeId = dutyTypeId;
    }
}
