/*
 * Gson-mapped record of one room type within a branch: type id and name, branch id and a seating
 * capacity, each with a plain getter and setter.
 */
package com.bratador.astifleetmanagement.models.desk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomTypeRecordsModel implements Serializable {
    @SerializedName("branchId")
    @Expose
    private Integer branchId;
    /**
     * Uses the same roomTypeId JSON key as BookingDeskQrCodeModel.
     */
    @SerializedName("roomTypeId")
    @Expose
    private Integer roomTypeId;
    @SerializedName("roomTypeName")
    @Expose
    private String roomTypeName;
    /**
     * Boxed Integer, null when the key is absent; BookingDeskQrCodeModel carries a separate
     * overrideSeatingCapacity, and nothing here combines the two.
     */
    @SerializedName("seatingCapacity")
    @Expose
    private Integer seatingCapacity;


    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Integer getRoomTypeId() {
        return roomTypeId;
    }

    public void setRoomTypeId(Integer roomTypeId) {
        this.roomTypeId = roomTypeId;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public Integer getSeatingCapacity() {
        return seatingCapacity;
    }

    public void setSeatingCapacity(Integer seatingCapacity) {
        this.seatingCapacity = seatingCapacity;
    }

}
