/*
 * Walks the profile's change-number form to its OTP screen, then checks two refusals on the OTP
 * step against the in-process fleet server. The server's store is read directly, first to find the
 * code it generated so the test can type one that surely differs, and afterwards to confirm that
 * the employee's stored phone number did not change.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.bratador.astifleetmanagement.view.fragments.ModifyMobileNumberFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OTPVerificationActivityTest {

    /** The OTP screen of a new mobile number: an empty OTP is not sent, a wrong one is refused with the server's message. */
    @Test
    public void wrongOtpIsRefusedWithTheServersMessage() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        View form = CabSteps.profileForm(home, R.id.Hd, ModifyMobileNumberFragment.class);
        OTPVerificationActivity otp = CabSteps.otpScreen(home, form, "9811100077");
        // The new number is masked down to its last four digits: ten digits ending 0077 show as
        // six stars, those four digits and a period.
        assertEquals("******0077.", ((TextView) otp.findViewById(R.id.Lj)).getText().toString());

        // Submitting with the field empty is stopped at the field with an error, before anything
        // goes to the server.
        otp.findViewById(R.id.Oj).performClick();
        assertEquals("OTP cannot be empty", String.valueOf(((TextView) otp.findViewById(R.id.sd)).getError()));

        Store store = FleetServer.shared().store;
        String sent = Store.text(store.find("mobileOtps", "EmployeeId", "102"), "Code");
        ((TextView) otp.findViewById(R.id.sd)).setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.Oj).performClick();
        await(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the OTP screen stays open, and the employee's stored number still
        // holds the old value.
        assertFalse(otp.isFinishing());
        assertEquals("9800000102", Store.text(store.find("employees", "EmployeeId", "102"), "PhoneNumber"));
    }
}
