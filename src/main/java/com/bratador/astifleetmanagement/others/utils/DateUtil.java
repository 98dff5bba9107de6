package com.bratador.astifleetmanagement.others.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the dates that the meal service sends ("dd-MM-yyyy") and compares dates by calendar
 * day in the device's time zone.
 */
public abstract class DateUtil {

    public static final String MEAL_DATE_FORMAT = "dd-MM-yyyy";

    public static Date parseDate(String date) throws ParseException {
        return parseDateWithFormat(date, MEAL_DATE_FORMAT);
    }

    /**
     * format is the pattern of the input. A null input throws ParseException.
     */
    public static Date parseDateWithFormat(String date, String format) throws ParseException {
        if (date == null) {
            throw new ParseException("null date", 0);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        dateFormat.setLenient(false);
        return dateFormat.parse(date.trim());
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar one = Calendar.getInstance();
        one.setTime(first);
        Calendar two = Calendar.getInstance();
        two.setTime(second);
        return CalendarUtil.isSameDay(one, two);
    }
}
