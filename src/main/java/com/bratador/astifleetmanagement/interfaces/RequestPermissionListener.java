/*
 * Declares one no-argument callback, request, for implementers to supply.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface RequestPermissionListener {
    public void request();
}
