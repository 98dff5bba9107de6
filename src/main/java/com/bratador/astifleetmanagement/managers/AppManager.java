/*
 * Lazily created singleton that starts app-wide services: Firebase with Crashlytics, an FCM token
 * refresh, the logging library, and a one-time NTP time fetch through WorkManager. initialize only
 * queues the startup steps on the main looper; initializeServices then runs them in a fixed order
 * inside one try block, so an exception reports the error and skips every step after it.
 */
package com.bratador.astifleetmanagement.managers;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.services.NtpTimeFetchService;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;
import com.bratador.astifleetmanagement.others.utils.FirebaseValidator;

public class AppManager {
    static AppManager instance;
    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AppManager getInstance(){
        if(instance==null) instance = new AppManager();
        return instance;
    }
    private boolean isInternalServer(){
        String baseUrl = ApplicationController.getInstance().getBaseUrl();
        // A plain substring test: any base URL containing "10.10.10" anywhere counts. A null base
        // URL throws here, and the catch in initializeServices handles it.
        return baseUrl.contains("10.10.10");
    }

    private void initializeServices(Application app){
        try {
            // FirebaseApp must be initialised before FirebaseCrashlytics.getInstance(), which
            // needs the default app to exist.
            FirebaseApp.initializeApp(ApplicationController.getAppContext());
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            String datetime = TimeUtils.getCurrentDateTimeString();
            crashlytics.log("Created" + datetime);
            crashlytics.setCrashlyticsCollectionEnabled(true);
            FirebaseValidator.refreshFcmToken(app, false);

            // Logging is switched on before init, and init is told whether the base URL matched
            // the internal check.
            LoggerManager.enableLogging();
            LoggerManager.init(app, isInternalServer());

            scheduleNtpTimeFetch();
        }catch (Exception e){
            LoggerManager.getInstance().reportException(e);
        }
    }

    /**
     * schedule an one time NTP time fetch using workManager
     * */
    public static void scheduleNtpTimeFetch() {
        // Unique work under the same TAG with REPLACE cancels any pending or running fetch and
        // enqueues a new one, so repeated calls never stack up fetches.
        try {
            OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(NtpTimeFetchService.class).addTag(NtpTimeFetchService.TAG)
                    .build();

            WorkManager.getInstance(ApplicationController.getAppContext()).enqueueUniqueWork(NtpTimeFetchService.TAG,
                    ExistingWorkPolicy.REPLACE, req);
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }
    }

    public void initialize(Application app){
        // Posting to the main looper runs the startup later on the main thread, even when
        // initialize is called from a background thread.
        new Handler(Looper.getMainLooper()).post(() -> initializeServices(app));
    }
}
