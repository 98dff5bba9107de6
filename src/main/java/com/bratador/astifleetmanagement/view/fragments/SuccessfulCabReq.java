package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;

/**
 * Confirmation screen after an ad hoc cab request (normal or spot rental). It is the roster
 * request's confirmation screen, with its own message and no pending note.
 */
public class SuccessfulCabReq extends SuccessfulRosterCabReq {

    public SuccessfulCabReq() {
        Bundle arguments = new Bundle();
        arguments.putString("message", "Your Adhoc cab request has been submitted successfully.");
        arguments.putString("show_pending", "no");
        setArguments(arguments);
    }
}
