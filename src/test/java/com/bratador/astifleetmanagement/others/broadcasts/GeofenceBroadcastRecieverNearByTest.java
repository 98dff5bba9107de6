package com.bratador.astifleetmanagement.others.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.ShuttlesLocateActivity;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fleetserver.FleetServer;
import fleetserver.Store;

/**
 * Location updates and the office geofence of a shuttle home: the employee's fixes go to the
 * server, walking into the office's geofence starts the nearby watch for the shuttle, and the
 * shuttle's device found nearby logs the rider's waiting time.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastRecieverNearByTest {

    @Test
    public void aRiderAtTheOfficeFindsTheShuttleNearbyAndTheSearchAndWaitingTimeAreKept() throws Exception {
        SignedInStart.signIn("arjun", "Arjun@2026");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the evening shuttle from the office, as the schedule list sends it
        String shuttles = "[{\"RegNo\":\"KA01AB5678\",\"RouteName\":\"Tech Park - Koramangala\",\"ScheduleId\":\"402\","
                + "\"StartTime\":\"18:15:00\",\"EndTime\":\"19:00:00\",\"Direction\":\"1\",\"VehicleChannel\":\"AFM_VEHICLE_202\"}]";
        SignedInStart.open(ShuttlesLocateActivity.class,
                new Intent(app, ShuttlesLocateActivity.class).putExtra("shuttleList", shuttles));

        // the rider at the office
        SignedInStart.gpsFix(12.9256, 77.6762, 8f);
        Store store = FleetServer.shared().store;
        SignedInStart.await(() -> PreferenceHelper.getInstance().gettEnterGeofence()
                && store.find("employeeLocations", "EmployeeId", "102") != null);
        // the shuttle's device at the office publishes its vehicle and schedule
        Nearby.getMessagesClient(app).publish(new Message("202/402".getBytes(), "com.bratador.astifleetmanagement", "hello2"));
        SignedInStart.await(() -> store.find("waitingLogs", "EmployeeId", "102") != null);

        JsonObject kept = store.find("employeeLocations", "EmployeeId", "102");
        assertEquals("12.9256", Store.text(kept, "Latitude"));
        assertEquals("77.6762", Store.text(kept, "Longitude"));
        assertEquals("402", Store.text(store.find("shuttleSearches", "EmployeeId", "102"), "ScheduleId"));
        JsonObject waiting = store.find("waitingLogs", "EmployeeId", "102");
        assertEquals("202", Store.text(waiting, "VehicleId"));
        assertEquals("402", Store.text(waiting, "ScheduleId"));
        assertEquals("12.9256", Store.text(waiting, "Latitude"));
    }
}
