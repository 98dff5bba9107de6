/*
 * Stores and reads the login user name and password in the SharedPreferences obtained from
 * PreferenceHelper, through one instance created when the class loads.
 */
package com.bratador.astifleetmanagement.models;

import android.content.SharedPreferences;

public class UserPreferenceHelper {

    SharedPreferences userPref;
    /**
     * Built eagerly, so PreferenceHelper.getInstance() must already be usable the first time this
     * class is touched.
     */
    private static final UserPreferenceHelper instance = new UserPreferenceHelper();

    UserPreferenceHelper(){
        userPref = PreferenceHelper.getInstance().getUserPref();
    }

    public static synchronized UserPreferenceHelper getInstance() {
        return instance;
    }

    /**
     * Removes every key in that preferences file, not only the two kept here.
     */
    public void clearPrefAll(){
        userPref.edit().clear().apply();
    }

    public String getPassword() {
        return userPref.getString("password", null);
    }

    public String getUserName() {
        return userPref.getString("username", null);
    }

    public void setPassword(String pass) {
        SharedPreferences.Editor editor = userPref.edit();
        editor.putString("password", pass);
        editor.apply();
    }

    public void setUserName(String user) {
        SharedPreferences.Editor editor = userPref.edit();
        editor.putString("username", user);
        editor.apply();
    }
}
