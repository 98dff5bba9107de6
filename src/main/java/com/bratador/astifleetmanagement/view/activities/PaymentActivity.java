package com.bratador.astifleetmanagement.view.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.VerifyPaymentReqListener;
import com.bratador.astifleetmanagement.models.PaymentDetails;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;

import org.json.JSONObject;

/**
 * Shows the payment summary, runs Razorpay checkout, and then verifies the payment with the
 * server. Success returns RESULT_OK. Error, timeout and cancel return RESULT_CANCELED with a
 * "status" extra.
 */
public class PaymentActivity extends BaseActivity implements PaymentResultWithDataListener,
        VerifyPaymentReqListener
{
    PaymentDetails details;
    NormalRequestPresenter normalRequestPresenter;
    private TransparentProgressDialog progressDialog;
    private static final long PAYMENT_TIMEOUT = 30000; // 30 seconds
    private android.os.Handler timeoutHandler;
    private Runnable timeoutRunnable;
    private boolean isPaymentCompleted = false;
    private boolean isTimeoutTriggered = false;
    private Checkout checkout;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.B2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs a PaymentDetails extra under "details", because every view below reads from it.
        details = (PaymentDetails) getIntent().getSerializableExtra("details");
        normalRequestPresenter = new NormalRequestPresenter(this);

        TextView basePrice = findViewById(R.id.Oh);
        TextView days = findViewById(R.id.Th);
        TextView trips = findViewById(R.id.Bi);
        TextView finalAmount = findViewById(R.id.Ai);
        Button pay = findViewById(R.id.U5);


        basePrice.setText(details.getBasePrice()+"");
        days.setText(details.getNumberOfDays()+"");
        trips.setText(details.getNumberOfTrips()+"");
        finalAmount.setText(details.getAmount()+"");

        // Each tap builds a new checkout and re-arms the timeout.
        pay.setOnClickListener(v -> startPayment());
    }

    private void startPayment() {
        checkout = new Checkout();
        checkout.setKeyID(details.getRazorpayKey());

        checkout.setFullScreenDisable(false);

        try {
            JSONObject options = new JSONObject();

            options.put("name", "AFM Cab Payment");
            options.put("description",
                    "Booking for " + details.getNumberOfDays() + " days");
            options.put("currency", details.getCurrency());

            // Razorpay accepts amount in paise
            options.put("amount",
                    (int) Math.round(details.getAmount() * 100));

            // The order id comes from the server-side details, and the same payment data is later
            // sent for verification.
            options.put("order_id", details.getRazorpayOrderId());

            JSONObject method = new JSONObject();
            // Only UPI, card and netbanking are offered. Wallet, EMI and pay-later are switched
            // off.
            method.put("upi", true);
            method.put("card", true);
            method.put("netbanking", true);
            method.put("wallet", false);
            method.put("emi", false);
            method.put("paylater", false);

            options.put("method", method);


            JSONObject theme = new JSONObject();
            theme.put("color", "#512DA8");
            options.put("theme", theme);

            // Reset flags and start timeout before opening checkout
            isPaymentCompleted = false;
            isTimeoutTriggered = false;
            // startTimeout cancels any earlier pending runnable, so repeated taps keep a single
            // timer.
            startTimeout();

            // OPEN CHECKOUT
            checkout.open(this, options);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,
                    "Error in payment: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            // Send error result and finish
            setResultAndFinish("error", "Payment initialization failed");
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId, PaymentData paymentData) {
        // Setting this first stops a late timeout from closing the screen while verification runs.
        // It also lets back exit without the confirmation dialog.
        isPaymentCompleted = true; // Mark payment as completed
        cancelTimeout(); // Cancel timeout when payment succeeds

        Log.d("PaymentActivity", "Payment Success: " + paymentData.getOrderId());

        // ⏳ Show progress while verifying
        progressDialog = Commonutils.showProgressDialogAsync(
                this,
                "Verifying… please wait"
        );
        normalRequestPresenter.verifyPayment(
                paymentData.getOrderId()
        );
    }

    @Override
    public void onVerifiedPayment(String message, boolean paymentRequired, boolean paymentVerified) {
        // Hide progress dialog
        Commonutils.dismissProgress(progressDialog);

        // The presenter passes the server's Success flag second and its PaymentRequired third, so
        // the two parameter names stand the other way round.
        Intent intent = new Intent();
        intent.putExtra("status", paymentRequired ? "success" : "failed");
        intent.putExtra("message", message);
        intent.putExtra("payment_required", paymentVerified);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onVerifiedPaymentFailed() {
        // Hide progress dialog
        Commonutils.dismissProgress(progressDialog);

        setResultAndFinish("error", "Payment verification failed");
    }

    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {
        // The flag is set and the timer stopped, but the screen stays open. Back then exits
        // without asking.
        isPaymentCompleted = true; // Mark payment as completed (error case)
        cancelTimeout(); // Cancel timeout when payment errors

        Log.d("PaymentActivity", "Payment Error: " + response + " Code: " + code);

        Intent intent = new Intent();
        intent.putExtra("status", "error");
        intent.putExtra("message", "Payment failed");
        setResult(Activity.RESULT_CANCELED, intent);
    }

    /**
     * Start timeout for payment - will finish activity if payment doesn't complete within timeout period
     */
    private void startTimeout() {
        // The handler is bound to the thread that calls this, which is the UI thread via the pay
        // click.
        cancelTimeout(); // Cancel any existing timeout

        timeoutHandler = new android.os.Handler();
        timeoutRunnable = () -> {
            // Only trigger timeout if payment hasn't completed and timeout hasn't been triggered
            if (!isPaymentCompleted && !isTimeoutTriggered) {
                isTimeoutTriggered = true;
                // Run on UI thread to ensure safe Activity operations
                runOnUiThread(() -> {
                    try {
                        Toast.makeText(PaymentActivity.this, "Payment timed out. Please try again.", Toast.LENGTH_LONG).show();

                        // Pass a cancelled result to the Razorpay checkout
                        Intent dismissIntent = new Intent();
                        if (checkout != null) {
                            // Feeds a cancelled result with an empty intent into the checkout
                            // object before the screen closes.
                            checkout.onActivityResult(62442, Activity.RESULT_CANCELED, dismissIntent);
                        }

                        // Small delay to ensure dialog is dismissed before finishing
                        new android.os.Handler().postDelayed(() -> {
                            setResultAndFinish("timeout", "Payment timed out");
                        }, 300);
                    } catch (Exception e) {
                        Log.e("PaymentActivity", "Timeout error: " + e.getMessage());
                        // Still closes with a timeout result if the dismissal above throws.
                        setResultAndFinish("timeout", "Payment timed out");
                    }
                });
            }
        };
        // The timeout is 30 seconds, counted from just before checkout opens.
        timeoutHandler.postDelayed(timeoutRunnable, PAYMENT_TIMEOUT);
    }

    /**
     * Cancel the timeout when payment completes or fails naturally
     */
    private void cancelTimeout() {
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Helper method to set result and finish activity
     */
    private void setResultAndFinish(String status, String message) {
        // Always RESULT_CANCELED. Callers tell the cases apart by the "status" extra ("error",
        // "timeout" or "cancelled").
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("message", message);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void backPressed() {
        // If payment completed, allow normal back
        if (isPaymentCompleted) {
            super.onBackPressed();
            return;
        }

        // Show confirmation dialog if payment is in progress
        new AlertDialog.Builder(this)
                .setTitle("Cancel Payment?")
                .setMessage("Are you sure you want to cancel the payment?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // Without this, the pending runnable could fire after the user has already
                    // left.
                    cancelTimeout(); // Cancel timeout before finishing
                    setResultAndFinish("cancelled", "Payment cancelled by user");
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handle Razorpay checkout result
        if (checkout != null) {
            // Only forwarded once a checkout exists, i.e. after the first pay tap.
            checkout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending runnable so it cannot try to finish an activity that is already
        // destroyed.
        cancelTimeout(); // Ensure timeout is cancelled when activity is destroyed
        super.onDestroy();
    }
}
