/*
 * Sends the receiver's explicit broadcast, which schedules a repeating alarm, then fires that
 * alarm and checks that the receiving side sends refresh_tracecab_event restricted to the app's
 * own package.
 */
package com.bratador.astifleetmanagement.others.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The trip refresh alarm: set by one manifest receiver, it goes off in the other, which asks for a refresh. */
@RunWith(RobolectricTestRunner.class)
public class TraceCabSchedularReceiverTest {

    @Test
    public void theAlarmSetEveryTwoMinutesAsksTheAppToRefreshItsTrips() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, TraceCabSchedularReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 2 * 60 * 1000 is the two-minute repeat interval in milliseconds, 120000.
        assertEquals(2 * 60 * 1000, alarm.getIntervalMs());
        // Firing the alarm sends its pending intent, and the looper is idled afterwards so the
        // receiver runs and sends its own broadcast before the check.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // getPackage matches only if the refresh broadcast was limited to this package with
        // setPackage.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent ->
                "refresh_tracecab_event".equals(sent.getAction()) && app.getPackageName().equals(sent.getPackage())));
    }
}
