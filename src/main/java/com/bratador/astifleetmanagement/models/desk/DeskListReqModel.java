/*
 * Request filter for a desk list, built through the seven-argument constructor and mapped to JSON
 * keys by Gson annotations: branch, floor ids, availability status, room type, a date range and
 * amenity ids. There is no no-argument constructor, so every caller passes all seven values, with
 * null allowed for any boxed or list argument.
 */
package com.bratador.astifleetmanagement.models.desk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeskListReqModel implements Serializable {
    /**
     * With Gson's default settings a null list is left out of the JSON instead of being sent as
     * null or an empty array.
     */
    @SerializedName("amenities")
    @Expose
    private List<Integer> amenities = null;
    @SerializedName("availabilityStatus")
    @Expose
    private Integer availabilityStatus;
    @SerializedName("branchId")
    @Expose
    private Integer branchId;
    @SerializedName("floorIds")
    @Expose
    private List<Integer> floorIds = null;
    @SerializedName("fromDate")
    @Expose
    private String fromDate;
    @SerializedName("roomType")
    @Expose
    private Integer roomType;
    @SerializedName("toDate")
    @Expose
    private String toDate;

    /**
     * Parameter order differs from field order (roomType before fromDate, amenities before
     * toDate), so positional calls must follow this signature, e.g. new DeskListReqModel(1,
     * floors, 0, 2, from, ids, to).
     */
    public DeskListReqModel(Integer branchId, List<Integer> floorIds, Integer availabilityStatus, Integer roomType, String fromDate, List<Integer> amenities, String toDate) {
        super();
        this.branchId = branchId;
        this.floorIds = floorIds;
        this.availabilityStatus = availabilityStatus;
        this.roomType = roomType;
        this.fromDate = fromDate;
        this.amenities = amenities;
        this.toDate = toDate;
    }

    public List<Integer> getAmenities() {
        return amenities;
    }

    public void setAmenities(List<Integer> amenities) {
        this.amenities = amenities;
    }

    public Integer getAvailabilityStatus() {
        return availabilityStatus;
    }

    public void setAvailabilityStatus(Integer availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public List<Integer> getFloorIds() {
        return floorIds;
    }

    public void setFloorIds(List<Integer> floorIds) {
        this.floorIds = floorIds;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public Integer getRoomType() {
        return roomType;
    }

    public void setRoomType(Integer roomType) {
        this.roomType = roomType;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

}
