/*
 * Single-method callback that signals a back press with no arguments.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface BackPressedListener {
    void backPressed();
}
