/*
 * Result callback carrying an int response, status flag and request id object.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface BasicListener {
    void isSuccess(int response, boolean status, Object requestId);
}
