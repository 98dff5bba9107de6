package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
        View profile = CabSteps.openProfile(home);
        profile.findViewById(R.id.Hd).performClick();
        await(() -> fragment(home, ModifyMobileNumberFragment.class) != null);
        View form = fragment(home, ModifyMobileNumberFragment.class).getView();
        assertEquals("9800000102", ((TextView) form.findViewById(R.id.md)).getText().toString());
        ((TextView) form.findViewById(R.id.Bc)).setText("9800000902");
        form.findViewById(R.id.b3).performClick();
        await(() -> SignedInStart.texts(home.getWindow().getDecorView()).contains("Mobile number and Emergency number should be different."));

        ((TextView) form.findViewById(R.id.Bc)).setText("9811100077");
        form.findViewById(R.id.b3).performClick();
        await(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent otpIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        OTPVerificationActivity otp = SignedInStart.open(OTPVerificationActivity.class, otpIntent);
        Store store = FleetServer.shared().store;
        List<JsonObject> outbox = store.table("outbox");
        ((TextView) otp.findViewById(R.id.sd)).setText(Store.text(outbox.get(outbox.size() - 1), "Text").replaceAll("\\D", ""));
        otp.findViewById(R.id.Oj).performClick();
        await(otp::isFinishing);
        assertEquals("9811100077", Store.text(store.find("employees", "EmployeeId", "102"), "PhoneNumber"));
    }
}
