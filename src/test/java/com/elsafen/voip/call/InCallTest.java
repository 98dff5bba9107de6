package com.elsafen.voip.call;

import static com.elsafen.voip.CallTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.media.AudioManager;

import androidx.appcompat.app.AlertDialog;

import com.elsafen.voip.CallTestSupport;
import com.elsafen.voip.R;
import com.elsafen.voip.listener.CallEventManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.livekit.android.room.Room;
import io.livekit.android.room.participant.RemoteParticipant;

/** In a call placed from home: mute, speaker and hang up, as the driver's side of the call sees them. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheRoomManager() {
        CallEventManager.Companion.getInstance().removeListener(TrackLifecycleApp.Companion.getRoomManager());
    }

    private static boolean heard(Room driver) {
        RemoteParticipant participant = driver.getRemoteParticipants().get(CallTestSupport.EMPLOYEE);
        return participant != null && participant.isMicrophoneEnabled();
    }

    @Test
    public void muteSpeakerAndHangUp() throws Exception {
        CallTestSupport.Call call = CallTestSupport.connectedCall(app);
        CallActivity screen = call.screen.get();
        AudioManager audio = app.getSystemService(AudioManager.class);
        waitFor("Arjun's voice", () -> heard(call.driver));
        // the join runs twice (from the screen, and from TrackLifecycleApp.release): let both end
        Thread.sleep(200);

        // the audio screen's mute control is the view camera_button
        screen.findViewById(R.id.camera_button).performClick();
        waitFor("muted", () -> !heard(call.driver));
        assertTrue(audio.isMicrophoneMute());
        screen.findViewById(R.id.camera_button).performClick();
        waitFor("unmuted", () -> heard(call.driver));
        assertFalse(audio.isMicrophoneMute());

        assertTrue(audio.isSpeakerphoneOn());
        screen.findViewById(R.id.background_image).performClick();
        assertFalse(audio.isSpeakerphoneOn());

        // hang up (the view mute_button): asked first, then the driver sees Arjun leave
        screen.findViewById(R.id.mute_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the call screen closed", screen::isFinishing);
        call.screen.pause().stop().destroy();
        waitFor("the call over for the driver", () -> call.driver.getRemoteParticipants().isEmpty());
    }
}
