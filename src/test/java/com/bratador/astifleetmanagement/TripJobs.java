package com.bratador.astifleetmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import fleetserver.TripsGiven;

/** The trip jobs' start: Arjun signed in on a fresh server where his and Meera's pickups are planned. */
public final class TripJobs {

    private TripJobs() {
    }

    /** The drawer (home) after Arjun signs in, today's and tomorrow's shared pickup planned. */
    public static Activity homeWithPlannedTrips() throws Exception {
        FreshDevice.clearApp();
        TripsGiven.freshServer();
        TripsGiven.sharedPickups();
        return SignedInStart.signIn("arjun", "Arjun@2026", false);
    }

    /**
     * Home with today's trip running: the cab's device has published its position, and Arjun
     * accepts the trip guidelines that the app shows first.
     */
    public static Activity homeWithRunningTrip() throws Exception {
        return homeWithRunningTrip("41");
    }

    /** Home with today's trip of the shift running (the Evening shift's trips take in-app calls). */
    public static Activity homeWithRunningTrip(String shiftId) throws Exception {
        FreshDevice.clearApp();
        TripsGiven.freshServer();
        TripsGiven.sharedPickups(shiftId);
        TripsGiven.cabAt("AFM_VEHICLE_201", 12.94, 77.63);
        Activity drawer = SignedInStart.signIn("arjun", "Arjun@2026", false);
        SignedInStart.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity guidelines = SignedInStart.openNext(drawer);
        SignedInStart.await(() -> SignedInStart.text(guidelines.getWindow().getDecorView(), "Accept") != null
                && guidelines.findViewById(R.id.Ca).isLaidOut());
        ((CompoundButton) guidelines.findViewById(R.id.W4)).setChecked(true);
        SignedInStart.text(guidelines.getWindow().getDecorView(), "Accept").performClick();
        SignedInStart.await(guidelines::isFinishing);
        // home, past the guidelines screens that each running-trip fetch started meanwhile (they
        // close themselves once the guidelines are accepted)
        Intent[] homeIntent = new Intent[1];
        SignedInStart.await(() -> {
            for (Intent next; homeIntent[0] == null && (next = SignedInStart.next(guidelines)) != null; ) {
                homeIntent[0] = NavigationDrawerActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return homeIntent[0] != null;
        });
        Activity home = SignedInStart.open(NavigationDrawerActivity.class, homeIntent[0]);
        SignedInStart.await(() -> SignedInStart.text(home.getWindow().getDecorView(), "Ravi Kumar") != null);
        return home;
    }

    /** The phone's location is on and the app may read it (as the scan needs). */
    public static void locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * The camera is a device: the scan screen the app started hands back the text it decoded, as
     * the scanner library returns it.
     */
    public static void scanned(Activity activity, String text) {
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    /** Taps the row (the nearest clickable view) that shows text, as a finger on it would. */
    public static void tapRow(View root, String text) {
        View view = SignedInStart.text(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
