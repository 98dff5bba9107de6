/*
 * Callback with five actions, each taking a status value and a clicked flag; requests takes an
 * untyped Object, the others take a String.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ShuttleRequestedListener {

    void leaveRequest(String status, boolean clicked);
    void cancelLeaveStatus(String status, boolean clicked);
    void deleteReq(String status, boolean clicked);
    void requests(Object status, boolean clicked);
    void requestDetails(String status, boolean clicked);
}
