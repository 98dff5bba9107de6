/*
 * Serializable Gson model of a process that pairs a numeric id with a name; both fields carry
 * Expose, so builders limited to exposed fields still read and write them.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeProcess implements Serializable {
    /**
     * Primitive int, so a JSON payload without ProcessId leaves it at 0 rather than null.
     */
    @SerializedName("ProcessId")
    @Expose
    private int ProcessId;

    public int getProcessId() {
        return ProcessId;
    }

    public String getProcessName() {
        return ProcessName;
    }

    @SerializedName("ProcessName")
    @Expose
    private String ProcessName;

    public void setProcessId(int processId) {
        ProcessId = processId;
    }

    public void setProcessName(String processName) {
        ProcessName = processName;
    }


}
