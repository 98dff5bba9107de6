/*
 * Callback that asks its receiver to refresh.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ReFreshAdHocNormalPendingRequestsCancelListener {
    void onRefreshRequested();
}
