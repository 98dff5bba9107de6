/*
 * Carries one permission result as a flag that only the constructor sets and isPermissionGranted
 * reads, with no setter to change it.
 */
package com.bratador.astifleetmanagement.models;

public class PermissionStatus {

    private boolean isPermissionGranted;

    public PermissionStatus(boolean isPermissionGranted) {
        this.isPermissionGranted = isPermissionGranted;
    }

    public boolean isPermissionGranted() {
        return isPermissionGranted;
    }


}
