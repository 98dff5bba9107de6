/*
 * Records one policy acceptance as an employee id, a log time string, a policy id and a type code.
 * Gson maps each from its capitalised JSON key, and each has a getter and a setter.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PolicyAcceptance {

    @SerializedName("EmployeeId")
    @Expose
    private Integer employeeId;
    /**
     * The log time is kept as a string, so its format is whatever the caller or the JSON supplies.
     */
    @SerializedName("LogDateTime")
    @Expose
    private String logDateTime;
    @SerializedName("PolicyId")
    @Expose
    private Integer policyId;
    /**
     * Type is a boxed integer code whose meaning is not defined here; it is null when unset.
     */
    @SerializedName("Type")
    @Expose
    private Integer type;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public String getLogDateTime() {
        return logDateTime;
    }

    public Integer getPolicyId() {
        return policyId;
    }

    public Integer getType() {
        return type;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public void setLogDateTime(String logDateTime) {
        this.logDateTime = logDateTime;
    }

    public void setPolicyId(Integer policyId) {
        this.policyId = policyId;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
