package com.elsafen.voip.call;

import static com.elsafen.voip.CallTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.ImageView;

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

/** In a call: mute, speaker, camera and end, as the other side of the call sees them. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheRoomManager() {
        CallEventManager.Companion.getInstance().removeListener(TrackLifecycleApp.Companion.getRoomManager());
    }

    private static boolean heard(Room other, String identity) {
        RemoteParticipant participant = other.getRemoteParticipants().get(identity);
        return participant != null && participant.isMicrophoneEnabled();
    }

    @Test
    public void muteSpeakerCameraAndEnd() throws Exception {
        CallTestSupport.Call call = CallTestSupport.connectedCall(app, "Nina", "Omar");
        CallActivity screen = call.screen.get();
        AudioManager audio = app.getSystemService(AudioManager.class);
        waitFor("Nina's voice", () -> heard(call.other, "Nina"));
        // the join runs twice (from the screen, and from TrackLifecycleApp.release): let both end
        Thread.sleep(200);

        // the audio screen's mute control is the view camera_button
        screen.findViewById(R.id.camera_button).performClick();
        waitFor("muted", () -> !heard(call.other, "Nina"));
        assertTrue(audio.isMicrophoneMute());
        screen.findViewById(R.id.camera_button).performClick();
        waitFor("unmuted", () -> heard(call.other, "Nina"));
        assertFalse(audio.isMicrophoneMute());

        assertTrue(audio.isSpeakerphoneOn());
        screen.findViewById(R.id.background_image).performClick();
        assertFalse(audio.isSpeakerphoneOn());

        // the video screen: the camera button switches the camera's icon
        VideoCallFragment video = new VideoCallFragment();
        Bundle arguments = new Bundle();
        arguments.putString("com.elsafen.voip.TO_PARTICIPANT_NAME", "Omar");
        video.setArguments(arguments);
        screen.getSupportFragmentManager().beginTransaction()
                .replace(R.id.call_fragment_container, video, "active_video_call").commitNow();
        ImageView camera = video.requireView().findViewById(R.id.camera_button);
        camera.performClick();
        assertEquals(R.drawable.drawableThird, shadowOf(camera.getDrawable()).getCreatedFromResId());

        // end: asked first, then the other side sees the caller leave
        video.requireView().findViewById(R.id.mute_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the call screen closed", screen::isFinishing);
        call.screen.pause().stop().destroy();
        waitFor("the call over for Omar", () -> call.other.getRemoteParticipants().isEmpty());
    }
}
