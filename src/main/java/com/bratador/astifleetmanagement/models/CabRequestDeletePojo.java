/*
 * Carries the four values of a cab-request delete, an employee id, a request id and a from and to
 * date, all as strings with plain getters and setters. No constructor is declared, and nothing
 * checks that FromDate comes before ToDate.
 */
package com.bratador.astifleetmanagement.models;

public class CabRequestDeletePojo {
    private String FromDate;

    private String EmployeeId;

    private String RequestId;

    private String ToDate;

    public String getEmployeeId() {
        return EmployeeId;
    }

    public String getFromDate() {
        return FromDate;
    }

    public String getRequestId() {
        return RequestId;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setEmployeeId(String EmployeeId) {
        this.EmployeeId = EmployeeId;
    }

    public void setFromDate(String FromDate) {
        this.FromDate = FromDate;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public void setToDate(String ToDate) {
        this.ToDate = ToDate;
    }
}
