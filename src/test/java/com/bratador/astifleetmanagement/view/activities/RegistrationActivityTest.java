/*
 * Drives registration end to end against the in-process fleet server. The login screen's register
 * link leads to the e-mail step, the e-mail step to the form, and the form's submit to a stored
 * employee and a closing dialog. Helpers build each screen from the one before with
 * SignedInStart.openNext, fill the same personal fields each time and pick a home through the map
 * screen. That screen's address lookup is answered by the DeviceGeocoder shadow from what pickHome
 * registers. The tests cover a normal registration with its texted password, a duplicate e-mail
 * id, an SSO registration and sign-in, picking a pickup stop, and refused e-mail ids.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;

import com.bratador.astifleetmanagement.DeviceGeocoder;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class RegistrationActivityTest {

    /**
     * The server reset for this test; tests read its store to see what registration kept.
     */
    private FleetServer server;

    @Before
    public void freshDevice() throws Exception {
        // Resetting before each test drops what an earlier registration kept, so an e-mail id
        // registered in one test is unknown to the next.
        server = FreshDevice.reset();
    }

    /**
     * Register from the login screen: the e-mail id finds the company, the form (branch and calendar
     * of the company, home picked on the map) is kept by the server as a new employee, who signs in
     * with the password texted to the phone.
     */
    @Test
    public void aNewEmployeeIsKeptAndSignsIn() throws Exception {
        RegistrationActivity form = formFor("kavya.nair@acme.example");
        // The company's branch is filled in from the e-mail id before anything is typed.
        assertEquals("Bengaluru", ((TextView) form.findViewById(R.id.z)).getText().toString());
        // Mobile and emergency number are the same here on purpose, to reach the check below.
        fill(form, "AC1044", "9800000144", "9800000144");
        form.findViewById(R.id.ze).performClick();
        // Equal numbers are refused with an error on the emergency field and nothing is sent; the
        // retype below clears the conflict.
        assertEquals("Emergency number and Mobile number should be different.", String.valueOf(((TextView) form.findViewById(R.id.g9)).getError()));
        SignedInStart.type(form, R.id.g9, "9800000145");

        pickHome(form, 12.9352, 77.6245, "12 Koramangala 5th Block, Bengaluru", "560095");
        // The form sets this text only after it has handled the home pick, so it is awaited before
        // submitting.
        await(() -> "South East".contentEquals(((TextView) form.findViewById(R.id.D4)).getText()));
        form.findViewById(R.id.ze).performClick();
        // Registration runs asynchronously, and the employee row appears in the store only after
        // the server has answered.
        await(() -> server.store.find("employees", "EmailId", "kavya.nair@acme.example") != null);
        JsonObject kept = server.store.find("employees", "EmailId", "kavya.nair@acme.example");
        assertEquals("Kavya Nair", Store.text(kept, "Name"));
        assertEquals("F", Store.text(kept, "Gender"));
        // The Female radio button and spinner position 4 chosen in fill are kept as F and O+.
        assertEquals("O+", Store.text(kept, "BloodGroup"));

        // The dialog is added by tag and its view is created later, so both are awaited before its
        // text is read.
        await(() -> form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment") != null
                && form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment").getView() != null);
        DialogFragment done = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment");
        assertTrue(texts(done.getView()).contains("Registration has been completed successfully."));
        // Closing the dialog finishes the form and hands control back to the login screen.
        done.getView().findViewById(R.id.m6).performClick();
        await(form::isFinishing);
        assertEquals(LoginActivityNew.class.getName(), SignedInStart.next(form).getComponent().getClassName());

        List<JsonObject> outbox = server.store.table("outbox");
        String sms = Store.text(outbox.get(outbox.size() - 1), "Text");
        // The password is the last space-separated word of the last text message; in a message
        // ending "password Xy7", lastIndexOf(' ') + 1 points at "Xy7".
        String password = sms.substring(sms.lastIndexOf(' ') + 1);
        Activity first = SignedInStart.signIn("kavya.nair@acme.example", password, false);
        // signed in, the new employee first meets the company's policy to accept
        assertTrue(first instanceof MainCompanyPolicyActivity);
    }

    /** An e-mail id already registered is refused with the server's message; no employee is added. */
    @Test
    public void anEmailAlreadyRegisteredIsRefused() throws Exception {
        RegistrationActivity form = formFor("arjun.rao@acme.example");
        fill(form, "AC1045", "9800000146", "9800000147");
        pickHome(form, 12.9352, 77.6245, "12 Koramangala 5th Block, Bengaluru", "560095");
        await(() -> "South East".contentEquals(((TextView) form.findViewById(R.id.D4)).getText()));
        form.findViewById(R.id.ze).performClick();
        await(() -> form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment") != null
                && ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment")).getView() != null);
        View refused = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment")).getView();
        assertTrue(texts(refused).contains("An employee with this email id is already registered."));
        // After the refusal the employees table still holds two rows.
        assertEquals(2, server.store.table("employees").size());
        refused.findViewById(R.id.m6).performClick();
        // The fragment's static instance becomes null once the dialog is closed, which marks it
        // gone.
        await(() -> ConformationDialogFragment.instance == null);
    }

    /** An organisation account the server does not know registers through SSO (no password texted), then signs in with it. */
    @Test
    public void anSsoAccountRegistersAndSignsIn() throws Exception {
        // SSO starts from the login screen's SSO link instead of the register link; an e-mail id
        // the server has no employee for leads on to the same registration form.
        SSOLoginActivity sso = openSso();
        SignedInStart.type(sso, R.id.vb, "kavya.nair@acme.example");
        sso.findViewById(R.id.R2).performClick();
        await(sso::isFinishing);
        RegistrationActivity form = (RegistrationActivity) SignedInStart.openNext(sso);
        await(() -> "Bengaluru 2026".contentEquals(((TextView) form.findViewById(R.id.F6)).getText()));
        fill(form, "AC1046", "9800000148", "9800000149");
        pickHome(form, 12.9352, 77.6245, "12 Koramangala 5th Block, Bengaluru", "560095");
        await(() -> "South East".contentEquals(((TextView) form.findViewById(R.id.D4)).getText()));
        // The outbox size is taken before submitting, so comparing it afterwards shows that an SSO
        // registration texts no password.
        int sent = server.store.table("outbox").size();
        form.findViewById(R.id.ze).performClick();
        await(() -> server.store.find("employees", "EmailId", "kavya.nair@acme.example") != null);
        JsonObject kept = server.store.find("employees", "EmailId", "kavya.nair@acme.example");
        assertEquals("true", Store.text(kept, "IsSSOUser"));
        assertEquals(sent, server.store.table("outbox").size());
        await(() -> form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment") != null
                && form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment").getView() != null);
        DialogFragment done = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment");
        done.getView().findViewById(R.id.m6).performClick();
        await(form::isFinishing);

        // A second SSO attempt with the same id now finds the stored employee and signs in instead
        // of opening the form.
        SSOLoginActivity again = openSso();
        SignedInStart.type(again, R.id.vb, "kavya.nair@acme.example");
        again.findViewById(R.id.R2).performClick();
        await(again::isFinishing);
        // The employee id saved on the device matches the id the server gave the new employee.
        assertEquals(Store.text(kept, "EmployeeId"), PreferenceHelper.getInstance().getEmployeeId());
        assertTrue(PreferenceHelper.getInstance().getIsLoggedIn());
    }

    /** The form's stop field opens the company's stops on a map: the stop tapped there is the form's pickup stop. */
    @Test
    public void aStopPickedOnTheMapIsHandedToTheForm() throws Exception {
        RegistrationActivity form = formFor("kavya.nair@acme.example");
        // The stop field starts the stop map, which openNext builds from the intent the tap asked
        // for.
        form.findViewById(R.id.zc).performClick();
        AddStop stops = (AddStop) SignedInStart.openNext(form);
        // the map opens on the first stop, at its middle
        SignedInStart.tap(stops.getWindow().getDecorView(), stops.findViewById(R.id.map));
        // Tapping the map selects a stop and brings up the button that chooses it.
        await(() -> stops.findViewById(R.id.selectedstop).isShown());
        stops.findViewById(R.id.selectedstop).performClick();
        await(stops::isFinishing);
        // returnTo brings the form back to read the chosen stop: the stop's name fills the field
        // and its id, 31, is saved in preferences.
        SignedInStart.returnTo(form);
        assertEquals("Tech Park Gate 1", ((TextView) form.findViewById(R.id.zc)).getText().toString());
        assertEquals("31", PreferenceHelper.getInstance().getStop_ID());
    }

    /**
     * A new login screen is built on each call, and its SSO link leads to the SSO screen.
     */
    private static SSOLoginActivity openSso() throws Exception {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.sso_tv).performClick();
        return (SSOLoginActivity) SignedInStart.openNext(login);
    }

    /** Register from the login screen with the e-mail id: the registration form, once it has the company's calendar. */
    private static RegistrationActivity formFor(String emailId) throws Exception {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.register_tv).performClick();
        EmailVerification email = (EmailVerification) SignedInStart.openNext(login);
        SignedInStart.type(email, R.id.email_id_edit_text, emailId);
        email.findViewById(R.id.submit_button).performClick();
        // The e-mail step closes only once the server accepts the id, and only then is there a
        // form to open.
        await(email::isFinishing);
        RegistrationActivity form = (RegistrationActivity) SignedInStart.openNext(email);
        // The calendar label comes from the server after the form opens, so callers start filling
        // only once it is set.
        await(() -> "Bengaluru 2026".contentEquals(((TextView) form.findViewById(R.id.F6)).getText()));
        return form;
    }

    /**
     * The given and family names are the same in every test; the employee code, mobile and
     * emergency number vary so each test can reach its own checks.
     */
    private static void fill(RegistrationActivity form, String code, String mobile, String emergency) {
        SignedInStart.type(form, R.id.k9, code);
        SignedInStart.type(form, R.id.ia, "Kavya");
        SignedInStart.type(form, R.id.Yg, "Nair");
        SignedInStart.type(form, R.id.Hd, mobile);
        SignedInStart.type(form, R.id.g9, emergency);
        ((RadioButton) SignedInStart.text(form.getWindow().getDecorView(), "Female")).setChecked(true);
        ((AppCompatSpinner) form.findViewById(R.id.sg)).setSelection(4);
    }

    /** On the e-mail step, an id that is no e-mail id is not sent; one of no company is refused with the server's message. */
    @Test
    public void emailOfNoCompanyIsRefused() throws Exception {
        EmailVerification email = Robolectric.buildActivity(EmailVerification.class).setup().get();
        SignedInStart.type(email, R.id.email_id_edit_text, "kavya.nair");
        email.findViewById(R.id.submit_button).performClick();
        // An id with no @ is stopped on the device with an inline message.
        await(() -> texts(email.getWindow().getDecorView()).contains("Enter valid email id"));
        SignedInStart.type(email, R.id.email_id_edit_text, "kavya.nair@mail.example");
        email.findViewById(R.id.submit_button).performClick();
        // A well-formed id of an unknown company goes to the server, which answers in a dialog;
        // the wait covers both the dialog and its message view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lc) != null);
        assertEquals("This email id is not registered with any company.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lc)).getText().toString());
        // After either refusal the e-mail step stays open.
        assertFalse(email.isFinishing());
    }

    /** The home location screen as a person uses it: the device's fix, its address, then Yes. */
    private static void pickHome(RegistrationActivity form, double lat, double lng, String line, String pin) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and GPS is enabled, so the map screen can read the
        // fix set below without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SignedInStart.gpsFix(lat, lng, 5);
        // Registers the address for these coordinates with DeviceGeocoder, so the map screen's
        // lookup returns this line and pin.
        DeviceGeocoder.know(line, pin, lat, lng);

        form.findViewById(R.id.Ma).performClick();
        // next returns the intent the form started; the map screen is built from it by hand,
        // because Robolectric records the start without running it.
        Intent asked = SignedInStart.next(form);
        AddHomeLocationActivity map = SignedInStart.open(AddHomeLocationActivity.class, asked);
        await(() -> texts(map.getWindow().getDecorView()).contains(line));
        // Confirming the shown address finishes the map screen.
        map.findViewById(R.id.Dc).performClick();
        await(map::isFinishing);
        // Delivers the map screen's SELECTED_LOCATION result code to the form with no data intent.
        shadowOf(form).receiveResult(asked, AddHomeLocationActivity.SELECTED_LOCATION, null);
        // The home field shows the address line once the form has handled the result.
        await(() -> line.contentEquals(((TextView) form.findViewById(R.id.Ma)).getText()));
    }
}
