/*
 * Declares one success callback that receives a HashMap of MyPreference values keyed by String.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.models.MyPreference;

import java.util.HashMap;

public interface VolleyCallBack_CheckBox {
    public void onSuccess(HashMap<String, MyPreference> preferenceHashMap);
}
