/*
 * Response wrapper holding a message, a success flag kept as a String, and a list of per-employee
 * schedule leave entries. It has no Gson annotations, so any JSON mapping relies on the field
 * names Message, Success and res_Obj exactly as written.
 */
package com.bratador.astifleetmanagement.models;

import java.util.List;

public class EmployeeScheduleLeavesPojo {
    private String Message;

    /**
     * The no-arg constructor leaves all three fields null until the setters run.
     */
    public EmployeeScheduleLeavesPojo() {
    }

    public String getMessage() {
        return Message;
    }

    public List<EmployeeScheduleLeavesResObj> getRes_Obj() {
        return res_Obj;
    }

    public String getSuccess() {
        return Success;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRes_Obj(List<EmployeeScheduleLeavesResObj> res_Obj) {
        this.res_Obj = res_Obj;
    }

    public void setSuccess(String success) {
        Success = success;
    }

    private List<EmployeeScheduleLeavesResObj> res_Obj;

    public EmployeeScheduleLeavesPojo(String Message, String Success, List<EmployeeScheduleLeavesResObj> res_Obj) {
        this.Message = Message;
        this.Success = Success;
        this.res_Obj = res_Obj;
    }

    private String Success;


}
