/*
 * Drives the trace-shuttle screen end to end against the in-process fleet server. The test seeds a
 * schedule subscription and a cab position, signs in and opens the drawer entry. It then checks
 * the shuttle's row and where the map camera points after the row is tapped. cameraOnTap re-taps
 * the row and re-reads the camera on every call, so each call reflects the latest published
 * position.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import fleetserver.TripsGiven;

/** Trace shuttle: the shuttle of a subscribed schedule is listed and followed on the map as its device publishes. */
@RunWith(RobolectricTestRunner.class)
public class TraceShuttleCabFragmentTest {

    /** Taps the shuttle's row; the map's camera comes to the shuttle's marker. */
    private static LatLng cameraOnTap(NavigationDrawerActivity home) {
        SignedInStart.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.cl_vehicle_item).performClick();
        TraceShuttleCabFragment trace = SignedInStart.fragment(home, TraceShuttleCabFragment.class);
        // A one-slot array lets the getMapAsync lambda hand the camera target back, since a lambda
        // cannot assign a local variable.
        LatLng[] camera = new LatLng[1];
        ((SupportMapFragment) trace.getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> camera[0] = map.getCameraPosition().target);
        // The map callback runs through the main looper, so idling it is what fills camera[0];
        // without this the method would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return camera[0];
    }

    @Test
    public void subscribedShuttleIsListedAndFollowed() throws Exception {
        // App state and server data are both reset so that subscriptions or positions from earlier
        // tests cannot leak in.
        FreshDevice.clearApp();
        TripsGiven.freshServer();
        TripsGiven.send("SubscribeSchedule", TripsGiven.token("102"), "application/x-www-form-urlencoded",
                TripsGiven.form("scheduleId", "401", "employeeId", "102", "stopId", "32"));
        TripsGiven.cabAt("AFM_VEHICLE_202", 12.95, 77.63);
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026", false);
        CabSteps.drawer(home, "Trace Shuttle", 0);
        View root = home.getWindow().getDecorView();
        SignedInStart.await(() -> SignedInStart.text(root, "KA01CD5678") != null);
        assertTrue(SignedInStart.texts(root).contains("KA01CD5678\nSuresh Gowda\n9800000302"));
        assertEquals(new LatLng(12.95, 77.63), cameraOnTap(home));

        LatLng moved = new LatLng(12.96, 77.64);
        // Each round republishes the moved position and advances the looper ten seconds, until a
        // tap finds the camera on it. The loop stops after at most 30 rounds (300 simulated
        // seconds), and the assert after it then fails.
        for (int i = 0; i < 30 && !moved.equals(cameraOnTap(home)); i++) {
            TripsGiven.cabAt("AFM_VEHICLE_202", 12.96, 77.64);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertEquals(moved, cameraOnTap(home));
    }
}
