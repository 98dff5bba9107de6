/*
 * Robolectric tests that host CaldroidFragment in a plain FragmentActivity and check, through one
 * shared list, which listener callbacks arrive and in what order. showCalendar builds the
 * activity, hands the fragment its month and year, registers a listener that appends to the list,
 * and commits synchronously. findCell then finds a day cell by its text so a test can click it
 * like a user would.
 */
package com.taldavo.library.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaldroidFragmentTest {

    /**
     * Holds callbacks in arrival order: a Date for each selected day and a "month/year" string for
     * each month change, so a single equality check covers both kinds. JUnit builds a new test
     * instance per method, so the list starts empty in each test.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * The listener is set before the fragment is added, so callbacks made while it first shows are
     * recorded too; both tests expect the starting month as the first event.
     */
    private CaldroidFragment showCalendar(int month, int year) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaldroidFragment calendar = CaldroidFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("year", year);
        calendar.setArguments(args);
        calendar.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                events.add(date);
            }

            @Override
            public void onChangeMonth(int month, int year) {
                events.add(month + "/" + year);
            }
        });
        // commitNow runs the transaction at once, so requireView and findViewById work as soon as
        // this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        return calendar;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first TextView
     * whose text matches, or null if none does. contentEquals compares character content, so
     * styled text still matches. If the same text appears twice, the earlier child wins.
     */
    private static TextView findCell(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findCell(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedDateReachesListener() {
        CaldroidFragment calendar = showCalendar(3, 2024);

        // A missing cell makes findCell return null, so the test then fails with a
        // NullPointerException rather than an assertion.
        findCell(calendar.requireView().findViewById(com.taldavo.library.R.id.calendar_grid), "15").performClick();

        Calendar expected = Calendar.getInstance();
        // clear() zeroes the time fields; without it the expected Date would carry the current
        // time of day and never equal the selected date.
        expected.clear();
        // Calendar months count from zero, so the third month is MARCH here while the fragment's
        // arguments use 3.
        expected.set(2024, Calendar.MARCH, 15);
        // the month first shown reaches the listener too, as its screens load that month from it
        assertEquals(List.of("3/2024", expected.getTime()), events);
    }

    @Test
    public void nextMonthAfterDecemberIsJanuaryOfNextYear() {
        CaldroidFragment calendar = showCalendar(12, 2024);

        calendar.requireView().findViewById(com.taldavo.library.R.id.calendar_right_arrow).performClick();

        // Showing month 12 records "12/year"; one click on the right arrow rolls to month 1 of the
        // next year, and getMonth reports it one-based.
        assertEquals(List.of("12/2024", "1/2025"), events);
        assertEquals(1, calendar.getMonth());
        assertEquals(2025, calendar.getYear());
    }
}
