/*
 * Uses SignedInStart's sign-in and wait, BillingHost to answer the payment, and CabSteps for the
 * payment sheet, history, status screen and confirmation. The flow pays, waits for the prepaid
 * order to read Paid, cancels from the status screen, reads the refund sheet, confirms it and sums
 * the stored refunds.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bratador.astifleetmanagement.BillingHost;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;
import fleetserver.Store;

/** A paid prepaid cab request, cancelled from its status screen, shows what the server refunds and is refunded on confirm. */
@RunWith(RobolectricTestRunner.class)
public class CabRefundSummaryBottomSheetTest {

    @Test
    public void cancellingAPaidRequestShowsItsRefund() throws Exception {
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("meera", "Meera@2026");
        CabSteps.paymentSheet(home).findViewById(R.id.pay_now_button).performClick();
        // paid is set only around answer and cleared in finally, so a failure there does not leave
        // it true for later tests.
        BillingHost.paid = true;
        try {
            BillingHost.answer(home);
        } finally {
            BillingHost.paid = false;
        }
        Store store = FleetServer.shared().store;
        // Waits for the order of employee 101 to read Paid before cancelling.
        await(() -> "Paid".equals(Store.text(store.find("prepaidOrders", "EmployeeId", "101"), "Status")));

        Activity history = CabSteps.cabHistory(home);
        history.findViewById(R.id.Qf).performClick();
        FragmentActivity status = (FragmentActivity) CabSteps.openNext(history);
        status.findViewById(R.id.cancel_req_btn).performClick();
        CabSteps.confirm(status);
        FragmentManager fm = status.getSupportFragmentManager();
        await(() -> fm.findFragmentByTag("CabRefundSummaryBottomSheet") != null
                && fm.findFragmentByTag("CabRefundSummaryBottomSheet").getView() != null);
        View sheet = fm.findFragmentByTag("CabRefundSummaryBottomSheet").getView();
        // The three sheet fields joined by spaces must read 5, 10 and ₹ 750.0 as shown text.
        assertEquals("5 10 \u20B9 750.0", ((TextView) sheet.findViewById(R.id.si)).getText() + " "
                + ((TextView) sheet.findViewById(R.id.ti)).getText() + " " + ((TextView) sheet.findViewById(R.id.Ai)).getText());
        assertEquals(View.GONE, sheet.findViewById(R.id.d2).getVisibility());

        sheet.findViewById(R.id.U5).performClick();
        await(status::isFinishing);
        assertEquals("Cab request cancelled successfully.", ShadowToast.getTextOfLatestToast());
        // Sums RefundAmount over all of the employee's payment rows, so one or more refund rows
        // pass if they total 750 within 0.001; each row must carry RefundAmount, since Gson's get
        // returns null for a missing key.
        double refunded = 0;
        for (JsonObject p : store.where("payments", "EmployeeId", "101")) {
            refunded += p.get("RefundAmount").getAsDouble();
        }
        assertEquals(750.0, refunded, 0.001);
    }
}
