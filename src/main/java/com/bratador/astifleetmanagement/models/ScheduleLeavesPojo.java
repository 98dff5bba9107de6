/*
 * Plain holder for EmployeeId, ScheduleId and a Leaves string array, with no Gson annotations;
 * getLeaves returns the stored array itself, so changes through it alter this object.
 */
package com.bratador.astifleetmanagement.models;

public class ScheduleLeavesPojo {

    private Integer EmployeeId;
    private Integer ScheduleId;
    private String[] Leaves;

    public Integer getEmployeeId() {
        return EmployeeId;
    }

    public String[] getLeaves() {
        return Leaves;
    }

    public Integer getScheduleId() {
        return ScheduleId;
    }

    public void setEmployeeId(Integer employeeId) {
        EmployeeId = employeeId;
    }

    public void setLeaves(String[] leaves) {
        Leaves = leaves;
    }

    public void setScheduleId(Integer scheduleId) {
        ScheduleId = scheduleId;
    }
}
