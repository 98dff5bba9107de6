/*
 * Callback reporting a profile update's status and message, or a failure.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface MyProfileDataListener {
    void onProfileUpdated(boolean status, String message);

    void onProfileUpdateFailed();
}
