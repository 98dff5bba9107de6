/*
 * Callback reporting apply-leave and cancel-leave outcomes, each with a message.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface LeavesDataListener {
    void onApplyLeaveSuccess(String message,String desc);

    void onApplyLeaveFailed(String message);
    /**
     * The leaveId argument identifies which leave the cancel succeeded for.
     */
    void onCancelLeaveSuccess(String message, String leaveId);

    void onCancelLeaveFailed(String message);
}
