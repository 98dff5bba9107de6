package com.elsafen.voip.call;

import static com.elsafen.voip.CallTestSupport.MEDIA_URL;
import static com.elsafen.voip.CallTestSupport.await;
import static com.elsafen.voip.CallTestSupport.join;
import static com.elsafen.voip.CallTestSupport.roomOf;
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
import com.elsafen.voip.PtoPCallBuilder;
import com.elsafen.voip.R;
import com.elsafen.voip.listener.CallEventManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.livekit.android.room.Room;
import io.livekit.android.room.participant.RemoteParticipant;
import kotlin.coroutines.Continuation;

/**
 * Outgoing call: PtoPCallBuilder opens the call screen, the token server hands out the room,
 * RoomManager joins it, CallService runs in the foreground, and the audio screen shows when the
 * other side joins.
 */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheRoomManager() {
        CallEventManager.Companion.getInstance().removeListener(TrackLifecycleApp.Companion.getRoomManager());
    }

    @Test
    public void theAudioScreenShowsWhenTheOtherSideJoins() throws Exception {
        PtoPCallBuilder.Builder builder = CallTestSupport.call(app, "Asha", "Ravi");
        builder.withLiveUrl(MEDIA_URL);
        builder.build2().startCall(true);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("voip.intent.action.call.CONNECT_OUTGOING", started.getAction());
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        FragmentManager fragments = screen.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("voip.intent.action.call.OUTGOING_CALL") instanceof OutgoingCallFragment);
        TextView status = screen.findViewById(R.id.call_status_text);
        assertEquals(screen.getString(R.string.calling), status.getText().toString());

        // the token request names a room, and RoomManager joins it
        waitFor("the room", () -> Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
        assertNotNull(roomOf("Asha"));

        // the call service starts, from the alarm that the presenter set, in the foreground
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        waitFor("the alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        CallService service = Robolectric.buildService(CallService.class, alarm).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        Room other = join(app, roomOf("Asha"), "Ravi");
        waitFor("ringing", () -> screen.getString(R.string.ringing).equals(status.getText().toString()));

        await((scope, continuation) -> other.getLocalParticipant().setMicrophoneEnabled(true, (Continuation) continuation));
        waitFor("the audio screen", () -> fragments.findFragmentByTag("active_call") instanceof AudioCallFragment);
        assertEquals("Ravi", ((TextView) screen.findViewById(R.id.name_text)).getText().toString());
        waitFor("the caller's voice", () -> {
            RemoteParticipant caller = other.getRemoteParticipants().get("Asha");
            return caller != null && caller.isMicrophoneEnabled();
        });
    }
}
