package com.elsafen.voip.call;

import static com.elsafen.voip.CallTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.elsafen.voip.CallTestSupport;
import com.elsafen.voip.R;
import com.elsafen.voip.listener.CallEventManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fleetserver.FleetServer;
import fleetserver.Store;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.RemoteParticipant;

/**
 * Outgoing call: from home's call button on a running trip whose shift takes in-app calls, the
 * call screen calls the driver; the token server keeps the room with the trip, RoomManager joins
 * it, CallService runs in the foreground, and the audio screen shows when the driver joins it.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheRoomManager() {
        CallEventManager.Companion.getInstance().removeListener(TrackLifecycleApp.Companion.getRoomManager());
    }

    @Test
    public void theDriverJoinsTheRoomKeptForTheTrip() throws Exception {
        CallActivity screen = CallTestSupport.callTheDriverFromHome(app).get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("voip.intent.action.call.OUTGOING_CALL") instanceof OutgoingCallFragment);
        assertEquals(CallTestSupport.DRIVER, ((TextView) screen.findViewById(R.id.name_text)).getText().toString());
        assertEquals(screen.getString(R.string.calling), ((TextView) screen.findViewById(R.id.call_status_text)).getText().toString());

        // Arjun's side asked for a new room for his trip, and RoomManager joined it
        String room = CallTestSupport.roomOfTheRunningTrip();
        JsonObject kept = FleetServer.shared().store.find("callRooms", "RoomName", room);
        assertEquals("2", Store.text(kept, "CallerType"));
        assertEquals("102", Store.text(kept, "EmployeeId"));
        waitFor("the room", () -> Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));

        // the call service starts, from the alarm that the presenter set, in the foreground
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        waitFor("the alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        CallService service = Robolectric.buildService(CallService.class, alarm).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        Room driver = CallTestSupport.driverJoins(app, room);
        waitFor("the audio screen", () -> fragments.findFragmentByTag("active_call") instanceof AudioCallFragment);
        assertEquals(CallTestSupport.DRIVER, ((TextView) screen.findViewById(R.id.name_text)).getText().toString());
        waitFor("Arjun's voice at the driver's", () -> {
            RemoteParticipant caller = driver.getRemoteParticipants().get(CallTestSupport.EMPLOYEE);
            return caller != null && caller.isMicrophoneEnabled();
        });
    }
}
