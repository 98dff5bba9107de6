package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;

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
        Activity home = TripJobs.homeWithRunningTrip();
        TripJobs.locationOn();
        home.findViewById(R.id.expandable_fab).performClick();
        TripJobs.scanned(home, "AFM-VEH-201");
        SignedInStart.await(() -> shows("Your boarding for this trip has been successfully completed."));
        assertEquals("1", Store.text(FleetServer.shared().store.where("boardings", "EmployeeId", "102").get(0), "TripId"));
        SignedInStart.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
    }

    private static boolean shows(String message) {
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown != null && SignedInStart.texts(shown.getWindow().getDecorView()).contains(message);
    }

    @Test
    public void anotherCodeIsRefused() throws Exception {
        Activity home = TripJobs.homeWithRunningTrip();
        TripJobs.locationOn();
        home.findViewById(R.id.expandable_fab).performClick();
        TripJobs.scanned(home, "AFM-VEH-202");
        SignedInStart.await(() -> shows("Your boarding for this trip has been failed."));
        assertTrue(FleetServer.shared().store.table("boardings").isEmpty());
        SignedInStart.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
    }
}
