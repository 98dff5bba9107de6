/*
 * A JobIntentService that ignores the received intent and posts its work to the main thread, where
 * runScheduledWork calls handleScheduledWork.
 */
package com.bratador.astifleetmanagement.others.services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class TracecabSchedularService extends JobIntentService {
    private void runScheduledWork() {
        handleScheduledWork();
    }

    private void handleScheduledWork() {

    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        // onHandleWork returns right after posting, so the job is finished before the posted work
        // runs.
        new Handler(Looper.getMainLooper()).post(this::runScheduledWork);
    }

}
