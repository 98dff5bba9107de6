package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.activities.MetroShuttlesLocateActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Metro shuttles: from the drawer, the shuttle running now from a stop to the office opens on its locate screen. */
@RunWith(RobolectricTestRunner.class)
public class MetroToOfficeTest {

    @Test
    public void runningShuttleOpensOnItsLocateScreen() throws Exception {
        Activity locate = locateFromIndiranagar(signInWithTheShuttleRunning());
        assertTrue(locate instanceof MetroShuttlesLocateActivity);
    }

    /** The running shuttle's position in the reply to the screen's current-location poll is drawn, with no MQTT message yet. */
    @Test
    public void polledPositionOfTheRunningShuttleIsShown() throws Exception {
        NavigationDrawerActivity home = signInWithTheShuttleRunning();
        // the shuttle's last published position, which the screen's poll asks the server for
        FleetServer.shared().store.insert("vehiclePositions", null, JsonParser.parseString("{\"Channel\": \"AFM_VEHICLE_202\", \"Latitude\": \"12.9716\", \"Longitude\": \"77.6411\"}").getAsJsonObject());
        MapView map = locateFromIndiranagar(home).findViewById(R.id.shuttles_map_view);
        LatLng[] target = new LatLng[1];
        CabSteps.await(() -> {
            map.getMapAsync(m -> target[0] = m.getCameraPosition().target);
            return new LatLng(12.9716, 77.6411).equals(target[0]);
        });
    }

    /** Signed in as Arjun; the morning shuttle runs all day today and calls at Indiranagar, a shuttle stop. */
    private static NavigationDrawerActivity signInWithTheShuttleRunning() throws Exception {
        FreshDevice.reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        Store store = FleetServer.shared().store;
        store.find("schedules", "ScheduleId", "401").addProperty("StartTime", "00:00:00");
        store.find("schedules", "ScheduleId", "401").addProperty("EndTime", "23:59:59");
        store.find("stops", "StopId", "32").addProperty("IsShuttleStop", true);
        return home;
    }

    /** The drawer's Metro Shuttles, from Indiranagar to Bellandur: the locate screen the running bus opens, its vehicle shown. */
    private static Activity locateFromIndiranagar(NavigationDrawerActivity home) throws Exception {
        CabSteps.drawer(home, "Metro Shuttles", 0);
        CabSteps.idle(2000); // the stops the finder lists arrive
        CabSteps.pickStop(home, R.id.I8, "Indiranagar");
        CabSteps.pickStop(home, R.id.d8, "Bellandur");
        home.findViewById(R.id.if_).performClick();
        SignedInStart.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity buses = CabSteps.openNext(home);
        Activity locate = CabSteps.openNext(buses);
        SignedInStart.await(() -> SignedInStart.texts(locate.getWindow().getDecorView()).contains("KA01CD5678"));
        return locate;
    }

    @Test
    public void twoRunningTripsOfOneShuttleOpenItsLocateScreen() throws Exception {
        FreshDevice.reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        // The one shuttle runs the morning route twice today, so two running trips share its number.
        Store store = FleetServer.shared().store;
        JsonObject first = store.find("schedules", "ScheduleId", "401");
        JsonObject second = store.find("schedules", "ScheduleId", "402");
        second.add("Direction", first.get("Direction"));
        second.add("Stoppages", first.get("Stoppages").deepCopy());
        for (JsonObject trip : new JsonObject[]{first, second}) {
            trip.addProperty("StartTime", "00:00:00");
            trip.addProperty("EndTime", "23:59:59");
        }
        store.find("stops", "StopId", "32").addProperty("IsShuttleStop", true);
        locateFromIndiranagar(home);
    }
}
