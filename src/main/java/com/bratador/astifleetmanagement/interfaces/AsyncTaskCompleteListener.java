/*
 * Result callback for asynchronous work that echoes back the caller's request code and an opaque
 * additionalData object.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface AsyncTaskCompleteListener {

    void onTaskCompleted(String response, int requestCode, Object additionalData);

    void onError(int requestCode, int statusCode, Object additionalData);
}
