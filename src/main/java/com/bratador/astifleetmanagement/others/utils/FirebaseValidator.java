/*
 * Fetches the current Firebase Cloud Messaging token and decides whether to save it in
 * PreferenceHelper and resync device details. onTokenFetched saves the token and calls
 * syncDeviceDetails in any of these cases: no token is stored, forceRefresh is set, the token
 * changed, four hours (14,400,000 ms) have passed since getLastGcmIdSync, or the last
 * device-details send did not succeed. syncDeviceDetails clears the sent-success flag before
 * starting GcmUpdateService, and it starts the service only in the foreground. A background
 * refresh therefore leaves the flag false, and the next fetch retries.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.services.GcmUpdateService;

public abstract class FirebaseValidator {

    public static String TAG = "FirebaseValidator";

    public static void refreshFcmToken(Context context, boolean forceRefresh){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> onTokenFetched(forceRefresh, context, task))
                .addOnFailureListener(e -> onTokenFailure(e));
    }

    private static void onTokenFetched(boolean forceRefresh, Context context, Task<String> task){
       PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        if (!task.isSuccessful()) {
            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
            return;
        }else if (task.isSuccessful() && task.getResult() != null) {
            if (preferenceHelper == null) {
                return;
            }
            String token = task.getResult();
            if (Commonutils.isMeaningful(token)) {
                if (preferenceHelper.getGcmToken() == null || forceRefresh) {
                    preferenceHelper.setGcmToken(token);
                    syncDeviceDetails(context);
                } else {
                    // The comparison ignores case, so a token that differs only in letter case
                    // does not count as changed.
                    if ((preferenceHelper.getGcmToken() != null && !preferenceHelper.getGcmToken().equalsIgnoreCase (token)) || (System.currentTimeMillis() >= (preferenceHelper.getLastGcmIdSync() + 4 * 60 * 60 * 1000))) {
                        preferenceHelper.setGcmToken(token);
                        syncDeviceDetails(context);
                    }else if(!PreferenceHelper.getInstance().getIsDeviceDetailsSentSuccess()) {
                        preferenceHelper.setGcmToken(token);
                        syncDeviceDetails(context);
                    }
                }
            }
        }else {
            Log.w(TAG, "getInstanceId failed", task.getException());
            return;
        }

    }

    private static void onTokenFailure(Exception e) {
        Log.w(TAG, "getInstanceId failed", e);
    }

    private static void syncDeviceDetails(Context context) {
        PreferenceHelper.getInstance().setIsDeviceDetailsSentSuccess(false);
        if(ApplicationController.getInstance().isRunningForeground())
        GcmUpdateService.startSync();
    }
}
