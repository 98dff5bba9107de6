/*
 * Request body for an employee's shuttle booking, built on the client and written out by Gson
 * under the capitalized keys shown. The constructor fills seven fields. The two stop ids come
 * afterwards through their setters and stay null until set. toString renders every field for
 * logging.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmpShuttleReqJsonModel implements Serializable {
    @SerializedName("Direction")
    private String direction;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("FromDate")
    private String fromDate;
    /**
     * The list reference is stored as passed, so changes the caller makes later show up in what
     * gets serialized.
     */
    @SerializedName("RequestDays")
    private List<Integer> requestDays;
    @SerializedName("RequestedBy")
    private String requestedBy;
    /**
     * This is a primitive, so unlike the string fields it is never null and is always written out.
     */
    @SerializedName("ScheduleId")
    private int scheduleId;
    @SerializedName("StopId")
    private String stopId;
    @SerializedName("ToDate")
    private String toDate;
    @SerializedName("ToStopId")
    private String toStopId;

    /**
     * The parameters run in a different order from the JSON keys, so match them by name when
     * calling. stopId and toStopId are not taken here; set them through their setters before the
     * request is serialized.
     */
    public EmpShuttleReqJsonModel(List<Integer> requestDays, String fromDate, String toDate,
                                  String requestedBy, int scheduleId, String employeeId, String direction) {
        this.requestDays = requestDays;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.requestedBy = requestedBy;
        this.scheduleId = scheduleId;
        this.employeeId = employeeId;
        this.direction = direction;
    }

    /**
     * Getter
     */

    public String getDirection() {
        return direction;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getFromDate() {
        return fromDate;
    }

    public List<Integer> getRequestDays() {
        return requestDays;
    }

    public String getRequestedBy() {
        return requestedBy;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public String getStopId() {
        return stopId;
    }

    public String getToDate() {
        return toDate;
    }

    public String getToStopId() {
        return toStopId;
    }

    /**
     * setter
     */
    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setToStopId(String toStopId) {
        this.toStopId = toStopId;
    }

    /**
     * The output is prefixed EmpScheduleReqModel, not the class name, so log searches must use
     * that prefix. Every value, even the int scheduleId, is wrapped in single quotes, e.g.
     * scheduleId = '12'.
     */
    @Override
    public String toString() {
        return "EmpScheduleReqModel{" +
                "stopId = '" + stopId + '\'' +
                ",toStopId = '" + toStopId + '\'' +
                ",requestDays = '" + requestDays + '\'' +
                ",fromDate = '" + fromDate + '\'' +
                ",toDate = '" + toDate + '\'' +
                ",requestedBy = '" + requestedBy + '\'' +
                ",scheduleId = '" + scheduleId + '\'' +
                ",employeeId = '" + employeeId + '\'' +
                ",direction = '" + direction + '\'' +
                "}";
    }
}
