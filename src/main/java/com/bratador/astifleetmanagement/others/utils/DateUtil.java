package com.bratador.astifleetmanagement.others.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses the dates and times that the app's screens show: the meal service's dates
 * ("dd-MM-yyyy"), a trip's date and time ("dd-MM-yyyy HH:mm:ss", as TimeUtils.formatDateOrRange
 * gets it) and a bare time of day ("HH:mm:ss", each half of a shift's range). Compares dates by
 * calendar day in the device's time zone.
 */
public abstract class DateUtil {

    public static final String MEAL_DATE_FORMAT = "dd-MM-yyyy";

    /**
     * The first of "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy" and "HH:mm:ss" that reads the text; the
     * date and time come first, as the date alone would read its date and drop the time.
     */
    public static Date parseDate(String date) throws ParseException {
        try {
            return parseDateWithFormat(date, MEAL_DATE_FORMAT + " HH:mm:ss");
        } catch (ParseException e) {
            try {
                return parseDateWithFormat(date, MEAL_DATE_FORMAT);
            } catch (ParseException notADate) {
                return parseDateWithFormat(date, "HH:mm:ss");
            }
        }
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
