/*
 * Callback delivering fetched schedules as a raw list, or a failure.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface SubscribedSchedulesDataListener {

    void onSchedulesFetchFailed();

    void onSchedulesFetchSuccess(List result);
}
