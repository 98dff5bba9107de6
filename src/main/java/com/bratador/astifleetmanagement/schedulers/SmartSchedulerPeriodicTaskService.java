/*
 * Runs as a WorkManager worker for periodic tasks, taking a string job id from its input data and
 * passing it, with the whole input, to SmartScheduler.handlePeriodicTask. It finishes as a success
 * in every path through doWork.
 */
package com.bratador.astifleetmanagement.schedulers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class SmartSchedulerPeriodicTaskService extends Worker {
    private final static String LOG_TAG = SmartSchedulerPeriodicTaskService.class.getSimpleName();
    public SmartSchedulerPeriodicTaskService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.i(LOG_TAG,"SmartSchedulerPeriodicTaskService PeriodicTask.onRunTask called");
        getTags();
        Data workData = this.getInputData();
        if (workData.getKeyValueMap().containsKey(SmartScheduler.PERIODIC_TASK_JOB_ID)) {
            String jobIdText = workData.getString(SmartScheduler.PERIODIC_TASK_JOB_ID);
            // The full Data object is forwarded so the handler can read any other keys stored
            // alongside the job id.
            SmartScheduler.getInstance(getApplicationContext()).handlePeriodicTask(jobIdText,workData);
        }
       // Also returned when the job id key is absent; in that case nothing runs, yet WorkManager
       // still records the run as successful.
       return Result.success();
    }
}
