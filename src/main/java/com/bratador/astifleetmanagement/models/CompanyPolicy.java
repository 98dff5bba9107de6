package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "GetCompanyPolicy" response: whether it succeeded and the company's policies, each with
 * the employee's acceptance.
 */
public class CompanyPolicy {

    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("res_Obj")
    @Expose
    private List<CompanyPolicyResObj> companyPolicyResObj;

    public boolean getSuccess() {
        return success;
    }

    public List<CompanyPolicyResObj> getCompanyPolicyResObj() {
        return companyPolicyResObj;
    }
}
