/*
 * Plain holder that groups three arrays for one employee (calendar, process and office-location
 * entries). They are set together through the constructor and can be replaced one by one through
 * the setters. The arrays are stored and returned exactly as given, with no copy and no null
 * check.
 */
package com.bratador.astifleetmanagement.models;

public class EmployeeOtherDetails {

    /**
     * The arguments come in calendar, process, location order, which differs from the field
     * declaration order, so callers must pass them by this signature.
     */
    public EmployeeOtherDetails(EmployeeCalendar[] calendar, EmployeeProcess[] process, EmployeeOfficeLocation[] location) {
        ProcessDetails = process;
        CalendarDetails = calendar;
        OfficeLocation =location;
    }

    private EmployeeProcess[] ProcessDetails;
    private EmployeeCalendar[] CalendarDetails;
    private EmployeeOfficeLocation[] OfficeLocation;

    public EmployeeCalendar[] getCalendarDetails() {
        return CalendarDetails;
    }

    public EmployeeOfficeLocation[] getOfficeLocation() {
        return OfficeLocation;
    }

    public EmployeeProcess[] getProcessDetails() {
        return ProcessDetails;
    }

    public void setCalendarDetails(EmployeeCalendar[] calendarDetails) {
        CalendarDetails = calendarDetails;
    }

    public void setOfficeLocation(EmployeeOfficeLocation[] officeLocation) {
        OfficeLocation = officeLocation;
    }

    public void setProcessDetails(EmployeeProcess[] processDetails) {
        ProcessDetails = processDetails;
    }
}
