/*
 * Holds a calendar response read from JSON through Gson: a message, a success flag and a list of
 * calendar entries. The annotations map each field to its JSON key, so renaming a Java field is
 * harmless but changing an annotation string breaks the mapping. The outer object keeps its
 * entries in resObj, and each CompanyCalItem carries one calendar's ids, date range, names and two
 * loosely typed fields. Both classes print all their fields through toString.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompanyCalendarPojo{
	@SerializedName("Message")
	private String message;
	@SerializedName("res_Obj")
	private List<CompanyCalItem> resObj = new ArrayList<CompanyCalendarPojo.CompanyCalItem>();
	@SerializedName("Success")
	private boolean success;
	public String getMessage() {
		return message;
	}
	public List<CompanyCalItem> getResObj() {
		return resObj;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setResObj(List<CompanyCalItem> resObj) {
		this.resObj = resObj;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String toString(){
		// Labels the list with its JSON name res_Obj, while the other fields use their Java names;
		// each nested entry prints through CompanyCalItem.toString.
		return 
				"CompanyCalendarPojo{" + 
				"message = '" + message + '\'' + 
				",res_Obj = '" + resObj + '\'' + 
				",success = '" + success + '\'' + 
				"}";
		}



	/**
	 * Declared static so an entry can be created without an enclosing CompanyCalendarPojo.
	 */
	public static class CompanyCalItem {
		@SerializedName("TypesOfHoliday")
		private int typesOfHoliday;
		@SerializedName("CompanyId")
		private int companyId;
		@SerializedName("IsDefaultCalendar")
		private boolean isDefaultCalendar;
		@SerializedName("CalendarId")
		private int calendarId;
		/**
		 * Typed Object, so Gson fills it with whatever shape arrives: numbers come back as Double,
		 * JSON objects as maps and arrays as lists. Callers must check the runtime type before
		 * casting; reason below works the same way.
		 */
		@SerializedName("DayOffWeek")
		private Object dayOffWeek;
		/**
		 * Both ends of the range stay raw strings in whatever format the server sends, and nothing
		 * here parses or orders them.
		 */
		@SerializedName("FromDate")
		private String fromDate;
		@SerializedName("ToDate")
		private String toDate;
		@SerializedName("CalendarName")
		private String calendarName;
		@SerializedName("BranchId")
		private int branchId;
		@SerializedName("BranchName")
		private String branchName;
		@SerializedName("Reason")
		private Object reason;

		public int getBranchId() {
			return branchId;
		}

		public String getBranchName() {
			return branchName;
		}

		public int getCalendarId() {
			return calendarId;
		}

		public String getCalendarName() {
			return calendarName;
		}

		public int getCompanyId() {
			return companyId;
		}

		public Object getDayOffWeek() {
			return dayOffWeek;
		}

		public String getFromDate() {
			return fromDate;
		}

		public Object getReason() {
			return reason;
		}

		public String getToDate() {
			return toDate;
		}

		public int getTypesOfHoliday() {
			return typesOfHoliday;
		}

		public boolean isIsDefaultCalendar() {
			return isDefaultCalendar;
		}


		public void setBranchId(int branchId) {
			this.branchId = branchId;
		}

		public void setBranchName(String branchName) {
			this.branchName = branchName;
		}

		public void setCalendarId(int calendarId) {
			this.calendarId = calendarId;
		}

		public void setCalendarName(String calendarName) {
			this.calendarName = calendarName;
		}

		public void setCompanyId(int companyId) {
			this.companyId = companyId;
		}

		public void setDayOffWeek(Object dayOffWeek) {
			this.dayOffWeek = dayOffWeek;
		}

		public void setFromDate(String fromDate) {
			this.fromDate = fromDate;
		}

		public void setIsDefaultCalendar(boolean isDefaultCalendar) {
			this.isDefaultCalendar = isDefaultCalendar;
		}

		public void setReason(Object reason) {
			this.reason = reason;
		}

		public void setToDate(String toDate) {
			this.toDate = toDate;
		}

		public void setTypesOfHoliday(int typesOfHoliday) {
			this.typesOfHoliday = typesOfHoliday;
		}

		@Override
		public String toString(){
			// The printed label is ResObjItem, not the class name, so log searches must use that
			// text.
			return
					"ResObjItem{" +
							"typesOfHoliday = '" + typesOfHoliday + '\'' +
							",companyId = '" + companyId + '\'' +
							",isDefaultCalendar = '" + isDefaultCalendar + '\'' +
							",calendarId = '" + calendarId + '\'' +
							",dayOffWeek = '" + dayOffWeek + '\'' +
							",fromDate = '" + fromDate + '\'' +
							",toDate = '" + toDate + '\'' +
							",calendarName = '" + calendarName + '\'' +
							",branchId = '" + branchId + '\'' +
							",branchName = '" + branchName + '\'' +
							",reason = '" + reason + '\'' +
							"}";
		}
	}
}
