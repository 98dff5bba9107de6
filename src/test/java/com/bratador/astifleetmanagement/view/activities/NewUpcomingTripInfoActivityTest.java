/*
 * Opens a planned trip from the home screen built by TripJobs and checks, as text, what its card
 * and its detail screen show. SignedInStart.await polls until the vehicle number or a
 * co-passenger's name appears, since both screens fill asynchronously. SignedInStart.texts joins
 * every text in a view tree into one string, which the assertions then search.
 */
package com.bratador.astifleetmanagement.view.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upcoming trip: home lists the planned trip; it opens with its vehicle, driver and co-passengers. */
@RunWith(RobolectricTestRunner.class)
public class NewUpcomingTripInfoActivityTest {

    @Test
    public void plannedTripShowsVehicleDriverRouteAndCoPassenger() throws Exception {
        Activity home = TripJobs.homeWithPlannedTrips();
        // The list fills after the home screen opens, so the card is read only once the vehicle
        // number is there; an earlier read would find no row.
        SignedInStart.await(() -> SignedInStart.text(home.getWindow().getDecorView(), "KA01AB1234") != null);
        // the card's pickup time is the cab's time on the trip's day (the shift's roster time, 08:00)
        String card = SignedInStart.texts(home.getWindow().getDecorView());
        assertTrue(card, card.contains("08:00:00 AM"));
        TripJobs.tapRow(home.getWindow().getDecorView(), "KA01AB1234");
        // openNext starts the activity the tap asked for, so the detail screen exists only after
        // the tap above.
        Activity trip = SignedInStart.openNext(home);
        assertTrue(trip instanceof NewUpcomingTripInfoActivity);
        SignedInStart.await(() -> SignedInStart.texts(trip.getWindow().getDecorView()).contains("Meera Iyer"));
        String shown = SignedInStart.texts(trip.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Ravi Kumar") && shown.contains("Toyota Innova") && shown.contains("KA01AB1234"));
        assertTrue(shown, shown.contains("Koramangala 5th Block") && shown.contains("Tech Park Gate 1"));
        // The employee code must appear while the other name must not, so the co-passenger list
        // leaves that person out.
        assertTrue(shown, shown.contains("AC1001") && !shown.contains("Arjun Rao"));
    }
}
