/*
 * Starts from a cleared device and a fresh server that TripsGiven fills with shared pickups and a
 * cab position, so a trip is running when the employee signs in. The test waits for the app to
 * start the guidelines screen and checks two of its texts. With one switch on, Accept is refused
 * by a toast and nothing is stored. With both on, two acceptance rows for employee 102 are kept
 * and the screen finishes into home.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;
import fleetserver.TripsGiven;

@RunWith(RobolectricTestRunner.class)
public class TripGuideLinesActivityTest {

    /**
     * Today's trip is running: the app shows the company's trip guidelines first; with one of the
     * two switched on, Accept is refused; with both, the acceptance is kept and home opens.
     */
    @Test
    public void guidelinesAcceptedBeforeTheRunningTrip() throws Exception {
        FreshDevice.clearApp();
        // The server handle is kept so the acceptance table can be checked after each Accept.
        FleetServer server = TripsGiven.freshServer();
        TripsGiven.sharedPickups();
        // Places the cab at fixed coordinates so the trip reads as running when the app loads it.
        TripsGiven.cabAt("AFM_VEHICLE_201", 12.94, 77.63);
        Activity drawer = SignedInStart.signIn("arjun", "Arjun@2026", false);
        // peekNextStartedActivity leaves the intent queued, so openNext can still take it on the
        // next line.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TripGuideLinesActivity guidelines = (TripGuideLinesActivity) SignedInStart.openNext(drawer);
        View root = guidelines.getWindow().getDecorView();
        // The guideline rows load after the screen opens, so the test polls for one of their
        // texts.
        await(() -> texts(root).contains("I will not ask the driver to change the route."));
        assertTrue(texts(root).contains("I will wear the seat belt throughout the trip."));

        RecyclerView list = guidelines.findViewById(R.id.Ca);
        // Only the first row's switch is turned on here; the second stays off for the refusal
        // check.
        list.getChildAt(0).findViewById(R.id.switch_guideline).performClick();
        SignedInStart.text(root, "Accept").performClick();
        await(() -> "Please accept all the trip guidelines to continue.".equals(ShadowToast.getTextOfLatestToast()));
        // The refused Accept must not write anything to the server.
        assertTrue(server.store.table("guidelineAcceptances").isEmpty());

        // Turning on the second row's switch completes the set, so this Accept goes through.
        list.getChildAt(1).findViewById(R.id.switch_guideline).performClick();
        SignedInStart.text(root, "Accept").performClick();
        await(guidelines::isFinishing);
        // One stored acceptance per guideline, both for employee 102.
        assertEquals(2, server.store.where("guidelineAcceptances", "EmployeeId", "102").size());
        assertEquals(NavigationDrawerActivity.class.getName(), SignedInStart.next(guidelines).getComponent().getClassName());
    }
}
