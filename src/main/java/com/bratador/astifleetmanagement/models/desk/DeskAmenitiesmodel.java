/*
 * Gson-mapped record of one amenity: its id, a master amenity id, a branch id, a name and an icon
 * string. Fields are read and written only through plain getters and setters, and @SerializedName
 * pins each JSON key to the field name shown.
 */
package com.bratador.astifleetmanagement.models.desk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeskAmenitiesmodel implements Serializable {
    @SerializedName("branchId")
    @Expose
    private Integer branchId;
    @SerializedName("icon")
    @Expose
    private String icon;
    /**
     * Boxed ids are null when the JSON key is missing; compare them with equals, since == on
     * Integer compares references outside the small cached range of -128 to 127.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("masterAmenityId")
    @Expose
    private Integer masterAmenityId;
    @SerializedName("name")
    @Expose
    private String name;


    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMasterAmenityId() {
        return masterAmenityId;
    }

    public void setMasterAmenityId(Integer masterAmenityId) {
        this.masterAmenityId = masterAmenityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
