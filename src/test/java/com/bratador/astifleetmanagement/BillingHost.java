package com.bratador.astifleetmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import fleetserver.FleetServer;

/**
 * Stand-in for the billing host behind Razorpay's checkout (its payment page and payment
 * network, which can't be had). The served checkout library opens its checkout screen for the
 * order; this host answers that screen's result the way Razorpay does: unpaid (the payment
 * failed) unless a test has set {@link #paid}. A payment it takes is kept where the server stand-in
 * asks the host about an order ("billingPayments").
 */
public final class BillingHost {

    /** Whether the host takes the payment; only test code sets it. */
    public static boolean paid;

    private BillingHost() {
    }

    /**
     * Answers the checkout the app opens from merchant for an order, once it is open (screens
     * started for a result before it are passed over).
     */
    public static void answer(Activity merchant) throws Exception {
        ShadowActivity.IntentForResult checkout = SignedInStart.startedForResult(merchant, "com.razorpay.CheckoutActivity");
        String orderId = new JSONObject(checkout.intent.getStringExtra("OPTIONS")).optString("order_id");
        JSONObject result = new JSONObject();
        int code;
        if (paid) {
            code = 1;
            result.put("razorpay_order_id", orderId);
            result.put("razorpay_payment_id", "pay_" + Long.toString(System.nanoTime(), 36));
            JsonObject payment = new JsonObject();
            payment.addProperty("RazorpayOrderId", orderId);
            payment.addProperty("RazorpayPaymentId", result.getString("razorpay_payment_id"));
            payment.addProperty("Method", "UPI");
            FleetServer.shared().store.insert("billingPayments", null, payment);
        } else {
            code = 0;
            JSONObject metadata = new JSONObject().put("order_id", orderId);
            result.put("error", new JSONObject().put("code", "BAD_REQUEST_ERROR")
                    .put("description", "Payment failed").put("source", "bank").put("reason", "payment_failed")
                    .put("metadata", metadata));
        }
        shadowOf(merchant).receiveResult(checkout.intent, code, new Intent().putExtra("RESULT", result.toString()));
    }
}
