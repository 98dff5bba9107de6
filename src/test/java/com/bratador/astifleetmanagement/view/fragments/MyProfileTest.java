/*
 * Edits the employee profile opened from the drawer. One test saves a new name and alternate
 * number, then checks the store and the edit screen. One picks a pickup stop from the stop search
 * screen and checks the saved stop id. One empties the process field and checks that the save is
 * refused. Each test sets the alternate number before saving, and successful saves are confirmed
 * by polling the employee row in the shared store.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Profile: from the drawer's profile, the edit opens the profile; a changed name and alternate number are kept and shown. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Test
    public void editIsKeptAndShown() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        View profile = CabSteps.openProfile(home);
        TextView name = profile.findViewById(R.id.xa);
        assertEquals("Arjun Rao", name.getText().toString());
        name.setText("Arjun K Rao");
        ((TextView) profile.findViewById(R.id.g5)).setText("9800000777");
        profile.findViewById(R.id.nj).performClick();
        JsonObject kept = FleetServer.shared().store.find("employees", "EmployeeId", "102");
        // The save is asynchronous, so the stored row is polled, and afterwards the profile
        // fragment is expected to close.
        await(() -> "9800000777".equals(Store.text(kept, "AltPhoneNumber")));
        assertEquals("Arjun K Rao", Store.text(kept, "Name"));
        await(() -> fragment(home, MyProfile.class) == null);

        // Reopening through the drawer's edit layout must show the saved name, not the one loaded
        // at sign-in.
        home.findViewById(R.id.edit_profile_layout).performClick();
        await(() -> fragment(home, EditProfileFragment.class) != null && fragment(home, EditProfileFragment.class).getView() != null);
        TextView shown = fragment(home, EditProfileFragment.class).getView().findViewById(R.id.F0);
        assertEquals("Arjun K Rao", shown.getText().toString());
    }

    @Test
    public void pickupStopChosenFromTheStopsIsKept() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        View profile = CabSteps.openProfile(home);
        profile.findViewById(R.id.a2).performClick();
        Activity stops = SignedInStart.awaitNext(home);
        ((TextView) stops.findViewById(R.id.addressEditText)).setText("Indiranagar");
        ListView found = stops.findViewById(R.id.addressListView);
        // Typing "Indiranagar" narrows the stops to exactly one match.
        assertEquals(1, found.getAdapter().getCount());
        // A fresh row view for position 0 stands in as the clicked view, and the click finishes
        // the search screen.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertTrue(stops.isFinishing());
        // Returning to home lets the chosen stop reach the profile's field.
        SignedInStart.returnTo(home);
        assertEquals("Indiranagar 100 Feet Road", ((TextView) profile.findViewById(R.id.a2)).getText().toString());
        // the branch makes the alternate number mandatory
        ((TextView) profile.findViewById(R.id.g5)).setText("9800000777");
        profile.findViewById(R.id.nj).performClick();
        JsonObject kept = FleetServer.shared().store.find("employees", "EmployeeId", "102");
        // Stop id 32 is the stop chosen above.
        await(() -> "32".equals(Store.text(kept, "StopId")));
    }

    /** The process is required: a profile whose process was emptied is not saved. */
    @Test
    public void profileWithoutTheRequiredProcessIsNotSaved() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        View profile = CabSteps.openProfile(home);
        ((TextView) profile.findViewById(R.id.of)).setText("");
        ((TextView) profile.findViewById(R.id.g5)).setText("9800000777");
        profile.findViewById(R.id.nj).performClick();
        await(() -> SignedInStart.texts(home.getWindow().getDecorView()).contains("Please select process"));
        // The idle gives a save time to land if one slipped through, so the unchanged alternate
        // number below shows the row was never written.
        CabSteps.idle(1500);
        JsonObject kept = FleetServer.shared().store.find("employees", "EmployeeId", "102");
        assertNotEquals("9800000777", Store.text(kept, "AltPhoneNumber"));
    }
}
