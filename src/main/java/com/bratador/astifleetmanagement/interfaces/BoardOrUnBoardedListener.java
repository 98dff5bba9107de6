/*
 * Callback for a boarding status change, with a separate no-argument boarded notice.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface BoardOrUnBoardedListener {
    void onBoardingStatusChanged(boolean status);
    void onBoarded();
}
