package com.bratador.astifleetmanagement.models;

/**
 * One stop of a shuttle schedule: the stop's details, the schedule it belongs to and the time the
 * shuttle is due there.
 */
public class StoppageTimings {

    private String scheduleId;
    private String scheduleTime;
    private StopsDetailsData stopsDetailsData;

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public StopsDetailsData getStopsDetailsData() {
        return stopsDetailsData;
    }

    public void setStopsDetailsData(StopsDetailsData stopsDetailsData) {
        this.stopsDetailsData = stopsDetailsData;
    }
}
