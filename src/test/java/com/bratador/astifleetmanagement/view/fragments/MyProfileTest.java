package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;

import android.view.View;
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
        home.findViewById(R.id.edit_profile_layout).performClick();
        await(() -> fragment(home, EditProfileFragment.class) != null);
        home.toolbar.getMenu().findItem(R.id.W8).getActionView().performClick();
        await(() -> fragment(home, MyProfile.class) != null);
        View profile = fragment(home, MyProfile.class).getView();
        TextView name = profile.findViewById(R.id.xa);
        await(() -> "Arjun Rao".contentEquals(name.getText()));
        name.setText("Arjun K Rao");
        ((TextView) profile.findViewById(R.id.g5)).setText("9800000777");
        profile.findViewById(R.id.nj).performClick();
        JsonObject kept = FleetServer.shared().store.find("employees", "EmployeeId", "102");
        await(() -> "9800000777".equals(Store.text(kept, "AltPhoneNumber")));
        assertEquals("Arjun K Rao", Store.text(kept, "Name"));

        home.findViewById(R.id.edit_profile_layout).performClick();
        await(() -> fragment(home, EditProfileFragment.class) != null && fragment(home, EditProfileFragment.class).getView() != null);
        TextView shown = fragment(home, EditProfileFragment.class).getView().findViewById(R.id.F0);
        assertEquals("Arjun K Rao", shown.getText().toString());
    }
}
