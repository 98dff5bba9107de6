package com.bratador.astifleetmanagement.models;

import java.util.Date;

/**
 * One holiday or non-working date of the calendar, with the reason shown when it is tapped.
 */
public class HolidayReasonPojo {

    private Date date;
    private String reason;

    public HolidayReasonPojo(Date date, String reason) {
        this.date = date;
        this.reason = reason;
    }

    public Date getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }
}
