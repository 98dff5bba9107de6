/*
 * Callback delivering a message, status flag and refund summary model, or a failure.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.models.CabRefundSummaryModel;

public interface RefundReqDataListener {
    void onRefundReqData(String message,boolean status, CabRefundSummaryModel cabRefundSummaryModel);

    void onRefubdReqfailed();
}
