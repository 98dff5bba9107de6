/*
 * Declares a success callback and a failure callback, each passing a String result.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ForgotpasswordDataListener {

    public void onSuccess(String result);

    public void onFailure(String result);

}
