package com.taldavo.library.calendar;

import android.view.View;

import java.util.Date;

/**
 * Told what happens on a CaldroidFragment. Only onSelectDate must be written; the others do
 * nothing unless overridden.
 */
public abstract class CaldroidListener {

    /**
     * A date cell was tapped.
     */
    public abstract void onSelectDate(Date date, View view);

    /**
     * A date cell was long-pressed.
     */
    public void onLongClickDate(Date date, View view) {
    }

    /**
     * Another month is shown; month counts from 1.
     */
    public void onChangeMonth(int month, int year) {
    }

    /**
     * The calendar's views exist.
     */
    public void onCaldroidViewCreated() {
    }

    /**
     * The date cells were drawn again after refreshView.
     */
    public void onRefresh() {
    }

    /**
     * The no call no show panel's unblock button was tapped.
     */
    public void onUnblockClick() {
    }
}
