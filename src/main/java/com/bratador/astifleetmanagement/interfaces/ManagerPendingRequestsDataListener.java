/*
 * Callback for a manager's pending requests: the fetched requests model, a fetch failure message,
 * and approve or reject outcomes, each with a message.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.models.ManagerPendingRequests;

public interface ManagerPendingRequestsDataListener {
    void onPendingRequestFetched(ManagerPendingRequests pendingRequests);

    void onPendingRequestFailed(String message);
    void onPendingRequestApproved(String message);
    void onPendingRequestRejected(String message);
}
