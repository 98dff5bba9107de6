package com.bratador.astifleetmanagement.models.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Shift start and end times kept as the raw JSON strings. Nothing here parses them or checks their
 * format.
 */
public class TripShiftTimeModel implements Serializable {

    @SerializedName("ShiftEndTime")
    @Expose
    private String shiftEndTime;
    @SerializedName("ShiftStartTime")
    @Expose
    private String shiftStartTime;

    public String getShiftEndTime() {
        return shiftEndTime;
    }

    public String getShiftStartTime() {
        return shiftStartTime;
    }

    public void setShiftEndTime(String shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }
}
