package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.fragment;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratador.astifleetmanagement.BillingHost;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Prepaid cab: the request asks for payment; the billing host answers unpaid and the app shows the server's unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBottomSheetTest {

    @Test
    public void unpaidOrderIsShownAsNotPaid() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("meera", "Meera@2026");
        CabSteps.drawer(home, "Request Cab", R.id.F2);
        CabRequestFragment cab = fragment(home, CabRequestFragment.class);
        View form = cab.pickUpFragment.getView();
        ((Spinner) form.findViewById(R.id.Bf)).setSelection(1);
        LocalDate start = LocalDate.now().plusDays(1);
        CabSteps.pickDate(form.findViewById(R.id.Bg), start);
        CabSteps.pickDate(form.findViewById(R.id.w9), start.plusDays(4));
        form.findViewById(R.id.He).performClick();
        await(() -> cab.getChildFragmentManager().findFragmentByTag("PaymentBottomSheet") != null
                && cab.getChildFragmentManager().findFragmentByTag("PaymentBottomSheet").getView() != null);
        View sheet = cab.getChildFragmentManager().findFragmentByTag("PaymentBottomSheet").getView();
        assertEquals("750.0", ((TextView) sheet.findViewById(R.id.total_amount_text)).getText().toString());

        sheet.findViewById(R.id.pay_now_button).performClick();
        BillingHost.answer(home);
        await(() -> SignedInStart.texts(home.getWindow().getDecorView()).contains("The payment for this order has not been received."));
        JsonObject order = FleetServer.shared().store.find("prepaidOrders", "EmployeeId", "101");
        assertEquals("Created", Store.text(order, "Status"));
    }
}
