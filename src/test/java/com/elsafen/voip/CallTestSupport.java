package com.elsafen.voip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.elsafen.voip.call.CallActivity;
import com.elsafen.voip.call.TrackLifecycleApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fleetserver.FleetServer;
import io.livekit.android.LiveKit;
import io.livekit.android.room.Room;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * What the call tests share: the token server (the server stand-in), the call settings, and the
 * other side of a call, a second room of the in-process media server.
 */
public final class CallTestSupport {

    public static final String MEDIA_URL = "wss://media.test/";

    private CallTestSupport() {
    }

    public static String tokenServerUrl() throws Exception {
        return "http://127.0.0.1:" + FleetServer.shared().httpPort() + "/";
    }

    /** The call details as CallUtilityManager hands them over, with the two servers set. */
    public static PtoPCallBuilder.Builder call(Application app, String me, String other) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        return new PtoPCallBuilder.Builder(app).withUserId("E-" + me).withUserName(me)
                .withParticipantId("D-" + other).withParticipantName(other).withTripId(7).withTripType(1)
                .withPlanId(3).withCallerType(2).withServerUrl(tokenServerUrl());
    }

    /** The room that the token server last handed to participant. */
    public static String roomOf(String participant) throws Exception {
        List<JsonObject> rows = FleetServer.shared().store.where("callRooms", "ParticipantName", participant);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1).get("RoomName").getAsString();
    }

    /** The other side joins room as participant, with a token of the token server. */
    public static Room join(Application app, String room, String participant) throws Exception {
        JsonObject request = new JsonObject();
        request.addProperty("participantName", participant);
        request.addProperty("roomName", room);
        HttpURLConnection http = (HttpURLConnection) new URL(tokenServerUrl() + "token").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        String token = com.google.gson.JsonParser.parseString(
                new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("token").getAsString();
        Room peer = LiveKit.INSTANCE.create(app);
        await((scope, continuation) -> peer.connect(MEDIA_URL, token, (kotlin.coroutines.Continuation) continuation));
        return peer;
    }

    /** A call placed by me and joined by other: the call screen and the other side's room. */
    public static final class Call {
        public ActivityController<CallActivity> screen;
        public Room other;
    }

    /** Places a call as PtoPCallBuilder does, and has the other side join it. */
    public static Call connectedCall(Application app, String me, String other) throws Exception {
        PtoPCallBuilder.Builder builder = call(app, me, other);
        builder.withLiveUrl(MEDIA_URL);
        builder.build2().startCall(true);
        Call call = new Call();
        call.screen = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor("the room", () -> Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
        call.other = join(app, roomOf(me), other);
        await((scope, continuation) -> call.other.getLocalParticipant().setMicrophoneEnabled(true, (kotlin.coroutines.Continuation) continuation));
        waitFor("the audio screen", () -> call.screen.get().getSupportFragmentManager().findFragmentByTag("active_call") != null);
        return call;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void await(kotlin.jvm.functions.Function2 block) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    /** Runs the main looper until condition holds (the call's work runs on other threads too). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
