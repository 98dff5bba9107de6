/*
 * Callback for calendar data: leave, schedule and shuttle lists, the matching leave and schedule
 * models, and shuttle request details. Lists are raw List types, so the signatures do not fix the
 * element type.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.models.EmployeeLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeScheduleLeavesPojo;
import com.bratador.astifleetmanagement.models.EmployeeScheduleShuttleLeavesPojo;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleReqDetailsModel;

import java.util.List;

public interface CabCalenderDataListener {
    void onLeaveListFetched(List leaves);

    void onScheduleLeaveFetched(EmployeeScheduleLeavesPojo employeeScheduleLeavesPojo);

    void onScheduleListFetched(List list);

    void onShuttleScheduleLeaveFetched(EmployeeScheduleShuttleLeavesPojo employeeScheduleShuttleLeavesPojo);

    void onShuttleListFetched(List list);

    void onCalendarLeavesFetched(List list);

    /**
     * Failure outcome; an empty leave result is reported separately through onNoLeavesFound.
     */
    void onCalendarFetchFailed();

    void onNoLeavesFound();

    void onEmployeeLeaveFetched(EmployeeLeavesPojo employeeLeavesPojo);

    void onShuttleRequestDetailsFetched(ShuttleReqDetailsModel shuttleReqDetailsModel);
}
