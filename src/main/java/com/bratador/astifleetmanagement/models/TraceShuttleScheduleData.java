/*
 * Gson fills both fields by their JSON names. A missing "Success" leaves getSuccess false, and a
 * missing "res_Obj" makes getResObj return null, so callers check the list before iterating it.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "TrackShuttleSchedules" response: whether it succeeded and the shuttles to trace.
 */
public class TraceShuttleScheduleData {

    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("res_Obj")
    @Expose
    private List<TraceShuttleScheduleVehicles> resObj;

    public boolean getSuccess() {
        return success;
    }

    public List<TraceShuttleScheduleVehicles> getResObj() {
        return resObj;
    }
}
