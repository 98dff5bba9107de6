/*
 * Callback reporting verification message, status and prepaid flag, or a failure.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface VerifyPaymentReqListener {
    void onVerifiedPayment(String message, boolean status, boolean isPrepaid);

    void onVerifiedPaymentFailed();
}
