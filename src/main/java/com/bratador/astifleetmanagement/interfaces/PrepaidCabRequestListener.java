/*
 * Callback for a prepaid request: a message, success flag and PaymentDetails model on completion,
 * or a separate failure.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.models.PaymentDetails;

public interface PrepaidCabRequestListener {
    void onPrepaidRequestSuccess(String message, boolean isSuccess, PaymentDetails paymentDetails);

    void onPrepaidRequestFailed();
}
