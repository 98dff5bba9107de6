package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One employee of a reimbursement claim, read by Gson from the "res_Obj" array of the claim's
 * employee list. EmployeeType 1 marks the primary employee.
 */
public class ReimbursementEmpDetails {

    @SerializedName("EmployeeId")
    @Expose
    private Integer employeeId;
    @SerializedName("EmployeeName")
    @Expose
    private String employeeName;
    @SerializedName("EmailId")
    @Expose
    private String emailId;
    @SerializedName("EmployeeType")
    @Expose
    private int employeeType;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getEmployeeType() {
        return employeeType;
    }
}
