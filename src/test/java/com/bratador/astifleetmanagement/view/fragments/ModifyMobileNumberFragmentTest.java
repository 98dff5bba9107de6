/*
 * Changes the employee's mobile number. A number already held as an emergency contact is refused
 * with a message. A new number then goes through the OTP screen and is completed with the code
 * taken from the server's outbox, and the stored employee row is checked.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.OTPVerificationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Mobile number: an emergency contact's number is refused; a new number changes once the OTP texted to it comes back. */
@RunWith(RobolectricTestRunner.class)
public class ModifyMobileNumberFragmentTest {

    @Test
    public void newNumberChangesAfterItsOtp() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        View form = CabSteps.profileForm(home, R.id.Hd, ModifyMobileNumberFragment.class);
        assertEquals("9800000102", ((TextView) form.findViewById(R.id.md)).getText().toString());
        ((TextView) form.findViewById(R.id.Bc)).setText("9800000902");
        form.findViewById(R.id.b3).performClick();
        await(() -> SignedInStart.texts(home.getWindow().getDecorView()).contains("Mobile number and Emergency number should be different."));

        OTPVerificationActivity otp = CabSteps.otpScreen(home, form, "9811100077");
        Store store = FleetServer.shared().store;
        List<JsonObject> outbox = store.table("outbox");
        ((TextView) otp.findViewById(R.id.sd)).setText(Store.text(outbox.get(outbox.size() - 1), "Text").replaceAll("\\D", ""));
        otp.findViewById(R.id.Oj).performClick();
        // The OTP screen finishes once the code is accepted, and that is awaited before the store
        // is read.
        await(otp::isFinishing);
        assertEquals("9811100077", Store.text(store.find("employees", "EmployeeId", "102"), "PhoneNumber"));
    }
}
