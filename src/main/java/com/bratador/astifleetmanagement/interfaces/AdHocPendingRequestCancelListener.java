/*
 * Declares one no-argument callback with no result, for implementers to supply.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface AdHocPendingRequestCancelListener {
   public void requestCanceled();
}
