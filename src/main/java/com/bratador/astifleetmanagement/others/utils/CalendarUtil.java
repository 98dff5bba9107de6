/*
 * Compares two Calendars field by field: a day match needs equal day-of-month, month and year, and
 * each check delegates to the next coarser one.
 */
package com.bratador.astifleetmanagement.others.utils;

import java.util.Calendar;

public abstract class CalendarUtil {

  public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {

    return cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
        && isSameMonth(cal1, cal2);
  }

  public static boolean isSameMonth(final Calendar cal1, final Calendar cal2) {

    return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
        && isSameYear(cal1, cal2);
  }

  public static boolean isSameYear(final Calendar cal1, final Calendar cal2) {

    return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
  }
}
