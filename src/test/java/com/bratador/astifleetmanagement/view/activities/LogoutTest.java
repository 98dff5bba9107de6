/*
 * Signs in employee 102, confirms logout from the drawer and checks the outcome on both sides. On
 * the server the session rows for that employee are removed. In the app, the next started activity
 * is the login screen, the logged-in flag in preferences is false and home finishes. The
 * confirmation dialog is found by its fragment tag and used only once its view exists.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fleetserver.FleetServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void freshDevice() throws Exception {
        // Each test starts with empty app preferences and the server's seed reloaded, so the only
        // session for employee 102 is the one this test creates.
        FreshDevice.reset();
    }

    /** Logout from the drawer, confirmed: the server's session ends and the login screen shows. */
    @Test
    public void logoutFromTheDrawerEndsTheSession() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        FleetServer server = FleetServer.shared();
        // This is a precondition: sign-in left a session row, so its later absence shows that the
        // logout request reached the server.
        assertFalse(server.store.where("sessions", "EmployeeId", "102").isEmpty());
        SignedInStart.tapDrawerItem(home, "Logout");
        FragmentActivity drawer = (FragmentActivity) home;
        await(() -> drawer.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment") != null);
        DialogFragment confirm = (DialogFragment) drawer.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment");
        await(() -> confirm.getView() != null);
        // The view with id m6 in the confirmation dialog is tapped to confirm; the wait below ends
        // only once the server has dropped the session.
        confirm.getView().findViewById(R.id.m6).performClick();
        await(() -> server.store.where("sessions", "EmployeeId", "102").isEmpty());
        // The next intent is read only after the session is gone, so the logout flow has had time
        // to start its next screen.
        Intent next = SignedInStart.next(home);
        assertEquals(LoginActivityNew.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferenceHelper.getInstance().getIsLoggedIn());
        assertTrue(home.isFinishing());
    }
}
