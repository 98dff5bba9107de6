/*
 * Gson-mapped description of one room: office, floor and room names and ids, room type, booking
 * flags, a seating capacity override and a list of amenities. Each @SerializedName fixes the JSON
 * key, so renaming a Java field does not change the wire format, and @Expose marks the field for a
 * Gson instance built to skip unmarked fields. The class and its Amenity inner class implement
 * Serializable, so an instance can also be written with Java serialization.
 */
package com.bratador.astifleetmanagement.models.desk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookingDeskQrCodeModel implements Serializable {
    /**
     * Null until set or filled from JSON; a response without an "amenities" key leaves it null, so
     * callers must check before iterating.
     */
    @SerializedName("amenities")
    @Expose
    private List<Amenity> amenities = null;
    @SerializedName("floorId")
    @Expose
    private Integer floorId;
    @SerializedName("floorName")
    @Expose
    private String floorName;
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Boxed Boolean, so it can be null when the key is absent; unboxing it directly, as in if
     * (getIsAvailableForBooking()), throws NullPointerException.
     */
    @SerializedName("isAvailableForBooking")
    @Expose
    private Boolean isAvailableForBooking;
    @SerializedName("isBooked")
    @Expose
    private Boolean isBooked;
    @SerializedName("officeName")
    @Expose
    private String officeName;
    /**
     * Integer, so null when absent; assigning it to an int unboxes it and throws
     * NullPointerException on null.
     */
    @SerializedName("overrideSeatingCapacity")
    @Expose
    private Integer overrideSeatingCapacity;
    @SerializedName("roomName")
    @Expose
    private String roomName;
    @SerializedName("roomTypeId")
    @Expose
    private Integer roomTypeId;
    @SerializedName("roomTypeName")
    @Expose
    private String roomTypeName;

    public List<Amenity> getAmenities() {
        return amenities;
    }

    public void setAmenities(List<Amenity> amenities) {
        this.amenities = amenities;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsAvailableForBooking() {
        return isAvailableForBooking;
    }

    public void setIsAvailableForBooking(Boolean isAvailableForBooking) {
        this.isAvailableForBooking = isAvailableForBooking;
    }

    public Boolean getIsBooked() {
        return isBooked;
    }

    public void setIsBooked(Boolean isBooked) {
        this.isBooked = isBooked;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public Integer getOverrideSeatingCapacity() {
        return overrideSeatingCapacity;
    }

    public void setOverrideSeatingCapacity(Integer overrideSeatingCapacity) {
        this.overrideSeatingCapacity = overrideSeatingCapacity;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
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

    /**
     * Non-static inner class: each instance holds a hidden reference to an enclosing
     * BookingDeskQrCodeModel, and Java serialization writes that outer object along with it. It is
     * a separate type from DeskHistoryModel.Amenity even though the fields match.
     */
    public class Amenity implements Serializable {
        @SerializedName("amenityIcon")
        @Expose
        private String amenityIcon;
        @SerializedName("amenityName")
        @Expose
        private String amenityName;

        public String getAmenityIcon() {
            return amenityIcon;
        }

        public void setAmenityIcon(String amenityIcon) {
            this.amenityIcon = amenityIcon;
        }

        public String getAmenityName() {
            return amenityName;
        }

        public void setAmenityName(String amenityName) {
            this.amenityName = amenityName;
        }
    }
}
