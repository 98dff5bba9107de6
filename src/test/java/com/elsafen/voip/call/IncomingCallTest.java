package com.elsafen.voip.call;

import static com.elsafen.voip.CallTestSupport.MEDIA_URL;
import static com.elsafen.voip.CallTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;

import com.elsafen.voip.CallTestSupport;
import com.elsafen.voip.PtoPCallBuilder;
import com.elsafen.voip.listener.CallEventManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Incoming call: the push (handed on by FcmMessageService as CallUtilityManager.placeDirectPtoPCall
 * does) raises the call notification; its decline and end actions go through
 * HeadsUpNotificationActionReceiver, its answer opens the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @After
    public void forgetTheRoomManager() {
        CallEventManager.Companion.getInstance().removeListener(TrackLifecycleApp.Companion.getRoomManager());
    }

    /** The push's call, up to the notification that the call service shows. */
    private Notification ring(String me, String caller) throws Exception {
        PtoPCallBuilder.Builder builder = CallTestSupport.call(app, me, caller)
                .withRoomUuid("room-" + caller).withTimestamp(System.currentTimeMillis());
        builder.withLiveUrl(MEDIA_URL);
        builder.build2().startCall(false);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        waitFor("the alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        CallService service = Robolectric.buildService(CallService.class,
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent()).create().startCommand(0, 1).get();
        waitFor("the room", () -> Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void declineRejectsTheCallAndLeavesAMissedCall() throws Exception {
        Notification call = ring("Asha", "Ravi");
        assertNotNull(call.fullScreenIntent);
        assertEquals("Ravi", ((Person) call.extras.getParcelable(Notification.EXTRA_CALL_PERSON, Person.class)).getName());

        PendingIntent decline = call.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT, PendingIntent.class);
        new HeadsUpNotificationActionReceiver().onReceive(app, shadowOf(decline).getSavedIntent());

        waitFor("the missed call", () -> shadowOf(notifications).getNotification(1522) != null);
        Notification missed = shadowOf(notifications).getNotification(1522);
        assertEquals("Missed Call From", missed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ravi", missed.extras.getString(Notification.EXTRA_TEXT));
        waitFor("the room left", () -> !Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
    }

    @Test
    public void answerOpensTheCallAndEndEndsIt() throws Exception {
        Notification call = ring("Meera", "Kiran");
        PendingIntent answer = call.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent.class);
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, shadowOf(answer).getSavedIntent()).setup();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("active_call") instanceof AudioCallFragment);

        waitFor("the joined call", () -> shadowOf(notifications).getNotification(1521) != null);
        Notification joined = shadowOf(notifications).getNotification(1521);
        assertEquals("Joined Call with", joined.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("End Call", joined.actions[0].title.toString());

        new HeadsUpNotificationActionReceiver().onReceive(app, shadowOf(joined.actions[0].actionIntent).getSavedIntent());
        waitFor("the call screen closed", () -> screen.get().isFinishing());
        assertFalse(Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
    }
}
