/*
 * One entry of the schedule leave response: an employee id and a schedule id, both kept as
 * strings, plus the leave values as a list of strings. All fields start null and change only
 * through the setters.
 */
package com.bratador.astifleetmanagement.models;

import java.util.List;

public class EmployeeScheduleLeavesResObj {


    private String EmployeeId;

    public String getEmployeeId() {
        return EmployeeId;
    }

    public List<String> getLeaves() {
        return Leaves;
    }

    public String getScheduleId() {
        return ScheduleId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public void setLeaves(List<String> leaves) {
        Leaves = leaves;
    }

    public void setScheduleId(String scheduleId) {
        ScheduleId = scheduleId;
    }

    private List<String> Leaves;
    private String ScheduleId;
}
