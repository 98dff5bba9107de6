/*
 * Checks that a pickup stop chosen in the address finder is shown on the profile and kept on the
 * server once the profile is saved. The profile's a2 field opens the finder, typing filters the
 * branch's stops, and picking one finishes the finder and returns to the profile. Saving with nj
 * then writes the employee row.
 */
package com.bratador.astifleetmanagement.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.bratador.astifleetmanagement.view.fragments.MyProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Stops: the profile's pickup stop, chosen from the branch's stops, is kept for the employee. */
@RunWith(RobolectricTestRunner.class)
public class AddressFinderActivityTest {

    @Test
    public void chosenPickupStopIsKept() throws Exception {
        // Resets the device state so that the profile starts from its unedited values.
        FreshDevice.reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        View profile = CabSteps.openProfile(home);
        profile.findViewById(R.id.a2).performClick();
        // The finder may be started from the activity or from the application context, so the test
        // waits for either.
        SignedInStart.await(() -> shadowOf(home).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity finder = CabSteps.openNext(home);
        ((EditText) finder.findViewById(R.id.addressEditText)).setText("indira");
        ListView stops = finder.findViewById(R.id.addressListView);
        SignedInStart.await(() -> stops.getChildCount() == 1);
        stops.performItemClick(stops.getChildAt(0), 0, 0);
        // Picking a stop must finish the finder, which hands the stop back to the profile.
        SignedInStart.await(finder::isFinishing);
        CabSteps.backTo(home);

        View edited = SignedInStart.fragment(home, MyProfile.class).getView();
        assertEquals("Indiranagar 100 Feet Road", ((TextView) edited.findViewById(R.id.a2)).getText().toString());
        ((EditText) edited.findViewById(R.id.g5)).setText("9800000777");
        edited.findViewById(R.id.nj).performClick();
        Store store = FleetServer.shared().store;
        // The save reaches the server asynchronously; the chosen stop is kept as StopId "32".
        SignedInStart.await(() -> "32".equals(Store.text(store.find("employees", "EmployeeId", "102"), "StopId")));
        // DropStopId ends up as "33", a different stop from the pickup.
        assertEquals("33", Store.text(store.find("employees", "EmployeeId", "102"), "DropStopId"));
    }
}
