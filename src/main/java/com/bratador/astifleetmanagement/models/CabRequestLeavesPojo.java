/*
 * Pairs a request id with an array of leave entries held as strings.
 */
package com.bratador.astifleetmanagement.models;

public class CabRequestLeavesPojo {
    private String[] Leaves;

    private String RequestId;

    public String[] getLeaves() {
        return Leaves;
    }

    public String getRequestId() {
        return RequestId;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getLeaves.
     */
    public void setLeaves(String[] Leaves) {
        this.Leaves = Leaves;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }
}
