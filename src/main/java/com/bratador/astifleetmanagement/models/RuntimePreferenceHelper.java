/*
 * Reads and writes three boolean flags in a private SharedPreferences file named by
 * Const.runtimePrefKey, opened through the application context. getInstance lazily creates and
 * caches one helper. Android returns the same SharedPreferences object for the same name within a
 * process, so helpers built directly share the same stored flags.
 */
package com.bratador.astifleetmanagement.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Const;

public class RuntimePreferenceHelper {

    private static RuntimePreferenceHelper mPreferenceHelper = null;

    Context context;
    private SharedPreferences myPrefs;

    /**
     * With a null context nothing is assigned, and every later getter or setter throws
     * NullPointerException on myPrefs.
     */
    public RuntimePreferenceHelper(Context context) {
        if (context != null) {
            this.context = context;
            myPrefs = context.getApplicationContext().getSharedPreferences(Const.runtimePrefKey, Context.MODE_PRIVATE);
        }
    }

    public static RuntimePreferenceHelper getInstance() {
        if (mPreferenceHelper == null) {
            mPreferenceHelper = new RuntimePreferenceHelper(ApplicationController.getFallbackContext());
        }
        return mPreferenceHelper;
    }

    public boolean getIsFromAlreadyLoggedOut() {
        // Each getter returns false when its key has never been written.
        return myPrefs.getBoolean("is_from_already_loggedout", false);
    }

    public boolean getIsShowExipryAlert() {
        return myPrefs.getBoolean("is_show_expiry_alert", false);
    }


    public boolean getIsShowNormalExipryAlert() {
        return myPrefs.getBoolean("is_show_normal_expiry_alert", false);
    }

    public void setIsFromAlreadyLoggedOut(boolean is_from_already_loggedout) {
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("is_from_already_loggedout", is_from_already_loggedout);
        // apply() updates the in-memory values at once, so a following getter sees the new flag.
        // It writes to disk in the background and does not report failure.
        editor.apply();
    }


    public void setIsShowExipryAlert(boolean is_show_expiry_alert) {
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("is_show_expiry_alert", is_show_expiry_alert);
        editor.apply();
    }

    public void setIsShowNormalExipryAlert(boolean is_show_normal_expiry_alert) {
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("is_show_normal_expiry_alert", is_show_normal_expiry_alert);
        editor.apply();
    }
}
