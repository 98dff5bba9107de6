/*
 * Converts between the app's date and time string layouts and builds weekday-selection results
 * over a date range. The two build methods step through the range from fromDate to toDate one
 * calendar day at a time. They collect the timestamps of days whose weekday item is selected and
 * the labels of weekday items that are not, and return a Triple of (all-selected flag, leftover
 * labels, sorted timestamps). The formatting helpers share the static English-locale formatters
 * declared below. formatLongDate, formatShortDate and toDmyDate try one layout, then a second, and
 * return the input unchanged when neither parses; formatTimeOfDay and formatTime12h return null
 * instead.
 */
package com.bratador.astifleetmanagement.others.utils;

import com.taldavo.library.LoggerManager;
import com.taldavo.library.weekdaysbuttons.WeekdaysDataItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

public abstract class DateTimeFormats{
	
	/**
	 * For each day, every item whose getDayOfWeek equals Calendar.DAY_OF_WEEK (1 for Sunday
	 * through 7 for Saturday) is checked: a selected item adds that day's timestamp, and an
	 * unselected item adds its label once. The flag is true only when no matched item was
	 * unselected, so an item whose weekday never falls in the range, such as a Friday item for a
	 * Monday-to-Wednesday range, never affects it. A fromDate after toDate gives two empty lists
	 * and true.
	 */
	public static Triple<Boolean, List<String>, List<Long>> buildWeekdayResultByDay(List<WeekdaysDataItem> weekdays, Date fromDate, Date toDate) {
		List<String> filteredWeekDays = new ArrayList<>();
		List<Long> selectedDates = new ArrayList<>();
		Calendar fromCalendar = Calendar.getInstance();
		Calendar toCalendar = Calendar.getInstance();
		fromCalendar.setTime(fromDate);
		toCalendar.setTime(toDate);
		// Inclusive check, but each step keeps fromDate's time of day: with fromDate at 10:00 and
		// toDate at 09:00 two days later, the third step lands at 10:00 on the last day, which is
		// later than toDate, so that day is skipped.
		while(fromCalendar.getTimeInMillis() <= toCalendar.getTimeInMillis()) {
			int day = fromCalendar.get(Calendar.DAY_OF_WEEK);
			for (WeekdaysDataItem weekdaysDataItem : weekdays) {
				if(weekdaysDataItem.getDayOfWeek() == day) {
					if(weekdaysDataItem.isSelected()) {
						selectedDates.add(fromCalendar.getTimeInMillis());
					} else if(!filteredWeekDays.contains(weekdaysDataItem.getLabel())){
						filteredWeekDays.add(weekdaysDataItem.getLabel());
					}
				}
			}
			// Adding one DATE keeps the wall-clock time, so a daylight-saving change neither skips
			// nor repeats a day.
			fromCalendar.add(Calendar.DATE, 1);
		}
		Collections.sort(selectedDates);
		return new Triple<>(filteredWeekDays.isEmpty(), filteredWeekDays, selectedDates);
	}

	/**
	 * The whole range is walked once for each item. A selected item stops at its first matching
	 * day, records only that timestamp and removes its own label; for example, a selected Monday
	 * over two weeks yields one timestamp here but two in buildWeekdayResultByDay. Labels added
	 * during the walk stay for unselected items and for selected items whose weekday is not in the
	 * range, and any leftover label makes the flag false.
	 */
	public static Triple buildWeekdayResult(final List weekdays, Date fromDate, Date toDate) {
		List<String> filteredWeekDays = new ArrayList<>();
		List<Long> selectedDates = new ArrayList<>();
		boolean status = true;
		Calendar fromCalendar = Calendar.getInstance();
		Calendar toCalendar = Calendar.getInstance();
		for (WeekdaysDataItem weekdaysDataItem : (List<WeekdaysDataItem>) weekdays) {
			// Both calendars are reset for each item because the inner loop moves fromCalendar
			// forward.
			fromCalendar.setTime(fromDate);
			toCalendar.setTime(toDate);
			while (fromCalendar.getTimeInMillis() <= toCalendar.getTimeInMillis()) {
				if (weekdaysDataItem.getDayOfWeek() == fromCalendar.get(Calendar.DAY_OF_WEEK) && weekdaysDataItem.isSelected()) {
					selectedDates.add(fromCalendar.getTimeInMillis());
					filteredWeekDays.remove(weekdaysDataItem.getLabel());
					break;
				}
				String item = weekdaysDataItem.getLabel();
				if(!filteredWeekDays.contains(item)) {
					filteredWeekDays.add(item);
				}
				fromCalendar.add(Calendar.DATE,1);
			}
		}
		// Sorting is needed here because timestamps arrive grouped by item order rather than by
		// date.
		Collections.sort(selectedDates);
		if(filteredWeekDays.size() != 0) {
			status = false;
		}
		return new Triple<>(status, filteredWeekDays, selectedDates);
	}
	
	static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	static DateFormat dayAndWeekdayFormat = new SimpleDateFormat("dd,EEE", Locale.ENGLISH);
	static DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
	static SimpleDateFormat time12hFormat = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
	static DateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
	public static DateFormat dmyDateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
	/** The current date and time as TimeUtils.getCurrentDateTimeString writes it, in the zone it sets. */
	public static DateFormat currentDateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
	static DateFormat dmyHourMinuteFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
	static DateFormat weekdayFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
	static SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
	public static SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMMM, EEEE", Locale.ENGLISH);
	static SimpleDateFormat dmyDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
	static Integer[] weekdayOrder = {
			Calendar.SUNDAY,
			Calendar.TUESDAY,
			Calendar.WEDNESDAY,
			Calendar.THURSDAY,
			Calendar.FRIDAY,
			Calendar.SATURDAY,
			Calendar.MONDAY
	};

	/**
	 * Formats the current instant in 24-hour HH:mm:ss form, for example 14:05:09.
	 */
	public static String getCurrentTime() {
		Date date = new Date();
		return timeFormat.format(date);
	}

	/**
	 * parse(String) ignores text after a match, so an input that also carries seconds still
	 * matches the first layout; the output has a two-digit day, the full month name and the full
	 * weekday name.
	 */
	public static String formatLongDate(String str){
		Date date = null;
		try {
			date = dmyHourMinuteFormat.parse(str);
		} catch (ParseException e) {
			try {
				date = dmyDateFormat.parse(str);
			} catch (ParseException pe) {
				LoggerManager.getInstance().logException(pe);
			}
		}
		if(date != null){
			return longDateFormat.format(date);
		}
		return str;
	}

	/**
	 * Same fallback chain as formatLongDate, but a failed second parse is not logged, and the
	 * output has the form "dd MMM yyyy".
	 */
	public static String formatShortDate(String str){
		Date date = null;
		try {
			date = dmyHourMinuteFormat.parse(str);
		} catch (ParseException e) {
			try {
				date = dmyDateFormat.parse(str);
			} catch (ParseException pe) {
			}
		}
		if(date != null){
			return shortDateFormat.format(date);
		}
		return str;
	}

	/**
	 * The local timeFormat hides the static field of the same name and uses the default locale.
	 * Only the HH:mm part of a "dd-MM-yyyy HH:mm" input is returned, so "dd-MM-yyyy 14:30" becomes
	 * "14:30".
	 */
	public static String formatTimeOfDay(String str) {
		try {
			DateFormat timeFormat = new
					SimpleDateFormat("dd-MM-yyyy HH:mm");
			SimpleDateFormat outputFormat = new
					SimpleDateFormat("HH:mm");
			return outputFormat.format(timeFormat.parse(str));
		}
		catch (ParseException e){
			LoggerManager.getInstance().logException(e);
		}
		return null;
	}

	/**
	 * The millisecond difference is truncated toward zero, so 47 hours gives 1 and minus 47 hours
	 * gives -1; the result is negative when two comes before one.
	 */
	public  static long daysBetween(Date one, Date two) {
		return TimeUnit.DAYS.convert(two.getTime() - one.getTime(), TimeUnit.MILLISECONDS);
	}

	/**
	 * Drops the time part: "dd-MM-yyyy HH:mm:ss" input is reprinted as "dd-MM-yyyy", and date-only
	 * input passes through the fallback layout.
	 */
	public static String toDmyDate(String str){
		Date date = null;
		try {
			date = dmyDateTimeFormat.parse(str);
		} catch (ParseException e) {
			try {
				date = dmyDateFormat.parse(str);
			} catch (ParseException pe) {
				LoggerManager.getInstance().logException(pe);
			}
		}
		if(date != null){
			return dmyDateFormat.format(date);
		}
		return str;
	}

	/**
	 * Turns 24-hour "HH:mm:ss" into "h:mm a", so "14:05:00" becomes "2:05 PM"; when parsing fails
	 * it logs and returns null.
	 */
	public static String formatTime12h(String str){
		Date date = null;
		try {
			date = timeFormat.parse(str);
			if(date != null){
				return time12hFormat.format(date);
			}
		} catch (ParseException e) {
			LoggerManager.getInstance().logException(e);
		}
		return null;
	}
}
