/*
 * Declares one no-argument callback with no result, onAttendaceUpdated, for implementers to
 * supply.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface AttendanceUpdateListener {
    public void onAttendaceUpdated();
}
