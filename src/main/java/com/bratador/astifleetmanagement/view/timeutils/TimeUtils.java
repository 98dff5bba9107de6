/*
 * Date and time helpers built on a corrected clock: the device's epoch millis plus the time
 * difference stored in PreferenceHelper. The current-date string methods apply the same difference
 * and print in Asia/Kolkata. The formatters parse an input, compare it with the corrected now, and
 * print only the time for a past or same-day value but date plus time for a later day, in 12- or
 * 24-hour style per the device setting. Several formatters are static fields used by every caller,
 * so a zone set on one stays for the others.
 */
package com.bratador.astifleetmanagement.view.timeutils;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateTimeFormats;
import com.bratador.astifleetmanagement.others.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class TimeUtils {
    /**
     * Used only by isDateRange, to parse each half of a range as a time of day.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    /**
     * Not final, and getCurrentDateString sets its zone to Asia/Kolkata. From then on
     * formatDateDashed and parseDateToCalendar also use that zone, because they share this object.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    static SimpleDateFormat dayNameDateFormat = new SimpleDateFormat("dd MMM EEEE", Locale.ENGLISH);
    /**
     * Used by parseDateTime; on a parse failure that method logs and returns null.
     */
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

    /**
     * Calendar.add rolls the month and year as needed; days = -1 gives the corrected moment one
     * day earlier, with the same time of day.
     */
    public static Calendar getCalendarPlusDays(int days) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(getCorrectedTimeMillis());
        today.add(Calendar.DATE, days);
        return today;
    }

    /**
     * Compares month, day and year read from getCalendarForDate in the device zone, so two times
     * that are hours apart match only if they fall on the same calendar day there. Returns false
     * if either date is null.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        return date1 != null && date2 != null && (getMonth(date1) == getMonth(date2) &&
                getDayOfMonth(date1) == getDayOfMonth(date2) &&
                getYear(date1) == getYear(date2));
    }

    public static boolean isBefore(Date date1, Date date2) {
        return date1 != null && date2 != null && (date1.before(date2));
    }


    public static Calendar getCorrectedCalendar() {
        Calendar correctedTime = Calendar.getInstance();
        correctedTime.setTimeInMillis(getCorrectedTimeMillis());
        return correctedTime;
    }

    /**
     * For timeMillis of zero or less, the calendar keeps the device's current time, without the
     * stored difference.
     */
    public static Calendar getCalendarFromMillis(long timeMillis) {
        Calendar newDate = Calendar.getInstance();
        if (timeMillis > 0) {
            newDate.setTimeInMillis(timeMillis);
        }
        return newDate;
    }

    /**
     * Adds the stored time difference, as getCorrectedTimeMillis does. The output is
     * always in Asia/Kolkata, whatever the device zone.
     */
    public static String getCurrentDateString() {
        String currentDate = null;
        Calendar rightNow = Calendar.getInstance();
        // This changes the zone on the shared static dateFormat, and the change persists after the
        // call.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long confirmedDifference = rightNow.getTime().getTime()
                + PreferenceHelper.getInstance().getTimeDifference();
        rightNow.setTimeInMillis(confirmedDifference);
        currentDate = dateFormat.format(rightNow.getTime());
        if (currentDate.isEmpty()) {
            rightNow = Calendar.getInstance();
            currentDate = dateFormat.format(rightNow.getTime());
        }
        return currentDate;
    }

    public static String getCurrentDateTimeString() {
        String currentDate = null;
        Calendar rightNow = Calendar.getInstance();
        // currentDateTimeFormat is a static in DateTimeFormats, so this zone change is seen by
        // every other user of it.
        DateTimeFormats.currentDateTimeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long confirmedDifference = rightNow.getTime().getTime()
                + PreferenceHelper.getInstance().getTimeDifference();
        rightNow.setTimeInMillis(confirmedDifference);
        currentDate = DateTimeFormats.currentDateTimeFormat.format(rightNow.getTime());
        if (currentDate.isEmpty()) {
            rightNow = Calendar.getInstance();
            currentDate = DateTimeFormats.currentDateTimeFormat.format(rightNow.getTime());
        }
        return currentDate;
    }

    /**
     * Reads a dd-MM-yyyy date (a time after it is ignored) and names it with its day, as
     * "20 Dec Sunday". Text that is no such date comes back unchanged.
     */
    public static String formatWithDayName(String date) {
        try {
            return dayNameDateFormat.format(DateUtil.parseDateWithFormat(date, DateUtil.MEAL_DATE_FORMAT));
        } catch (ParseException e) {
            return Commonutils.defaultIfEmpty(date, "");
        }
    }

    public static String getCurrentDateTimeSlashed() {
        Calendar rightNow = Calendar.getInstance();
        // A new formatter on each call, so the zone set here does not leak to other methods.
        SimpleDateFormat dateFormat =new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long confirmedDifference = rightNow.getTime().getTime() + PreferenceHelper.getInstance().getTimeDifference();
        rightNow.setTimeInMillis(confirmedDifference);
        String currentDate = dateFormat.format(rightNow.getTime());
        if (currentDate == null || currentDate.isEmpty() ) {
            rightNow = Calendar.getInstance();
            currentDate = dateFormat.format(rightNow.getTime());
        }
        return currentDate;
    }

    public static String getCurrentDateTimeDashed() {
        Calendar rightNow = Calendar.getInstance();
        SimpleDateFormat dateFormat =new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long confirmedDifference = rightNow.getTime().getTime() + PreferenceHelper.getInstance().getTimeDifference();
        rightNow.setTimeInMillis(confirmedDifference);
        String currentDate = dateFormat.format(rightNow.getTime());
        if (currentDate == null || currentDate.isEmpty() ) {
            rightNow = Calendar.getInstance();
            currentDate = dateFormat.format(rightNow.getTime());
        }
        return currentDate;
    }

    /**
     * Device clock plus the stored difference (NTP time minus device time).
     */
    public static long getCorrectedTimeMillis() {
        // Example: device millis 1,000,000 with a stored difference of -2,500 gives 997,500.
        return TimeUtils.getUtcTimeMillis() + PreferenceHelper.getInstance().getTimeDifference();
    }

    public static Date parseDateTime(String dateString) {
        Date date = null;
        try {
            date = dateTimeFormat.parse(dateString);
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
        }
        return date;
    }

    public static Date getCorrectedDate() {
        Date date = new Date();
        date.setTime(getCorrectedTimeMillis());
        return date;
    }


    /**
     * Epoch millis do not depend on the calendar's zone, so UTC here does not change the value.
     * The result is returned as a boxed Long.
     */
    public static Long getUtcTimeMillis() {
        // Create a Calendar instance using the time zone
        Calendar cl = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Get the Calendar time in milliseconds since January 1, 1970.
        return cl.getTimeInMillis();
    }

    /**
     * Takes the slashed Kolkata string and parses and formats it with the same default zone, so
     * the digits carry over unchanged. Only the seconds are dropped and the slashes become dashes,
     * e.g. "dd/MM/yyyy 14:07:09" becomes "dd-MM-yyyy 14:07". If parsing fails, the slashed string
     * with seconds is returned.
     */
    public static String getCurrentDateTimeHourMinute(){
        String currentDateTime = getCurrentDateTimeSlashed();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        SimpleDateFormat atdDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm",Locale.getDefault());
        String atdPickatetimedate = null;
        try {
            atdPickatetimedate = atdDateFormat.format(sdf.parse(currentDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
            atdPickatetimedate = currentDateTime;
        }
        return atdPickatetimedate;
    }

    public static int getDayOfMonth(Date date) {
        return getCalendarForDate(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth(Date date) {
        return getCalendarForDate(date).get(Calendar.MONTH);
    }

    public static int getYear(Date date) {
        return getCalendarForDate(date).get(Calendar.YEAR);
    }

    /**
     * The corrected calendar only supplies the zone and locale; clear() and setTime replace all of
     * its fields, so the result depends only on date and the device zone.
     */
    public static Calendar getCalendarForDate(Date date) {
        Calendar calendar = getCorrectedCalendar();
        calendar.clear();
        calendar.setTime(date);
        return calendar;
    }


    /**
     * The argument is a date-time string parsed by dmyDateTimeFormat, not a number. Input that
     * fails isMeaningful gives "", and a parse failure returns the input as is.
     */
    public static String formatDateWithTime(String timeInMillis) {
        try {
            if (Commonutils.isMeaningful(timeInMillis)) {
                // Parses with the shared dmyDateTimeFormat, then formatTimeOfDay picks the
                // time-only or the date-plus-time output by comparing the result with the
                // corrected now.
                Date date = DateTimeFormats.dmyDateTimeFormat.parse(timeInMillis);
                if (date != null) {
                    return formatTimeOfDay(date.getTime());
                } else {
                    return Commonutils.defaultIfEmpty(timeInMillis, "");
                }
            } else {
                return "";
            }
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
        }
        return timeInMillis;
    }

    public static String formatDateDashed(Date date) {
        return dateFormat.format(date);
    }

    /**
     * Parses dd-MM-yyyy to midnight in whatever zone the shared dateFormat has at that moment.
     * Returns null on a parse failure, after reporting it.
     */
    public static Calendar parseDateToCalendar(String rowdate) {
        try {
            Date parse = dateFormat.parse(rowdate);
            Calendar selectedDate = Calendar.getInstance();
            if (parse != null) {
                selectedDate.setTimeInMillis(parse.getTime());
            }
            return selectedDate;
        } catch (ParseException e) {
            LoggerManager.getInstance().reportException(e);
        }
        return null;
    }

    /**
     * dateOrRange must not be null. A string containing "To" is split on "To", otherwise on "-".
     * Both parts must parse as HH:mm:ss, and the start must be strictly before the end. Example:
     * "09:00:00 - 17:30:00" gives two parts and returns true; "17:30:00 To 09:00:00" returns
     * false; a dd-MM-yyyy date splits into three parts and returns false.
     */
    public static boolean isDateRange(String dateOrRange) {
        String dateSep = "-";
        if (dateOrRange.contains("To")) {
            dateSep = "To";
        }
        String[] split = dateOrRange.split(dateSep);
        if (split.length != 2) {
            return false;
        }
        Date start = null;
        Date end = null;
        try {
            start = timeFormat.parse(split[0].trim());
            end = timeFormat.parse(split[1].trim());
            if (start != null && end != null && start.before(end)) {
                return true;
            }
        } catch (ParseException e) {
        }
        return false;

    }

    public static String formatTimeOfDay(Long epochMilli) {
        try {
            // Null, zero or negative input skips formatting and ends at the empty-string return.
            if (epochMilli != null && epochMilli >= 1) {
                Calendar calendarInstance = getCalendarFromMillis(epochMilli);
                Date date = calendarInstance.getTime();
                // Reads the device's 12/24-hour setting through the application context.
                boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(ApplicationController.getAppContext());
                if (is24HourFormat) {
                    SimpleDateFormat simpleDateFormat;
                    // Any time earlier than the corrected now, or on today's calendar day even if
                    // later today, prints as time only.
                    if (TimeUtils.isBefore(date, TimeUtils.getCorrectedDate()) || TimeUtils.isSameDay(date, TimeUtils.getCorrectedDate())) {
                        simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    } else {
                        // The date and time are separated by two spaces in this pattern, unlike
                        // the 12-hour one.
                        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss", Locale.ENGLISH);
                    }
                    return simpleDateFormat.format(date);
                } else {
                    SimpleDateFormat simpleDateFormat;
                    if (TimeUtils.isBefore(date, TimeUtils.getCorrectedDate()) || TimeUtils.isSameDay(date, TimeUtils.getCorrectedDate())) {
                        simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
                    } else {
                        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
                    }
                    return simpleDateFormat.format(date);
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
        return "";
    }

    /**
     * For a range, splits again using the same separator rule as isDateRange. Each half is
     * formatted by a recursive call and the halves are joined with " To " or " - ". A half has no
     * separator left, so isDateRange rejects it and it takes the single-date branch.
     */
    public static String formatDateOrRange(String dateRange) {
        try {
            if (Commonutils.isMeaningful(dateRange)) {
                if (TimeUtils.isDateRange(dateRange)) {
                    String separator = "To";
                    StringBuilder dateBuilder = new StringBuilder();
                    if (!dateRange.contains("To")) {
                        separator = "-";
                    }
                    String[] split = dateRange.trim().split(separator);
                    dateBuilder.append(formatDateOrRange(split[0].trim()));
                    separator = " To ";
                    if (!dateRange.contains("To")) {
                        separator = " - ";
                    }
                    dateBuilder.append(separator);
                    dateBuilder.append(formatDateOrRange(split[1].trim()));
                    return dateBuilder.toString();
                } else {
                    // Any exception from here down, including from DateUtil.parseDate, is logged
                    // with the input appended, and the method falls through to the fallback
                    // return.
                    Date date = DateUtil.parseDate(dateRange);
                    boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(ApplicationController.getAppContext());
                    if (is24HourFormat) {
                        SimpleDateFormat simpleDateFormat;
                        if (TimeUtils.isBefore(date, TimeUtils.getCorrectedDate()) || TimeUtils.isSameDay(date, TimeUtils.getCorrectedDate())) {
                            simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                        } else {
                            simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss", Locale.ENGLISH);
                        }
                        return simpleDateFormat.format(date);
                    } else {
                        SimpleDateFormat simpleDateFormat;
                        if (TimeUtils.isBefore(date, TimeUtils.getCorrectedDate()) || TimeUtils.isSameDay(date, TimeUtils.getCorrectedDate())) {
                            simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
                        } else {
                            simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
                        }
                        return simpleDateFormat.format(date);
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logError("Exception", e.getMessage() + dateRange);
        }
        // Also reached when the input fails isMeaningful.
        return Commonutils.defaultIfEmpty(dateRange, "");
    }

    /**
     * The same time-only versus date-plus-time choice as formatDateOrRange, but it parses with the
     * caller's pattern and does not handle ranges. Exceptions are swallowed without logging, and
     * the input is returned through defaultIfEmpty.
     */
    public static String formatDateWithPattern(String rawDate, String format) {
        try {
            if (Commonutils.isMeaningful(rawDate)) {
                Date date = DateUtil.parseDateWithFormat(rawDate, format);
                boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(ApplicationController.getAppContext());
                if (is24HourFormat) {
                    SimpleDateFormat simpleDateFormat;
                    if (TimeUtils.isBefore(date, TimeUtils.getCorrectedDate()) || TimeUtils.isSameDay(date, TimeUtils.getCorrectedDate())) {
                        simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    } else {
                        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss", Locale.ENGLISH);
                    }
                    return simpleDateFormat.format(date);
                } else {
                    SimpleDateFormat simpleDateFormat;
                    if (TimeUtils.isBefore(date, TimeUtils.getCorrectedDate()) || TimeUtils.isSameDay(date, TimeUtils.getCorrectedDate())) {
                        simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
                    } else {
                        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.ENGLISH);
                    }
                    return simpleDateFormat.format(date);
                }
            }
        } catch (Exception e) {
        }
        return Commonutils.defaultIfEmpty(rawDate, "");
    }
}
