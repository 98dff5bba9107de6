/*
 * Permission result callback with grant flag, requested permissions and request code.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface RequestPermissionStatusListener {

    void onSuccess(boolean isPermissionGranted, String[] permissions, int requestCode);
}
