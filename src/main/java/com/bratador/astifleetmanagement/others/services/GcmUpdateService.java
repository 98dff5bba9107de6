/*
 * Reports the device's Firebase messaging token, the employee phone number, a device id and the OS
 * version to the server, retrying once on failure, until a send succeeds. startSync creates a
 * fresh instance and runs syncDeviceDetailsIfNeeded. That method loads the shared preferences and
 * acts only when the user is logged in and no send has succeeded yet. It then sends straight away
 * with a stored token, or first fetches one from FirebaseMessaging. The request gets this instance
 * as its listener, so onTaskCompleted records success while a failure in either callback reruns
 * the whole sync once.
 */
package com.bratador.astifleetmanagement.others.services;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.util.HashMap;

import org.json.JSONObject;

public class GcmUpdateService implements AsyncTaskCompleteListener {

    /**
     * Static and assigned only in syncDeviceDetailsIfNeeded, so that method must run before
     * handleTokenTask or sendDeviceDetails use it; every instance shares the same reference.
     */
    private static PreferenceHelper preferenceHelper;
    private Context context;
    /**
     * Shared by onError and onTaskCompleted, so an instance retries at most once, whichever
     * failure path comes first.
     */
    private boolean resyncAttempted;

    /**
     * Runs when the asynchronous Firebase fetch finishes; a failed task is logged and ends the
     * sync with no request sent.
     */
    private void handleTokenTask(@NonNull Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("GcmUpdateService", "Fetching FCM registration token failed", task.getException());
            return;
        }
        if (task.isSuccessful() && task.getResult() != null) {
            String token = task.getResult();
            // A token that fails isMeaningful is not stored; sendDeviceDetails rereads the token
            // from preferences and skips the request when that one is not meaningful either.
            if (Commonutils.isMeaningful(token)) {
                preferenceHelper.setGcmToken(token);
            }
            sendDeviceDetails();
        } else {
            Log.w("GcmUpdateService", "getInstanceId failed", task.getException());
        }
    }

    private void sendDeviceDetails() {
        String employeePhone = preferenceHelper.getEmployeePhone();
        String token = preferenceHelper.getGcmToken();
        String deviceId = Commonutils.getDeviceId();
        String deviceVersion = Build.VERSION.RELEASE;

        // All three values must pass isMeaningful, otherwise no request is made, neither callback
        // fires, and the sent flag stays false for the next startSync.
        if (Commonutils.isMeaningful(employeePhone)
                && Commonutils.isMeaningful(deviceId)
                && Commonutils.isMeaningful(token)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", "AddEmployeeLoginDetails");
            params.put("PhoneNumber", employeePhone);
            // The server's DeviceId field carries the messaging token, while the hardware device
            // id goes in IMEI.
            params.put("DeviceId", token);
            params.put("DeviceType", "1");
            params.put("IMEI", deviceId);
            params.put("AppVersion", "2.9.43");
            params.put("OSVersion", deviceVersion);

            LoggerManager.getInstance().logWarning("GcmUpdateService", params.toString());

            // 8 is the request code, and this instance is the listener, so its own resyncAttempted
            // guards the retry.
            new HttpRequester(context, Const.statusActive, params,
                    8, this);
        }
    }

    private void syncDeviceDetailsIfNeeded() {
        preferenceHelper = PreferenceHelper.getInstance();
        if (preferenceHelper.getIsLoggedIn()) {
            if (!preferenceHelper.getIsDeviceDetailsSentSuccess()) {
                // Sends at once when a token is already stored; otherwise sending waits for the
                // Firebase fetch to complete.
                if (!Commonutils.isMeaningful(preferenceHelper.getGcmToken())) {
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(this::handleTokenTask);
                } else {
                    sendDeviceDetails();
                }
            }
        }
    }

    public static void startSync() {
        GcmUpdateService gcmService = new GcmUpdateService();
        gcmService.syncDeviceDetailsIfNeeded();
    }

    @Override
    public void onError(int requestCode, int httpResultCode, Object object) {
        // On a 401, the whole sync reruns once, and it resends because the sent flag is still false.
        if (httpResultCode == 401 && !resyncAttempted) {
            resyncAttempted = true;
            syncDeviceDetailsIfNeeded();
        }
    }

    @Override
    public void onTaskCompleted(String response, int which, Object object) {
        // A null response is ignored and triggers no retry.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optBoolean yields false when Success is missing or not a boolean, which is
                // handled as a failure.
                boolean success = jsonObject.optBoolean("Success");
                if (success) {
                    preferenceHelper.setLastGcmIdSync();
                    // With this flag set, later syncs stop at the check in
                    // syncDeviceDetailsIfNeeded.
                    preferenceHelper.setIsDeviceDetailsSentSuccess(true);
                } else if (!resyncAttempted) {
                    resyncAttempted = true;
                    syncDeviceDetailsIfNeeded();
                }
            } catch (Exception e) {
                // A response that is not valid JSON is only logged and is not retried.
                LoggerManager.getInstance().logException(e);
            }
        }
    }
}
