/*
 * Single-method callback asking its receiver to stop.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface StopLocationServiceListener {
    void stop();
}
