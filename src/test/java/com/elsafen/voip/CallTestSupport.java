package com.elsafen.voip;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.fragments.CallConformationBottomSheetFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import fleetserver.Store;
import io.livekit.android.LiveKit;
import io.livekit.android.room.Room;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * What the call tests share: Arjun's call to the driver of his running trip, placed from home as
 * a person places it, and the driver's side of a call. The driver's app is a host, played here: it
 * asks the calls module's token server for its token and joins the media server, at the fixed hosts
 * that the calls module names (which the server stand-in serves).
 */
public final class CallTestSupport {

    public static final String DRIVER = "Ravi Kumar";
    public static final String EMPLOYEE = "Arjun Rao";
    private static final String TOKEN_SERVER = "https://p2p.example/";
    private static final String MEDIA_SERVER = "wss://p2p.example/";

    private CallTestSupport() {
    }

    /** What the call screen asks for, granted as the person grants it. */
    public static void grantCallPermissions(Application app) {
        shadowOf(app).grantPermissions(CallActivity.Companion.getAudioCallPermissions());
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Arjun, signed in with today's Evening trip running (its shift takes in-app calls), taps home's
     * call button and confirms the call: the call screen that home starts for its result.
     */
    public static ActivityController<CallActivity> callTheDriverFromHome(Application app) throws Exception {
        FragmentActivity home = (FragmentActivity) TripJobs.homeWithRunningTrip("42");
        grantCallPermissions(app);
        SignedInStart.find(home.getWindow().getDecorView(), v -> v.getId() == com.bratador.astifleetmanagement.R.id.H6).performClick();
        SignedInStart.await(() -> SignedInStart.fragment(home, CallConformationBottomSheetFragment.class) != null
                && SignedInStart.fragment(home, CallConformationBottomSheetFragment.class).getView() != null);
        View sheet = SignedInStart.fragment(home, CallConformationBottomSheetFragment.class).getView();
        sheet.findViewById(com.bratador.astifleetmanagement.R.id.n6).performClick();
        return Robolectric.buildActivity(CallActivity.class,
                SignedInStart.startedForResult(home, CallActivity.class.getName()).intent).setup();
    }

    /** The room that the token server keeps for the running trip's call, once Arjun's side asked for it. */
    public static String roomOfTheRunningTrip() throws Exception {
        String tripId = String.valueOf(PreferenceHelper.getInstance().getRunningTripId());
        Store store = FleetServer.shared().store;
        String[] room = new String[1];
        waitFor("the trip's room", () -> {
            List<JsonObject> rows = store.where("callRooms", "TripId", tripId);
            room[0] = rows.isEmpty() ? null : rows.get(0).get("RoomName").getAsString();
            return room[0] != null;
        });
        return room[0];
    }

    /** The driver's app answers: it joins room as the driver. */
    public static Room driverJoins(Application app, String room) throws Exception {
        return connect(app, token("JOINROOM", room, "0", "0"));
    }

    /** The driver's app calls the employee about a trip: it creates a room and joins it. */
    public static Room driverCalls(Application app, String employeeId, String tripId) throws Exception {
        return connect(app, token("CREATEROOM", null, employeeId, tripId));
    }

    /** The driver's app's request, in the calls module's form (caller type 1: the driver). */
    private static String token(String action, String room, String employeeId, String tripId) throws Exception {
        JsonObject payload = new JsonObject();
        payload.addProperty("CallerType", 1);
        payload.addProperty("EmployeeId", employeeId);
        payload.addProperty("TripId", Integer.parseInt(tripId));
        payload.addProperty("TripType", 2);
        payload.addProperty("PlanId", Integer.parseInt(tripId));
        JsonObject request = new JsonObject();
        request.addProperty("projectUUID", "1234");
        request.addProperty("participantname", DRIVER);
        request.addProperty("actiontype", action);
        request.addProperty("roomUUID", room);
        request.add("payload", payload);
        HttpURLConnection http = (HttpURLConnection) new URL(TOKEN_SERVER + "Advancedtoken").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("token").getAsString();
    }

    private static Room connect(Application app, String token) throws Exception {
        Room room = LiveKit.INSTANCE.create(app);
        await((scope, continuation) -> room.connect(MEDIA_SERVER, token, (kotlin.coroutines.Continuation) continuation));
        await((scope, continuation) -> room.getLocalParticipant().setMicrophoneEnabled(true, (kotlin.coroutines.Continuation) continuation));
        return room;
    }

    /** A call placed from home and answered by the driver: the call screen and the driver's room. */
    public static final class Call {
        public ActivityController<CallActivity> screen;
        public Room driver;
    }

    public static Call connectedCall(Application app) throws Exception {
        Call call = new Call();
        call.screen = callTheDriverFromHome(app);
        waitFor("the room", () -> Boolean.TRUE.equals(TrackLifecycleApp.Companion.isInCall()));
        call.driver = driverJoins(app, roomOfTheRunningTrip());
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
