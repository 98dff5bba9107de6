package com.bratador.astifleetmanagement.others.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.ShuttlesLocateActivity;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;

import fleetserver.Store;

/**
 * The shuttle from the office (job 49): the drawer's Search Shuttle finds the evening shuttle
 * running from the office to the rider's stop and opens it on its locate screen, which asks the
 * server to search for it and watches the office's geofence; the rider walking into the office,
 * where the shuttle's device publishes its vehicle and schedule, has the waiting time logged.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastRecieverNearByTest {

    /** Search Shuttle has found the evening shuttle from the office to the rider's stop and opened its locate screen. */
    private static Store shuttleLocated() throws Exception {
        Store store = FreshDevice.reset().store;
        // 18:20 at the office: the evening shuttle (18:15 to 19:00) is running
        String zone = store.setting("clock").get("zone").getAsString();
        store.setting("clock").addProperty("now", LocalDate.now(ZoneId.of(zone)) + "T18:20:00");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.drawer(home, "Search Shuttle", 0);
        home.findViewById(R.id.e1).performClick(); // From Office
        CabSteps.idle(1000);
        CabSteps.pickStop(home, R.id.d8, "Bellandur");
        CabSteps.pickStop(home, R.id.I8, "Indiranagar");
        home.findViewById(R.id.if_).performClick();
        SignedInStart.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity locate = CabSteps.openNext(CabSteps.openNext(home));
        assertTrue(locate instanceof ShuttlesLocateActivity);
        SignedInStart.await(() -> store.find("shuttleSearches", "EmployeeId", "102") != null);
        return store;
    }

    @Test
    public void aRiderAtTheOfficeFindsTheShuttleNearbyAndTheSearchAndWaitingTimeAreKept() throws Exception {
        Store store = shuttleLocated();
        Application app = RuntimeEnvironment.getApplication();

        // the shuttle's device at the office publishes its vehicle and schedule, before the rider is there
        Nearby.getMessagesClient(app).publish(new Message("202/402".getBytes(), "com.bratador.astifleetmanagement", "hello2"));
        CabSteps.idle(1000);
        assertTrue(store.table("waitingLogs").isEmpty());
        // the rider walks into the office
        SignedInStart.gpsFix(12.9256, 77.6762, 8f);
        SignedInStart.await(() -> store.find("waitingLogs", "EmployeeId", "102") != null);

        JsonObject search = store.find("shuttleSearches", "EmployeeId", "102");
        assertEquals("402 32", Store.text(search, "ScheduleId") + " " + Store.text(search, "StopId"));
        JsonObject waiting = store.find("waitingLogs", "EmployeeId", "102");
        assertEquals("202 402 32 1", Store.text(waiting, "VehicleId") + " " + Store.text(waiting, "ScheduleId")
                + " " + Store.text(waiting, "StopId") + " " + Store.text(waiting, "EndType"));
        assertEquals("12.9256,77.6762", Store.text(waiting, "Latitude") + "," + Store.text(waiting, "Longitude"));
    }

    /** A rider who walks out of the office again no longer looks for the shuttle: its message there logs no waiting. */
    @Test
    public void aRiderWhoLeavesTheOfficeNoLongerLooksForTheShuttle() throws Exception {
        Store store = shuttleLocated();
        SignedInStart.gpsFix(12.9256, 77.6762, 8f);
        CabSteps.idle(1000);
        assertTrue(PreferenceHelper.getInstance().gettEnterGeofence());
        SignedInStart.gpsFix(12.9356, 77.6762, 8f);
        CabSteps.idle(1000);
        assertFalse(PreferenceHelper.getInstance().gettEnterGeofence());

        Nearby.getMessagesClient(RuntimeEnvironment.getApplication()).publish(new Message("202/402".getBytes(), "com.bratador.astifleetmanagement", "hello2"));
        CabSteps.idle(1000);
        assertTrue(store.table("waitingLogs").isEmpty());
    }
}
