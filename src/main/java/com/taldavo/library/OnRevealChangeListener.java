/*
 * Callbacks that receive the reveal layout and its target view, one for reveal and one for
 * conceal.
 */
package com.taldavo.library;

import android.view.View;

public interface OnRevealChangeListener {
    void onRevealed(FABRevealLayout fabPanel, View targetView);
    void onConcealed(FABRevealLayout fabPanel, View targetView);
}
