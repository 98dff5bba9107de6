/*
 * Result callback carrying a status flag, a payload object and an event code.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface BaseActivityDataListener {
     void onSuccess(boolean status, Object object, int eventCode);
}
