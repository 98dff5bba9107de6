/*
 * Opens the room screen on a named room with call permissions granted. A played driver then joins
 * that room with the camera on. The participant list must gain one row for him and lose it when he
 * disconnects, which also closes the screen.
 */
package com.elsafen.voip;

import static com.elsafen.voip.CallTestSupport.await;
import static com.elsafen.voip.CallTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fleetserver.FleetServer;
import io.livekit.android.room.Room;
import kotlin.coroutines.Continuation;

/** The room screen lists the participants whose video it receives (ParticipantAdapter). */
@RunWith(RobolectricTestRunner.class)
public class RoomLayoutActivityTest {

    @Test
    public void aParticipantsVideoIsListedUntilTheyLeave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FleetServer.shared();
        CallTestSupport.grantCallPermissions(app);
        Intent intent = new Intent(app, RoomLayoutActivity.class)
                .putExtra("com.elsafen.voip.FROM_PARTICIPANT_NAME", "Asha")
                .putExtra("com.elsafen.voip.ROOM_NAME", "room-42");
        RoomLayoutActivity screen = Robolectric.buildActivity(RoomLayoutActivity.class, intent).setup().get();
        // The progress bar hiding is taken as the sign that the screen is in the room; the status
        // text is read only after that.
        waitFor("the room", () -> screen.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        assertEquals("room-42", ((TextView) screen.findViewById(R.id.room_status_text)).getText().toString());

        Room other = CallTestSupport.driverJoins(app, "room-42");
        // The list counts participants whose video the screen receives, so the driver's camera is
        // switched on before the count is awaited.
        await((scope, continuation) -> other.getLocalParticipant().setCameraEnabled(true, (Continuation) continuation));
        RecyclerView list = screen.findViewById(R.id.participant_list);
        waitFor("the driver's video", () -> list.getAdapter().getItemCount() == 1);
        // RecyclerView makes no child views until it is measured and laid out. A 1080 by 1920 pass
        // is forced here so that row 0 exists before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(CallTestSupport.DRIVER, ((TextView) list.getChildAt(0).findViewById(R.id.participant_name)).getText().toString());

        // the driver leaves the room: his row goes, and the screen closes
        other.disconnect();
        // The count is checked only after the screen has closed, expecting the driver's row gone
        // by then.
        waitFor("the screen closed", screen::isFinishing);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
