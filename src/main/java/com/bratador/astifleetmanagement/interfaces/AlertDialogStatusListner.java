/*
 * Callback that tracks a dialog through being shown, dismissed or cancelled.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface AlertDialogStatusListner {
    void onDialogShown();

    void onDialogDismissed();

    void onDialogCancelled();
}
