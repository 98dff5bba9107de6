/*
 * Opens the prepaid payment sheet through CabSteps, checks the total, and taps pay.
 * BillingHost.answer then replies to the billing request the app raised. The test waits for the
 * unpaid message anywhere in the window. It then checks that the stored order was not marked paid.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.bratador.astifleetmanagement.BillingHost;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Prepaid cab: the request asks for payment; the billing host answers unpaid and the app shows the server's unpaid answer. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBottomSheetTest {

    @Test
    public void unpaidOrderIsShownAsNotPaid() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("meera", "Meera@2026");
        View sheet = CabSteps.paymentSheet(home);
        // The total is shown as a double's default string, so 750 reads "750.0".
        assertEquals("750.0", ((TextView) sheet.findViewById(R.id.total_amount_text)).getText().toString());

        sheet.findViewById(R.id.pay_now_button).performClick();
        // Without this reply the billing flow never finishes and the message below never appears.
        BillingHost.answer(home);
        // Searches the text of the whole window, because the message's place in the view tree is
        // not fixed by the test.
        await(() -> SignedInStart.texts(home.getWindow().getDecorView()).contains("The payment for this order has not been received."));
        JsonObject order = FleetServer.shared().store.find("prepaidOrders", "EmployeeId", "101");
        // An unpaid answer leaves the stored prepaid order of employee 101 in Created status.
        assertEquals("Created", Store.text(order, "Status"));
    }
}
