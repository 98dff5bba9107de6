package com.bratador.astifleetmanagement.models.ResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One module of the company's app menu ("res_Obj" of the module list): its name and whether it is
 * enabled (1) or not.
 */
public class Module {

    @SerializedName("ModuleName")
    @Expose
    private String moduleName;
    @SerializedName("IsEnabled")
    @Expose
    private int isEnabled;

    public String getModuleName() {
        return moduleName;
    }

    public int getIsEnabled() {
        return isEnabled;
    }
}
