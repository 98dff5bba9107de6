/*
 * Holds one upcoming desk or room booking read from JSON by Gson, with each field bound to its
 * JSON key through @SerializedName and @Expose. The nested Amenity type carries an icon and a name
 * for each entry in the amenities list. The class implements Serializable, so a booking and its
 * amenity list can go through Java serialization together. Every field is a boxed type, String or
 * List, so a key missing from the JSON leaves that field null, and the getters return it
 * unchanged. Dates and times stay as the raw strings received, and nothing here parses or checks
 * them.
 */
package com.bratador.astifleetmanagement.models.desk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UpcomingDeskBookingModel  implements Serializable {
    @SerializedName("amenities")
    @Expose
    private List<Amenity> amenities;
    @SerializedName("bookedBy")
    @Expose
    private String bookedBy;
    @SerializedName("bookedOn")
    @Expose
    private String bookedOn;
    @SerializedName("bookingDate")
    @Expose
    private String bookingDate;
    @SerializedName("bookingId")
    @Expose
    private Integer bookingId;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("floorName")
    @Expose
    private String floorName;
    @SerializedName("fromTime")
    @Expose
    private String fromTime;
    /**
     * Boxed Boolean: it is null when the JSON has no "isCheckedIn" key, not false.
     */
    @SerializedName("isCheckedIn")
    @Expose
    private Boolean isCheckedIn;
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

    public String getBookedBy() {
        return bookedBy;
    }

    public String getBookedOn() {
        return bookedOn;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public Integer getBookingId() {
        return bookingId;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getFromTime() {
        return fromTime;
    }

    /**
     * Unboxing a null result in a condition throws NullPointerException, so test with
     * Boolean.TRUE.equals(...) when the key may be absent.
     */
    public Boolean getIsCheckedIn() {
        return isCheckedIn;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public String getToTime() {
        return toTime;
    }

    /**
     * The list is stored as given, with no copy, so later changes to the caller's list show up in
     * this booking.
     */
    public void setAmenities(List<Amenity> amenities) {
        this.amenities = amenities;
    }

    public void setBookedBy(String bookedBy) {
        this.bookedBy = bookedBy;
    }

    public void setBookedOn(String bookedOn) {
        this.bookedOn = bookedOn;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setBookingId(Integer bookingId) {
        this.bookingId = bookingId;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setIsCheckedIn(Boolean isCheckedIn) {
        this.isCheckedIn = isCheckedIn;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    /**
     * Amenity is a non-static inner class, so each instance holds a reference to an enclosing
     * UpcomingDeskBookingModel. Built by hand, it needs one, as in booking.new Amenity(). It is
     * Serializable too, so serializing an amenity also writes that enclosing booking.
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

        public String getAmenityName() {
            return amenityName;
        }

        public void setAmenityIcon(String amenityIcon) {
            this.amenityIcon = amenityIcon;
        }

        public void setAmenityName(String amenityName) {
            this.amenityName = amenityName;
        }
    }
}
