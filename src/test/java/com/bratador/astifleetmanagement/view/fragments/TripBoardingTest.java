package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Trip QR and boarding: on the running trip, home's scan button scans the cab's QR code and boards. */
@RunWith(RobolectricTestRunner.class)
public class TripBoardingTest {

    @Test
    public void scanningTheCabsCodeBoardsTheTrip() throws Exception {
        scan("AFM-VEH-201", "Your boarding for this trip has been successfully completed.");
        // the trip the app shows running (trips are numbered as planned: tomorrow's may come first)
        assertEquals(String.valueOf(PreferenceHelper.getInstance().getRunningTripId()),
                Store.text(FleetServer.shared().store.where("boardings", "EmployeeId", "102").get(0), "TripId"));
        SignedInStart.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
    }

    /** On the running trip, home's scan button scans code; then waits for the dialog that says message. */
    private static void scan(String code, String message) throws Exception {
        Activity home = TripJobs.homeWithRunningTrip();
        TripJobs.locationOn();
        home.findViewById(R.id.expandable_fab).performClick();
        TripJobs.scanned(home, code);
        SignedInStart.await(() -> shows(message));
    }

    private static boolean shows(String message) {
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown != null && SignedInStart.texts(shown.getWindow().getDecorView()).contains(message);
    }

    @Test
    public void anotherCodeIsRefused() throws Exception {
        scan("AFM-VEH-202", "Your boarding for this trip has been failed.");
        assertTrue(FleetServer.shared().store.table("boardings").isEmpty());
        SignedInStart.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
    }
}
