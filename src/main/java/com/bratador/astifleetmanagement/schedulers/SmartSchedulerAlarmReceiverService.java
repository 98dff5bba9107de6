/*
 * Runs as a WorkManager worker that reads an alarm job id from its input data and hands it to the
 * shared SmartScheduler instance through handleAlarmJob. It reports success only when the id key
 * is present and SmartScheduler.getInstance returns a non-null scheduler. Any exception thrown
 * along the way is passed to LoggerManager, and the work then ends as a failure.
 */
package com.bratador.astifleetmanagement.schedulers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.taldavo.library.LoggerManager;

public class SmartSchedulerAlarmReceiverService extends Worker {
    public static final String LOG_TAG = SmartSchedulerAlarmReceiverService.class.getSimpleName();
    public SmartSchedulerAlarmReceiverService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            Data workData = this.getInputData();
            if (workData.getKeyValueMap().containsKey(SmartScheduler.ALARM_JOB_ID)) {
                // The key is known to exist here, so the -1 default comes back only if the stored
                // value is not an int.
                int jobId = workData.getInt(SmartScheduler.ALARM_JOB_ID, -1);
                SmartScheduler smartScheduler = SmartScheduler.getInstance(getApplicationContext());
                if (smartScheduler != null) {
                    smartScheduler.handleAlarmJob(jobId);
                    Log.e(LOG_TAG, "SmartSchedulerWork: is Success");
                    return Result.success();
                } else {
                    Log.e(LOG_TAG, "Error occurred while SmartSchedulerWork: is NULL");
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }

        // Reached when the key is missing, the scheduler is null or an exception was caught;
        // failure tells WorkManager not to retry this run.
        return Result.failure();
    }
}
