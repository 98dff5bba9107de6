/*
 * Callback with a phone-number call method and a no-argument check method.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface CheckDNDActivateListener { 
    void callToSOS(String phoneNumber);

    void checkDNDActive();
}
