package com.bratador.astifleetmanagement.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bratador.astifleetmanagement.interfaces.AlertDialogStatusListner;

/**
 * Shows a yes/no confirmation before a call to the driver is placed.
 */
public class IVRCallManager {

    static IVRCallManager ivrCallManager;

    private IVRCallManager() {

    }

    public static IVRCallManager getIVRCallManager() {
        if (ivrCallManager == null) {
            ivrCallManager = new IVRCallManager();
        }

        return ivrCallManager;
    }

    public void showDriverCallDialog(final Context context, final AlertDialogStatusListner alertDialogStatusListner) {


        // A non-Activity context or a null listener shows nothing, and no callback is made.
        if (context instanceof Activity) {


            if (alertDialogStatusListner == null) {
                return;
            }

            try {
                // "Yes" calls onDialogCancelled (the confirm callback, as in DialogUtils) and "No" calls
                // onDialogShown (the cancel callback). Any other dismissal calls
                // neither. If showing the dialog throws, the exception is swallowed and neither
                // callback runs.
                new AlertDialog.Builder(context)
                        .setTitle("Call to Driver")
                        .setMessage("Are you sure to call driver")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                               if (alertDialogStatusListner != null){
                                   alertDialogStatusListner.onDialogCancelled();
                               }

                                dialog.dismiss();

                            }
                        })

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (alertDialogStatusListner != null){
                                    alertDialogStatusListner.onDialogShown();
                                }

                            }
                        })
                        .show();
            } catch (Exception e) {
                e.toString();
            }
        }


    }
}
