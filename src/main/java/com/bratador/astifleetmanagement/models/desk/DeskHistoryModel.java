/*
 * Gson-mapped entry for one booking in a history list: booking id and date, from and to times, a
 * cancelled flag, office, floor, room and room type names, and the room's amenities. The date and
 * times are kept as raw strings exactly as received, with no parsing and no check that fromTime
 * comes before toTime.
 */
package com.bratador.astifleetmanagement.models.desk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so the runtime derives one from the class layout and any
 * member change alters it.
 */
public class DeskHistoryModel implements Serializable {
    /**
     * The explicit null matches the default; a JSON body without "amenities" leaves the list null,
     * so check before looping.
     */
    @SerializedName("amenities")
    @Expose
    private List<Amenity> amenities = null;
    /**
     * Kept as text with no parsing, so any date arithmetic or formatting is left to the caller.
     */
    @SerializedName("bookingDate")
    @Expose
    private String bookingDate;
    @SerializedName("bookingId")
    @Expose
    private Integer bookingId;
    @SerializedName("floorName")
    @Expose
    private String floorName;
    @SerializedName("fromTime")
    @Expose
    private String fromTime;
    /**
     * Boxed Boolean with three states, true, false and null when absent;
     * Boolean.TRUE.equals(getIsCancelled()) treats null as not cancelled without risking a
     * NullPointerException.
     */
    @SerializedName("isCancelled")
    @Expose
    private Boolean isCancelled;
    @SerializedName("officeName")
    @Expose
    private String officeName;
    @SerializedName("roomName")
    @Expose
    private String roomName;
    @SerializedName("roomTypeName")
    @Expose
    private String roomTypeName;
    @SerializedName("toTime")
    @Expose
    private String toTime;

    public List<Amenity> getAmenities() {
        return amenities;
    }

    public void setAmenities(List<Amenity> amenities) {
        this.amenities = amenities;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public Integer getBookingId() {
        return bookingId;
    }

    public void setBookingId(Integer bookingId) {
        this.bookingId = bookingId;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public Boolean getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(Boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    /**
     * Non-static inner class tied to an enclosing DeskHistoryModel; it mirrors
     * BookingDeskQrCodeModel.Amenity field for field, but the two are distinct types and cannot be
     * assigned to each other.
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
