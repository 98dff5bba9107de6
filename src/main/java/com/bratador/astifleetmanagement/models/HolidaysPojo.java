/*
 * Holds one holiday or non-working entry: a reason, start and end dates kept as strings, a day
 * number, and two booleans marking whether it is a holiday and whether it is non-working. The only
 * constructor sets all six fields at once. Setters can replace any single value later, with no
 * checks on the date strings or the day.
 */
package com.bratador.astifleetmanagement.models;

public class HolidaysPojo {

    private String Reason;
    private String StartDate;
    private String EndDate;

    public HolidaysPojo(String reason, String startDate, String endDate, int day, boolean isHoliday, boolean isNonWorking) {
        Reason = reason;
        StartDate = startDate;
        EndDate = endDate;
        Day = day;
        IsHoliday = isHoliday;
        IsNonWorking = isNonWorking;
    }

    private int Day;
    private boolean IsHoliday;

    public int getDay() {
        return Day;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getReason() {
        return Reason;
    }

    public String getStartDate() {
        return StartDate;
    }

    /**
     * The getters and setters drop the Is prefix (isHoliday, setHoliday) while the fields keep it,
     * so bean-style tools see properties named holiday and nonWorking.
     */
    public boolean isHoliday() {
        return IsHoliday;
    }

    public boolean isNonWorking() {
        return IsNonWorking;
    }

    public void setDay(int day) {
        Day = day;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setHoliday(boolean holiday) {
        IsHoliday = holiday;
    }

    public void setNonWorking(boolean nonWorking) {
        IsNonWorking = nonWorking;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    private boolean IsNonWorking;


}
