/*
 * Three SOS tests share openSos. It brings up the home screen with a running trip, turns location
 * on, taps SOS, and waits for the dialog fragment and its reason spinner. Opening the dialog makes
 * the app ask to start LocationService. openSos either runs that service as Android would or
 * leaves it unstarted. The tests then submit with a reason, or without one. Each test checks the
 * dialog message, a toast, or the sosAlerts table.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;
import com.bratador.astifleetmanagement.others.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fleetserver.FleetServer;
import fleetserver.Store;

/** SOS: on the running trip, an SOS with its reason reaches the server, which keeps it. */
@RunWith(RobolectricTestRunner.class)
public class SOSDialogFragmentTest {

    /** The running trip's SOS dialog, its reasons loaded; the location service started as Android starts it, or not yet. */
    private static View openSos(boolean serviceStarted) throws Exception {
        FragmentActivity home = (FragmentActivity) TripJobs.homeWithRunningTrip();
        TripJobs.locationOn();
        SignedInStart.text(home.getWindow().getDecorView(), "SOS").performClick();
        // The dialog is added asynchronously, so the fragment is looked up by its tag only after
        // it exists.
        SignedInStart.await(() -> home.getSupportFragmentManager().findFragmentByTag("sosDialogFragment") != null);
        SOSDialogFragment sos = (SOSDialogFragment) home.getSupportFragmentManager().findFragmentByTag("sosDialogFragment");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services without running them. The recorded intent is used
        // to build and run the service.
        Intent started = shadowOf(app).getNextStartedService();
        if (serviceStarted) {
            // Calls create and then onStartCommand with flags 0 and start id 1, the calls Android
            // makes when a service starts.
            Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        }
        // isShown is true only when the spinner and all its ancestors are visible.
        SignedInStart.await(() -> sos.getView() != null && sos.getView().findViewById(R.id.reason_spinner).isShown());
        return sos.getView();
    }

    @Test
    public void sosWithAReasonIsKeptByTheServer() throws Exception {
        View dialog = openSos(true);
        ((Spinner) dialog.findViewById(R.id.reason_spinner)).setSelection(2);
        // An always-true wait gives await one pass before submitting, after the selection.
        SignedInStart.await(() -> true);
        dialog.findViewById(R.id.submit_button).performClick();
        // The close button appears once the submission has been answered.
        SignedInStart.await(() -> dialog.findViewById(R.id.close_button).isShown());
        assertEquals("SOS alert sent. Our team will contact you shortly.", ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
        // Spinner position 2 is the reason stored as "Medical emergency".
        assertEquals("Medical emergency", Store.text(FleetServer.shared().store.table("sosAlerts").get(0), "Reason"));
    }

    @Test
    public void noReasonIsRefused() throws Exception {
        View dialog = openSos(true);
        dialog.findViewById(R.id.submit_button).performClick();
        // The missing reason is refused on the device with a toast, so nothing reaches the server.
        assertEquals("Please select reason or enter reason", ShadowToast.getTextOfLatestToast());
        assertTrue(FleetServer.shared().store.table("sosAlerts").isEmpty());
    }

    /** Before the location service runs, the SOS still goes out, without coordinates. */
    @Test
    public void sosBeforeTheLocationServiceRunsIsKeptByTheServer() throws Exception {
        // Clears LocationService's static instance so a service left by an earlier test does not
        // count as running.
        ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
        View dialog = openSos(false);
        ((Spinner) dialog.findViewById(R.id.reason_spinner)).setSelection(2);
        SignedInStart.await(() -> true);
        dialog.findViewById(R.id.submit_button).performClick();
        Store store = FleetServer.shared().store;
        // The wait is on the store, since this test does not check the dialog's message.
        SignedInStart.await(() -> !store.table("sosAlerts").isEmpty());
        // The alert is still stored with its reason. Coordinates are not asserted.
        assertEquals("Medical emergency", Store.text(store.table("sosAlerts").get(0), "Reason"));
    }
}
