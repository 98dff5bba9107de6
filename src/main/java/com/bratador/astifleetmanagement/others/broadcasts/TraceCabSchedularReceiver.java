/*
 * Schedules TraceCabRefreshReceiver through AlarmManager whenever this receiver fires. The context
 * handed to onReceive is kept in a field and read by scheduleRefresh, so that method only works
 * after onReceive has set it.
 */
package com.bratador.astifleetmanagement.others.broadcasts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.Calendar;

public class TraceCabSchedularReceiver extends BroadcastReceiver {
    private Context context;

    private void scheduleRefresh() {
        if (context != null) {
            Intent intent = new Intent(context, TraceCabRefreshReceiver.class);
            PendingIntent pi = Commonutils.getBroadcastPendingIntent(intent, 0);
            Calendar calendar = Calendar.getInstance();
            // The first firing is about 60 seconds from now.
            calendar.add(Calendar.SECOND, 60);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pi);
            // Repeats about every 120000 ms (2 minutes), starting at the same time. Inexact
            // repeating lets the system shift deliveries to batch them, and RTC_WAKEUP wakes the
            // device when an alarm is due.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    2 * 60 * 1000, pi);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (context != null) {
            scheduleRefresh();
        }
    }
}
