/*
 * Signs in an employee whose server row has FirstLogin 0, which makes sign-in open StepperActivity
 * instead of home. The first test walks the fragments ProfileStep1, Profilestep1part1,
 * ProfileStep2 and ProfileStep3 and saves. It then checks that the server stored FirstLogin 1 and
 * the typed alternate number, and that a later sign-in goes straight home. The other tests check
 * that a typed number survives a trip to another screen, and that back plus confirmation signs out
 * while the server is left unchanged. Each step waits for the next fragment before clicking, since
 * fragments and their views appear asynchronously.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.bratador.astifleetmanagement.view.fragments.ProfileStep1;
import com.bratador.astifleetmanagement.view.fragments.ProfileStep2;
import com.bratador.astifleetmanagement.view.fragments.ProfileStep3;
import com.bratador.astifleetmanagement.view.fragments.Profilestep1part1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class StepperActivityTest {

    /**
     * The server from FreshDevice.reset; its employees table is edited before sign-in and read
     * back afterwards.
     */
    private FleetServer server;

    @Before
    public void freshDevice() throws Exception {
        server = FreshDevice.reset();
    }

    /**
     * An employee whose details wait for confirmation signs in: the stepper shows them step by step,
     * the last step's save is kept by the server, the app goes home, and the next sign-in skips it.
     */
    @Test
    public void firstLoginConfirmsTheProfile() throws Exception {
        // Set before sign-in so that the login response already marks the profile as waiting for
        // confirmation.
        server.store.find("employees", "EmployeeId", "102").addProperty("FirstLogin", 0);
        Activity first = SignedInStart.signIn("arjun", "Arjun@2026", false);
        assertTrue(first instanceof StepperActivity);
        StepperActivity stepper = (StepperActivity) first;

        // Waits for both the fragment and the loaded name, so the save click acts on a filled-in
        // profile.
        await(() -> SignedInStart.fragment(stepper, ProfileStep1.class) != null
                && "Arjun Rao".contentEquals(((TextView) stepper.findViewById(R.id.txt_profile_name)).getText()));
        stepper.findViewById(R.id.btn_Save).performClick();
        // Waits for b0 as well as the fragment, because the button is only clicked once it is in
        // the window.
        await(() -> SignedInStart.fragment(stepper, Profilestep1part1.class) != null && stepper.findViewById(R.id.b0) != null);
        stepper.findViewById(R.id.b0).performClick();
        // Clicking b0 with the alternate number left empty makes the screen ask for it instead of
        // moving on.
        await(() -> SignedInStart.texts(stepper.getWindow().getDecorView()).contains("Enter an alternate phone number"));
        SignedInStart.type(stepper, R.id.g5, "9800000912");
        // With a number typed, the same click moves on to ProfileStep2.
        stepper.findViewById(R.id.b0).performClick();
        await(() -> SignedInStart.fragment(stepper, ProfileStep2.class) != null
                && SignedInStart.texts(stepper.getWindow().getDecorView()).contains("Bengaluru 2026"));
        stepper.findViewById(R.id.b0).performClick();
        await(() -> SignedInStart.fragment(stepper, ProfileStep3.class) != null);
        stepper.findViewById(R.id.q8).performClick();
        await(stepper::isFinishing);
        assertEquals(NavigationDrawerActivity.class.getName(), SignedInStart.next(stepper).getComponent().getClassName());
        // Both server fields are read back, showing that the final step's save reached the server
        // and included the number typed two steps earlier.
        assertEquals("1", Store.text(server.store.find("employees", "EmployeeId", "102"), "FirstLogin"));
        assertEquals("9800000912", Store.text(server.store.find("employees", "EmployeeId", "102"), "AltPhoneNumber"));

        // Clears the device's app state while the server keeps FirstLogin 1, so this sign-in must
        // skip the stepper and open home.
        FreshDevice.clearApp();
        assertTrue(SignedInStart.signIn("arjun", "Arjun@2026", false) instanceof NavigationDrawerActivity);
    }

    /** An alternate number typed before the emergency contacts are opened is still there on return. */
    @Test
    public void typedAlternateNumberOutlastsTheContactsScreen() throws Exception {
        server.store.find("employees", "EmployeeId", "102").addProperty("FirstLogin", 0);
        StepperActivity stepper = (StepperActivity) SignedInStart.signIn("arjun", "Arjun@2026", false);
        await(() -> SignedInStart.fragment(stepper, ProfileStep1.class) != null);
        stepper.findViewById(R.id.btn_Save).performClick();
        // Waits for d9 to exist, since it is clicked right after the number is typed.
        await(() -> SignedInStart.fragment(stepper, Profilestep1part1.class) != null && stepper.findViewById(R.id.d9) != null);
        SignedInStart.type(stepper, R.id.g5, "9800000912");
        stepper.findViewById(R.id.d9).performClick();
        // Brings the stepper back from the screen that d9 opened; the field must still hold the
        // typed digits.
        SignedInStart.returnTo(stepper);
        assertEquals("9800000912", ((TextView) stepper.findViewById(R.id.g5)).getText().toString());
    }

    /** Back on the stepper, confirmed, cancels the confirmation: signed out on this phone, the login screen next, the server still waiting. */
    @Test
    public void cancellingTheConfirmationSignsOut() throws Exception {
        server.store.find("employees", "EmployeeId", "102").addProperty("FirstLogin", 0);
        StepperActivity stepper = (StepperActivity) SignedInStart.signIn("arjun", "Arjun@2026", false);
        await(() -> SignedInStart.fragment(stepper, ProfileStep1.class) != null);
        // Back alone does not leave the stepper: CabSteps.confirm answers the confirmation that
        // back raises.
        stepper.onBackPressed();
        CabSteps.confirm(stepper);
        await(stepper::isFinishing);
        assertEquals(LoginActivityNew.class.getName(), SignedInStart.next(stepper).getComponent().getClassName());
        assertFalse(PreferenceHelper.getInstance().getIsLoggedIn());
        // The server row keeps FirstLogin "0", so the profile is still waiting when this employee
        // next signs in.
        assertEquals("0", Store.text(server.store.find("employees", "EmployeeId", "102"), "FirstLogin"));
    }
}
