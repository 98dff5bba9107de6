package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.google.gson.JsonObject;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Before
    public void freshDevice() throws Exception {
        FreshDevice.reset();
    }

    /** Forgot password from the login screen: the password texted to the phone is the one that signs in. */
    @Test
    public void theTextedPasswordSignsIn() throws Exception {
        FleetServer server = FleetServer.shared();
        ForgotPasswordActivity forgot = forgotPassword();
        assertEquals("Enter valid email id", send(forgot, "arjun.rao@"));
        send(forgot, "arjun.rao@acme.example");
        await(forgot::isFinishing);
        assertEquals("A new password has been sent to your registered mobile number.", ShadowToast.getTextOfLatestToast());
        List<JsonObject> outbox = server.store.table("outbox");
        JsonObject sms = outbox.get(outbox.size() - 1);
        assertEquals("9800000102", Store.text(sms, "To"));
        String password = Store.text(sms, "Text").replace("Your new password is ", "");
        Activity home = SignedInStart.signIn("arjun", password, false);
        assertTrue(home instanceof NavigationDrawerActivity);
    }

    /** A mobile number of no employee is refused with the server's message; the screen stays for another try. */
    @Test
    public void anUnregisteredNumberIsRefused() throws Exception {
        ForgotPasswordActivity forgot = forgotPassword();
        assertEquals("Enter valid mobile number", send(forgot, "98111"));
        send(forgot, "9811199999");
        await(() -> "This mobile number is not registered.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());
    }

    /** The login screen's forgot password link: the form it opens. */
    private static ForgotPasswordActivity forgotPassword() throws Exception {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.forgot_password_tv).performClick();
        return (ForgotPasswordActivity) SignedInStart.openNext(login);
    }

    /** Sends id (an email id or a mobile number) from the form; the error the field shows. */
    private static String send(ForgotPasswordActivity forgot, String id) {
        EditText field = forgot.findViewById(R.id.jd);
        field.setText(id);
        forgot.findViewById(R.id.Sg).performClick();
        return String.valueOf(field.getError());
    }
}
