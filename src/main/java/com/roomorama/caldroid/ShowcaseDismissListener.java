/*
 * Declares one callback that receives a boolean dismissed flag.
 */
package com.roomorama.caldroid;

public interface ShowcaseDismissListener {
    public void showCaseIsDismissed(boolean isDismissed);
}
