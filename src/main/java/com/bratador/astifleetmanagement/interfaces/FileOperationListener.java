/*
 * Declares one callback, onFileUploaded, that passes a File to implementers.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.io.File;

public interface FileOperationListener {
    public void onFileUploaded(File original);
}
