/*
 * Gson-mapped record of one booking: booking id, who it is assigned to, room id, name and type,
 * office and floor names, and the amenities attached to the room. Each @SerializedName pins a JSON
 * key, and @Expose includes the field when Gson is set to skip unexposed fields.
 */
package com.bratador.astifleetmanagement.models.desk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID declared, so the JVM computes one from the class shape,
 * and adding or removing members stops older serialized copies from being read back.
 */
public class DeskBookingRcordModel implements Serializable {
    @SerializedName("assignedTo")
    @Expose
    private String assignedTo;
    /**
     * Boxed Integer: null when absent, and unboxing it to int throws NullPointerException.
     */
    @SerializedName("bookingId")
    @Expose
    private Integer bookingId;
    /**
     * Null until set or filled from JSON; a response without this key leaves it null rather than
     * empty.
     */
    @SerializedName("bookingRoomAmenities")
    @Expose
    private List<BookingRoomAmenity> bookingRoomAmenities = null;
    @SerializedName("floorName")
    @Expose
    private String floorName;
    @SerializedName("officeName")
    @Expose
    private String officeName;
    @SerializedName("roomId")
    @Expose
    private Integer roomId;
    @SerializedName("roomName")
    @Expose
    private String roomName;
    @SerializedName("roomTypeName")
    @Expose
    private String roomTypeName;


    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public Integer getBookingId() {
        return bookingId;
    }

    public void setBookingId(Integer bookingId) {
        this.bookingId = bookingId;
    }

    public List<BookingRoomAmenity> getBookingRoomAmenities() {
        return bookingRoomAmenities;
    }

    public void setBookingRoomAmenities(List<BookingRoomAmenity> bookingRoomAmenities) {
        this.bookingRoomAmenities = bookingRoomAmenities;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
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

}
