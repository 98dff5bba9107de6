package com.bratador.astifleetmanagement.schedulers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs the jobs of {@link Job}. Type 1 (an interval under a minute) runs on a main-thread handler;
 * type 2 (network or charging needed) runs through {@link SmartSchedulerPeriodicTaskService} and
 * type 3 through {@link SmartSchedulerAlarmReceiverService}, both as WorkManager work that waits
 * the job's interval. A periodic job is scheduled again after each run until it is removed; any
 * other job runs once. The job's callback always runs on the main thread.
 */
public class SmartScheduler {

    public static final String ALARM_JOB_ID = "io.hypertrack.android_scheduler:AlarmJobID";
    public static final String PERIODIC_TASK_JOB_ID = "io.hypertrack.android_scheduler:PeriodicTaskJobID";
    private static final String WORK_TAG_PREFIX = "SmartScheduler:";

    public interface JobScheduledCallback {
        void onJobScheduled(Context context, Job job);
    }

    private static SmartScheduler instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Job> jobs = new HashMap<>();
    private final Map<Integer, Runnable> handlerTasks = new HashMap<>();

    private SmartScheduler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SmartScheduler getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new SmartScheduler(context);
        }
        return instance;
    }

    /**
     * Replaces any job with the same id, then schedules this one.
     */
    public synchronized boolean addJob(Job job) {
        if (job == null) {
            return false;
        }
        removeJob(job.getJobId());
        jobs.put(job.getJobId(), job);
        schedule(job);
        return true;
    }

    public synchronized boolean contains(int jobId) {
        return jobs.containsKey(jobId);
    }

    public synchronized boolean removeJob(int jobId) {
        Job job = jobs.remove(jobId);
        Runnable task = handlerTasks.remove(jobId);
        if (task != null) {
            handler.removeCallbacks(task);
        }
        if (job != null && job.getJobType() != 1) {
            WorkManager.getInstance(context).cancelAllWorkByTag(WORK_TAG_PREFIX + jobId);
        }
        return job != null;
    }

    /**
     * Called by {@link SmartSchedulerAlarmReceiverService} when a type 3 job is due.
     */
    public void handleAlarmJob(int jobId) {
        runJob(jobId);
    }

    /**
     * Called by {@link SmartSchedulerPeriodicTaskService} when a type 2 job is due; the job id
     * comes as text under {@link #PERIODIC_TASK_JOB_ID}.
     */
    public void handlePeriodicTask(String jobIdText, Data data) {
        if (jobIdText == null) {
            return;
        }
        try {
            runJob(Integer.parseInt(jobIdText));
        } catch (NumberFormatException e) {
            // not a job of this scheduler
        }
    }

    private void runJob(int jobId) {
        final Job job;
        synchronized (this) {
            job = jobs.get(jobId);
            if (job == null) {
                return;
            }
            if (job.isPeriodic()) {
                schedule(job);
            } else {
                jobs.remove(jobId);
                handlerTasks.remove(jobId);
            }
        }
        final JobScheduledCallback callback = job.getCallback();
        if (callback != null) {
            handler.post(() -> callback.onJobScheduled(context, job));
        }
    }

    private void schedule(Job job) {
        final int jobId = job.getJobId();
        switch (job.getJobType()) {
            case 1: {
                Runnable task = () -> runJob(jobId);
                handlerTasks.put(jobId, task);
                handler.postDelayed(task, job.getIntervalMillis());
                break;
            }
            case 2:
                enqueue(job, SmartSchedulerPeriodicTaskService.class,
                        new Data.Builder().putString(PERIODIC_TASK_JOB_ID, String.valueOf(jobId)).build());
                break;
            default:
                enqueue(job, SmartSchedulerAlarmReceiverService.class,
                        new Data.Builder().putInt(ALARM_JOB_ID, jobId).build());
                break;
        }
    }

    private void enqueue(Job job, Class<? extends ListenableWorker> worker, Data input) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(job.getNetworkType())
                .setRequiresCharging(job.isRequireCharging())
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker)
                .setInitialDelay(job.getIntervalMillis(), TimeUnit.MILLISECONDS)
                .setConstraints(constraints)
                .setInputData(input)
                .addTag(WORK_TAG_PREFIX + job.getJobId())
                .build();
        WorkManager.getInstance(context).enqueue(request);
    }
}
