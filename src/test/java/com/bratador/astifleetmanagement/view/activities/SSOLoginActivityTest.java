/*
 * Opens SSO from the login screen, fills the email field (vb) and clicks R2. The two tests split
 * on whether the server knows the account. A known account lands on the drawer activity with the
 * SSO flag and employee id stored and a server session created. An unknown account goes to
 * registration with its email stored and the user not logged in. Each test starts from the state
 * FreshDevice.reset sets up, and reset returns the server that the assertions read.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;

@RunWith(RobolectricTestRunner.class)
public class SSOLoginActivityTest {

    /**
     * The server returned by FreshDevice.reset; its store holds the sessions checked after
     * sign-in.
     */
    private FleetServer server;

    @Before
    public void freshDevice() throws Exception {
        server = FreshDevice.reset();
    }

    /** SSO from the login screen: the company's Microsoft account signs in, then the server's SSOAppLogin. */
    @Test
    public void organisationAccountSignsIn() throws Exception {
        SSOLoginActivity sso = openSso();
        // An address with no domain part is refused at once: the toast is asserted right after the
        // click, without waiting.
        SignedInStart.type(sso, R.id.vb, "arjun.rao");
        sso.findViewById(R.id.R2).performClick();
        assertEquals("Please add valid email address", ShadowToast.getTextOfLatestToast());
        SignedInStart.type(sso, R.id.vb, "arjun.rao@acme.example");
        sso.findViewById(R.id.R2).performClick();
        // Sign-in finishes asynchronously, so the test waits for the SSO screen to finish before
        // reading the intent it started.
        await(sso::isFinishing);
        Intent next = SignedInStart.next(sso);
        assertEquals(NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        assertTrue(preferences.isSSO_USER());
        assertEquals("102", preferences.getEmployeeId());
        // A non-empty sessions lookup for employee 102 shows that the server recorded the sign-in,
        // not just the phone.
        assertFalse(server.store.where("sessions", "EmployeeId", "102").isEmpty());
    }

    /** An organisation account the server does not know yet goes on to registration. */
    @Test
    public void unknownAccountGoesToRegistration() throws Exception {
        SSOLoginActivity sso = openSso();
        SignedInStart.type(sso, R.id.vb, "kavya.nair@acme.example");
        sso.findViewById(R.id.R2).performClick();
        await(sso::isFinishing);
        Intent next = SignedInStart.next(sso);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The registration screen is started with isRegistration set to true; the default of false
        // makes a missing extra fail the check.
        assertTrue(next.getBooleanExtra("isRegistration", false));
        assertEquals("kavya.nair@acme.example", PreferenceHelper.getInstance().getEmployeeEmail());
        assertFalse(PreferenceHelper.getInstance().getIsLoggedIn());
    }

    private static SSOLoginActivity openSso() throws Exception {
        // setup() takes the login activity through create, start and resume, so its views exist to
        // be clicked.
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.sso_tv).performClick();
        return (SSOLoginActivity) SignedInStart.openNext(login);
    }
}
