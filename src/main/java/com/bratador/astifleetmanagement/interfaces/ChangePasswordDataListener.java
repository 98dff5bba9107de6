/*
 * Callback for the change-password flow: receiving its configuration model, then the outcome of
 * the change, each with a failure method.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.models.ChangePasswodConfigModel;

public interface ChangePasswordDataListener {
    void onPasswordConfigReceived(ChangePasswodConfigModel changePasswodConfigModel);

    void onPasswordConfigFailed();

    void onPasswordChangeSucess(String message);

    void onPasswordChangeFailed();
}
