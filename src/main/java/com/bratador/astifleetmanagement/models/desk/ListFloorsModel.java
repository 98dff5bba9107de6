/*
 * Gson-mapped record for one floor: floor id and name, the id of its office, and a path string for
 * the floor's layout file. Values are stored and returned unchanged; nothing here loads or checks
 * the layout path.
 */
package com.bratador.astifleetmanagement.models.desk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListFloorsModel implements Serializable {
    @SerializedName("floorId")
    @Expose
    private Integer floorId;
    /**
     * Kept as received; whether it is a relative path or a full location is decided by whatever
     * reads it.
     */
    @SerializedName("floorLayoutFilePath")
    @Expose
    private String floorLayoutFilePath;
    @SerializedName("floorName")
    @Expose
    private String floorName;
    @SerializedName("officeId")
    @Expose
    private Integer officeId;

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public String getFloorLayoutFilePath() {
        return floorLayoutFilePath;
    }

    public void setFloorLayoutFilePath(String floorLayoutFilePath) {
        this.floorLayoutFilePath = floorLayoutFilePath;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public Integer getOfficeId() {
        return officeId;
    }

    public void setOfficeId(Integer officeId) {
        this.officeId = officeId;
    }

}
