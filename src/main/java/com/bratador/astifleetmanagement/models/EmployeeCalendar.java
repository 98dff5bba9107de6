/*
 * Holds one employee calendar entry: its id, its name and a default marker stored as an int rather
 * than a boolean. The fields are spelled Calender, so a name-based mapper matches only keys with
 * that spelling.
 */
package com.bratador.astifleetmanagement.models;

public class EmployeeCalendar {

	private int CalenderId;

	private String CalenderName;

	private int IsDefault;

	public int getCalenderId() {
		return CalenderId;
	}

	public String getCalenderName() {
		return CalenderName;
	}

	public int getIsDefault() {
		return IsDefault;
	}

	public void setCalenderId(int calenderId) {
		CalenderId = calenderId;
	}

	public void setCalenderName(String calenderName) {
		CalenderName = calenderName;
	}

	public void setIsDefault(int isDefault) {
		IsDefault = isDefault;
	}

}
