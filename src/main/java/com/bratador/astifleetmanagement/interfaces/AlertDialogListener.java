/*
 * Dialog callback that receives the entered text or a positive-button click.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface AlertDialogListener {

    void onInputConfirmed(String inputString);

    void onPositiveClick();
}
