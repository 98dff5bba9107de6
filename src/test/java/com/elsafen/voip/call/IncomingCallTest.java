/*
 * Tests the receiving side of a call. ring() signs the employee in, has the played driver create a
 * room for the first stored trip, and feeds the server's VOICECALL push to FcmMessageService. It
 * then starts CallService from the alarm that the push left and returns the service's foreground
 * notification. Each test acts on that notification's decline, answer or full-screen intent, and
 * ends by waiting until the driver's room has no remote participants. The @After step unregisters
 * the room manager from CallEventManager between tests.
 */
package com.elsafen.voip.call;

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
import android.content.Intent;

import com.bratador.astifleetmanagement.TripJobs;
import com.bratador.astifleetmanagement.others.services.FcmMessageService;
import com.elsafen.voip.CallTestSupport;
import com.elsafen.voip.listener.CallEventManager;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import fleetserver.FleetServer;
import fleetserver.Store;
import io.livekit.android.room.Room;

/**
 * Incoming call: the driver's app creates a room for Arjun; the server's VOICECALL push, handed to
 * FcmMessageService as the push host delivers it, raises the call notification; its decline goes
 * through HeadsUpNotificationActionReceiver and leaves a missed call, its answer opens the call
 * screen in the driver's room.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Set by ring(); its remote participants show the employee joining and leaving.
     */
    private Room driver;

    @After
    public void forgetTheRoomManager() {
        // The event manager instance outlives a single test, so the room manager is removed to
        // keep this test's listener from receiving later tests' events.
        CallEventManager.Companion.getInstance().removeListener(TrackLifecycleApp.Companion.getRoomManager());
    }

    /** Arjun signed in, the driver of his trip calls him: the notification that the call service shows. */
    private Notification ring() throws Exception {
        TripJobs.homeWithPlannedTrips();
        CallTestSupport.grantCallPermissions(app);
        Store store = FleetServer.shared().store;
        // Employee 102 and the first trip row's id go into the driver's CREATEROOM token request,
        // which is what the server's VOICECALL push is looked up by next.
        driver = CallTestSupport.driverCalls(app, "102", Store.text(store.table("trips").get(0), "TripId"));
        JsonObject push = store.find("notifications", "NotificationType", "VOICECALL");
        Map<String, String> data = new HashMap<>();
        // Only these five fields of the stored notification row are copied into the message data.
        for (String key : new String[]{"NotificationType", "NotificationMessage", "NotificationTime", "RoomId", "ParticipantId"}) {
            data.put(key, Store.text(push, key));
        }
        // The service is built and its onMessageReceived called directly with a RemoteMessage, the
        // way the push host would hand it over.
        Robolectric.buildService(FcmMessageService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("fleet@fcm.googleapis.com").setData(data).build());

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Handling the push leaves an alarm scheduled, so the service is started from the intent
        // that alarm's PendingIntent saved, with start id 1.
        waitFor("the alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        CallService service = Robolectric.buildService(CallService.class,
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent()).create().startCommand(0, 1).get();
        // The notification is read only after the app has joined the driver's room.
        waitFor("the room", () -> Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void declineRejectsTheCallAndLeavesAMissedCall() throws Exception {
        Notification call = ring();
        assertNotNull(call.fullScreenIntent);
        // The caller shown is the driver's participant name from the token request.
        assertEquals(CallTestSupport.DRIVER, ((Person) call.extras.getParcelable(Notification.EXTRA_CALL_PERSON, Person.class)).getName());

        PendingIntent decline = call.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT, PendingIntent.class);
        // The decline PendingIntent's saved intent is delivered straight to the receiver, as
        // tapping the action would.
        new HeadsUpNotificationActionReceiver().onReceive(app, shadowOf(decline).getSavedIntent());

        // The missed-call notification, id 1522, is waited for because it can appear after the
        // receiver returns.
        waitFor("the missed call", () -> shadowOf(notifications).getNotification(1522) != null);
        Notification missed = shadowOf(notifications).getNotification(1522);
        assertEquals("Missed Call From", missed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CallTestSupport.DRIVER, missed.extras.getString(Notification.EXTRA_TEXT));
        waitFor("the room left", () -> !Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
        // The employee leaving shows as the driver's room having no remote participants.
        waitFor("the driver alone", () -> driver.getRemoteParticipants().isEmpty());
    }

    @Test
    public void answerJoinsTheDriversRoomAndEndEndsIt() throws Exception {
        Notification call = ring();
        PendingIntent answer = call.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent.class);
        // Launching with the answer intent puts the screen straight into the audio-call fragment,
        // with no ringing fragment first.
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, shadowOf(answer).getSavedIntent()).setup();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("active_call") instanceof AudioCallFragment);
        waitFor("Arjun's voice at the driver's", () -> driver.getRemoteParticipants().containsKey(CallTestSupport.EMPLOYEE)
                && driver.getRemoteParticipants().get(CallTestSupport.EMPLOYEE).isMicrophoneEnabled());

        // Once joined, a notification with id 1521 is posted. Its first action ends the call, and
        // delivering that action's intent to the receiver closes the screen.
        waitFor("the joined call", () -> shadowOf(notifications).getNotification(1521) != null);
        Notification joined = shadowOf(notifications).getNotification(1521);
        assertEquals("Joined Call with", joined.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("End Call", joined.actions[0].title.toString());

        new HeadsUpNotificationActionReceiver().onReceive(app, shadowOf(joined.actions[0].actionIntent).getSavedIntent());
        waitFor("the call screen closed", () -> screen.get().isFinishing());
        assertFalse(Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
        waitFor("the driver alone", () -> driver.getRemoteParticipants().isEmpty());
    }

    /** The call screen already rings when the notification's answer is tapped: that screen takes the answer and opens the call. */
    @Test
    public void answerWhileTheCallScreenRingsOpensTheCall() throws Exception {
        Notification call = ring();
        // the device keeps the full-screen intent as it was made; Robolectric keeps the intent object, which the answer's extra changed after
        Intent ringing = new Intent(shadowOf(call.fullScreenIntent).getSavedIntent());
        // Without CALL_ACCEPTED the launch is a ringing one, so the screen shows
        // IncomingCallFragment instead of answering.
        ringing.removeExtra("com.elsafen.voip.CALL_ACCEPTED");
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, ringing).setup();
        waitFor("the ringing screen", () -> screen.get().getSupportFragmentManager().findFragmentByTag("incoming_call") instanceof IncomingCallFragment);

        PendingIntent answer = call.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent.class);
        // newIntent hands the answer to the screen that is already ringing, rather than starting a
        // second one.
        screen.newIntent(shadowOf(answer).getSavedIntent());
        waitFor("the call", () -> screen.get().getSupportFragmentManager().findFragmentByTag("active_call") instanceof AudioCallFragment);
        waitFor("Arjun's voice at the driver's", () -> driver.getRemoteParticipants().containsKey(CallTestSupport.EMPLOYEE)
                && driver.getRemoteParticipants().get(CallTestSupport.EMPLOYEE).isMicrophoneEnabled());
        // Tearing the screen down ends the call; the driver's room then empties.
        screen.pause().stop().destroy();
        waitFor("the driver alone", () -> driver.getRemoteParticipants().isEmpty());
    }
}
