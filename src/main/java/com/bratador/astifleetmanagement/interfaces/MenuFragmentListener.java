/*
 * Declares one no-argument callback, finishActivity, which MenuFragmentListenerManager calls on
 * its registered listener.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface MenuFragmentListener {
     public void finishActivity();
}
