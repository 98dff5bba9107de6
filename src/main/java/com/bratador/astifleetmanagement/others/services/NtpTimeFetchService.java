/*
 * A WorkManager worker that measures how far the device clock is from NTP time and saves that
 * offset in preferences. doWork reads the local time, queries an NTP server, works out the current
 * NTP time and stores the difference.
 */
package com.bratador.astifleetmanagement.others.services;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.timeutils.SntpClient;

import java.util.Date;

public class NtpTimeFetchService extends Worker {
    public static String TAG = "NtpTimeFetchService";

    private long localTimeBefore;
    private long ntpTimeMillis;
    long timeDifference;

    public NtpTimeFetchService(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Date date = new Date();
        try {
            // Read before the request, so the stored offset is the NTP time minus this reading.
            localTimeBefore = date.getTime();
            SntpClient sntpClient = new SntpClient();
            if (sntpClient.requestTime("in.pool.ntp.org", 300000)) {
                // The NTP time at the sync plus the elapsed time since the sync. E.g. an NTP time
                // of 1000 with 250 ms elapsed since the sync gives 1250.
                ntpTimeMillis = sntpClient.getNtpTime() + SystemClock.elapsedRealtime() - sntpClient.getSyncElapsedRealtime();

                // A nonpositive NTP time is not stored. E.g. a local time of 1000 and an NTP time
                // of 1600 store 600, while a device clock that runs ahead gives a negative offset.
                if (ntpTimeMillis > 0) {
                    timeDifference = (ntpTimeMillis - localTimeBefore);
                    LoggerManager.getInstance().logWarning(TAG, "updated: " + timeDifference);
                    PreferenceHelper.getInstance().setTimeDifference(timeDifference);
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        // Returned even after a failed request or an exception, so WorkManager does not retry this
        // run and the previously stored offset stays.
        return ListenableWorker.Result.success();
    }
}
