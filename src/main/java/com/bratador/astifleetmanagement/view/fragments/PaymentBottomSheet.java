/*
 * Shows a bottom sheet with the price breakdown from a PaymentDetails object; the pay button opens
 * the Razorpay Checkout sheet for the order it holds. When either payment handler runs, it shows a
 * progress dialog and asks NormalRequestPresenter to verify the order id. The answer comes back
 * through the VerifyPaymentReqListener methods this class implements. A result with
 * isPaymentVerified false goes to the constructor's listener and closes the sheet; a true one only
 * shows a snackbar. Both handlers depend on the presenter created in onCreateView.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.VerifyPaymentReqListener;
import com.bratador.astifleetmanagement.models.PaymentDetails;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.NormalRequestPresenter;

import org.json.JSONObject;

public class PaymentBottomSheet extends BottomSheetDialogFragment implements VerifyPaymentReqListener {
    /**
     * Holds the display values and the key, order id, currency and amount used to open checkout.
     */
    private final PaymentDetails paymentDetails;
    private TransparentProgressDialog progressDialog;
    NormalRequestPresenter presenter;
    private Checkout checkout;
    /**
     * Listener from the caller; when it is null, verification results are not passed on.
     */
    VerifyPaymentReqListener listener;


    public PaymentBottomSheet(PaymentDetails paymentDetails,VerifyPaymentReqListener listener) {
        this.paymentDetails = paymentDetails;
        this.listener=listener;
    }

    /** Called when user taps the Pay Now button */
    private void onPayButtonClicked(View v) {
        startRazorpayPayment();

    }

    /** Launches the Razorpay payment sheet */
    private void startRazorpayPayment() {
        // Each tap builds a new Checkout and sets it up with the key from the payment details.
        checkout = new Checkout();
        checkout.setKeyID(paymentDetails.getRazorpayKey());

        try {
            JSONObject options = new JSONObject();
            options.put("name", "AFM Cab Payment");
            options.put("description", "Booking for " + paymentDetails.getNumberOfDays() + " days");
            options.put("currency", paymentDetails.getCurrency());
            // Example: an amount of 149.99 gives Math.round(14999.0) = 14999. Rounding before the
            // int cast keeps a product such as 14998.9999 from dropping to 14998.
            options.put(
                    "amount",
                    (int) Math.round(paymentDetails.getAmount().doubleValue() * 100) // in the smallest currency unit
            );
            options.put("order_id", paymentDetails.getRazorpayOrderId());

            // allowed payment methods
            JSONObject method = new JSONObject();
            // Only UPI, card and net banking are offered; wallet, EMI and pay-later are switched
            // off.
            method.put("upi", true);
            method.put("card", true);
            method.put("netbanking", true);
            method.put("wallet", false);
            method.put("emi", false);
            method.put("paylater", false);
            options.put("method", method);

            checkout.open(requireActivity(), options);

        } catch (Exception e) {
            // Any exception while building the options or opening checkout is printed and shown in
            // a short toast with its message.
            e.printStackTrace();
            Toast.makeText(requireContext(),
                    "Error in payment: " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The error path also sends the order id from the payment data for verification, so the
     * verification result decides what happens next, not the error code.
     */
    public void onPaymentError(int code, String description, PaymentData externalPaymentDetails) {
        Log.d("TAG", "onPaymentError: "+description);
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Verifying… please wait");
        String orderId=externalPaymentDetails.getOrderId();


        presenter.verifyPayment(orderId);


    }

    /**
     * Logs the order id and starts the same verification as the error path, with a progress dialog
     * until the presenter answers.
     */
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData externalPaymentDetails) {
        Log.d("TAG", "onPaymentSuccess: order_id "+externalPaymentDetails.getOrderId());
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Verifying… please wait");

        presenter.verifyPayment(externalPaymentDetails.getOrderId());


    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.bottom_sheet_payment, container, false);

        TextView basePrice = view.findViewById(R.id.base_price_text);
        TextView numberOfDays = view.findViewById(R.id.number_of_days_text);
        TextView numberOfTrips = view.findViewById(R.id.number_of_trips_text);
        TextView totalAmount = view.findViewById(R.id.total_amount_text);
        TextView pricingFor=view.findViewById(R.id.pricing_label_text);
        Button btnPayNow = view.findViewById(R.id.pay_now_button);
        // Created here, before any pay tap is possible, because both payment handlers call it.
        presenter=new NormalRequestPresenter(this);
        // Concatenating with an empty string turns each value into text for setText.
        basePrice.setText(""+paymentDetails.getBasePrice());
        numberOfDays.setText(""+paymentDetails.getNumberOfDays());
        numberOfTrips.setText(""+paymentDetails.getNumberOfTrips());
        totalAmount.setText(""+paymentDetails.getAmount());
        // The label follows the per-day flag and reads either per day or per trip.
        if(paymentDetails.getPerDayPricing()){
            pricingFor.setText("Base Price Per Day");
        }else {
            pricingFor.setText("Base Price Per Trip");
        }

        btnPayNow.setOnClickListener(v -> onPayButtonClicked(v));

        return view;
    }

    @Override
    public void onVerifiedPayment(String message,boolean isSuccess, boolean isPaymentVerified) {
        // The verification dialog is dismissed first in both branches.
        Commonutils.dismissProgress(progressDialog);
        // When isPaymentVerified is false, the result goes to the caller's listener and the sheet
        // closes. When it is true, a snackbar shows the message and the sheet stays open.
        if(!isPaymentVerified){

            if(listener!=null){
                listener.onVerifiedPayment(message, isSuccess, isPaymentVerified);
            }
            dismiss();

        }else {
            Commonutils.showSnackbar(getActivity(),message);

        }


    }

    @Override
    public void onVerifiedPaymentFailed() {
        // Dismisses the dialog and shows a generic long toast; the sheet stays open and the
        // listener is not called.
        Commonutils.dismissProgress(progressDialog);
        Toast.makeText(requireContext(), "error", Toast.LENGTH_LONG).show();

    }
}
