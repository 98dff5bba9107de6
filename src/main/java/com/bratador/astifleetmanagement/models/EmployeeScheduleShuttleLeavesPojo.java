/*
 * Gson model for the shuttle-schedule leave response: Message, Success and res_Obj are mapped by
 * SerializedName onto camel-case fields. Each list element is an instance of the nested class,
 * which carries an employee id, a shuttle schedule id and the leave strings. Unlike the plain
 * schedule leave wrapper, Success here is a Boolean and the ids are Integers.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmployeeScheduleShuttleLeavesPojo {
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("res_Obj")
    @Expose
    private List<EmployeeScheduleShuttleLeavesResObj> resObj;
    @SerializedName("Success")
    @Expose
    private Boolean success;

    public String getMessage() {
        return message;
    }

    public List<EmployeeScheduleShuttleLeavesResObj> getResObj() {
        return resObj;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResObj(List<EmployeeScheduleShuttleLeavesResObj> resObj) {
        this.resObj = resObj;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }


    /**
     * Non-static inner class, so an instance created in code needs an enclosing pojo, as in
     * outer.new EmployeeScheduleShuttleLeavesResObj().
     */
    public class EmployeeScheduleShuttleLeavesResObj
    {
        @SerializedName("EmployeeId")
        @Expose
        private Integer employeeId;
        @SerializedName("Leaves")
        @Expose
        private List<String> leaves;
        @SerializedName("ScheduleShuttleId")
        @Expose
        private Integer scheduleShuttleId;

        public Integer getEmployeeId() {
            return employeeId;
        }

        public List<String> getLeaves() {
            return leaves;
        }

        public Integer getScheduleShuttleId() {
            return scheduleShuttleId;
        }

        public void setEmployeeId(Integer employeeId) {
            this.employeeId = employeeId;
        }

        public void setLeaves(List<String> leaves) {
            this.leaves = leaves;
        }

        public void setScheduleShuttleId(Integer scheduleShuttleId) {
            this.scheduleShuttleId = scheduleShuttleId;
        }

    }

}
