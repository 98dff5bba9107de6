/*
 * Declares one success callback that receives an ArrayList of MyPreference objects.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.models.MyPreference;

import java.util.ArrayList;

public interface VolleyCallback {
    void onSuccess(ArrayList<MyPreference> myPreferenceArrayList);
}
