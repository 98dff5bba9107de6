package com.bratador.astifleetmanagement.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import fleetserver.FleetServer;
import fleetserver.TripsGiven;

/** Trace cab live: the running trip's map follows the positions the cab publishes on the broker. */
@RunWith(RobolectricTestRunner.class)
public class PlannedTripInfoActivityTest {

    @Test
    public void cabMarkerMovesWithThePositionsItsDevicePublishes() throws Exception {
        Activity home = TripJobs.homeWithRunningTrip();
        SignedInStart.text(home.getWindow().getDecorView(), "Trip Info").performClick();
        PlannedTripInfoActivity trip = (PlannedTripInfoActivity) SignedInStart.openNext(home);
        SignedInStart.await(() -> trip.runningCabMarker != null);
        assertEquals(new LatLng(12.94, 77.63), trip.runningCabMarker.getPosition());
        String shown = SignedInStart.texts(trip.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Ravi Kumar") && shown.contains("KA01AB1234") && shown.contains("Co-Passenger"));

        // the device publishes every second; well before the 30 s location poll, the move comes over MQTT
        for (int i = 0; i < 100 && !new LatLng(12.95, 77.64).equals(trip.runningCabMarker.getPosition()); i++) {
            if (i % 10 == 0) {
                TripsGiven.cabAt("AFM_VEHICLE_201", 12.95, 77.64);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(new LatLng(12.95, 77.64), trip.runningCabMarker.getPosition());
    }

    /** Reopened with a new intent for another trip while it runs, the screen takes that trip, not the first one again. */
    @Test
    public void reopenedWithAnotherTripTakesThatTrip() throws Exception {
        Activity home = TripJobs.homeWithRunningTrip();
        SignedInStart.text(home.getWindow().getDecorView(), "Trip Info").performClick();
        PlannedTripInfoActivity trip = (PlannedTripInfoActivity) SignedInStart.openNext(home);
        UpcomingTrip other = new UpcomingTrip();
        other.setTripId(trip.upcomingTrip.getTripId() + 1);
        trip.onNewIntent(new Intent(trip, PlannedTripInfoActivity.class).putExtra(PlannedTripInfoActivity.TRIP_INFO_OBJ, other)
                .putExtra("isRunningTrip", true).putExtra("eta_value", "600").putExtra("distance_value", "5000"));
        assertEquals(other.getTripId(), trip.upcomingTrip.getTripId());
    }

    /** The driver's photo that the server gives at an https address is loaded from that address. */
    @Test
    public void driversPhotoAtAnHttpsAddressIsLoadedFromIt() throws Exception {
        Activity home = TripJobs.homeWithRunningTrip();
        FleetServer.shared().store.find("drivers", "DriverId", "301").addProperty("ImageUrl", "https://photos.example/ravi.png");
        SignedInStart.tapDrawerItem(home, "Home");
        SignedInStart.await(() -> String.valueOf(PreferenceHelper.getInstance().getDriveImgUrl()).endsWith("ravi.png"));
        assertEquals("https://photos.example/ravi.png", PreferenceHelper.getInstance().getDriveImgUrl());
    }
}
