/*
 * Singleton that runs three periodic jobs through SmartScheduler, each sent by job id to onJobRun
 * through one shared callback. Job 1 runs every five minutes and refreshes trip data. Jobs 2 and 3
 * run every one and two minutes on a connected network and ask the MQTT presenter for the cab's
 * current location. The start methods store the fragment and presenters and schedule jobs; the
 * stop methods clear them and remove jobs. A tick after logout stops every job.
 */
package com.bratador.astifleetmanagement.managers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.presenters.TraceCabMqttPresenter;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;
import com.bratador.astifleetmanagement.schedulers.Job;
import com.bratador.astifleetmanagement.schedulers.SmartScheduler;

public class ScheduledCheckManager {

    TraceCabPresenter traceCabPresenter;

    TraceCabMqttPresenter mqttPresenter;
    Fragment fragment;
    private String scheduleCheckJobName = "scheduleCheckJob";
    private String cabLocationJobName = "cablocationCheckJob";
    private String etaCabLocationJobName = "etacablocationCheckJob";
    /**
     * Counts schedule ticks while the fragment is hidden; it resets only when the job is
     * cancelled, restarted or stopped.
     */
    private int retryCount = 0;
    static ScheduledCheckManager instance;

    SmartScheduler scheduler;
    SmartScheduler.JobScheduledCallback jobCallback;
    private ScheduledCheckManager() {
        // One callback serves all three jobs, so onJobRun tells them apart by id.
        jobCallback = (context, job) ->  onJobRun(context,job);
        scheduler = SmartScheduler.getInstance(ApplicationController.getFallbackContext());
    }

    private void scheduleJob(Job job) {
        scheduler.addJob(job);
    }

    private void onCabLocationTick() {
        if (mqttPresenter != null) {
            mqttPresenter.requestCurrentLocation();
        }
    }

    private void onEtaTick() {
        if (mqttPresenter != null) {
            mqttPresenter.requestCurrentLocation();
        }
    }

    private void onScheduledTick() {
        // Trace from 0: hidden ticks one to six raise the count to 6, and the seventh sees 6 > 5,
        // resets it and cancels job 1.
        if (fragment != null && !fragment.isVisible()) {
            if (retryCount > 5) {
                retryCount = 0;
                cancelScheduleCheckJob();
            } else {
                retryCount++;
            }
        } else {
            // With no fragment or a visible one, data is refreshed only while no trip is running.
            if (traceCabPresenter != null && !PreferenceHelper.getInstance().getTripRunning()) {
                traceCabPresenter.refreshTripData();
            }
        }
    }

    private Job buildEtaJob() {
        // 120000 ms is two minutes; the job needs a connected network.
        return new Job.Builder(3, jobCallback, 0, etaCabLocationJobName)
                .setNetworkType(Job.NetworkTypeForJob.NETWORK_CONNECTED)
                .setRequireCharging(false)
                .setIntervalMillis(120000L)
                .build();
    }
    private Job buildCabLocationJob() {
        // 60000 ms is one minute; the job needs a connected network.
        return new Job.Builder(2, jobCallback, 0, cabLocationJobName)
                .setNetworkType(Job.NetworkTypeForJob.NETWORK_CONNECTED)
                .setRequireCharging(false)
                .setIntervalMillis(60000L)
                .build();
    }
    private Job buildScheduleCheckJob() {
        // 300000 ms is five minutes; this job runs with or without a network.
        return new Job.Builder(1, jobCallback, 0, scheduleCheckJobName)
                .setNetworkType(Job.NetworkTypeForJob.NETWORK_NOT_REQUIRED)
                .setRequireCharging(false)
                .setIntervalMillis(300000L)
                .build();
    }
    public static ScheduledCheckManager getInstance() {
        if (instance == null) {
            instance = new ScheduledCheckManager();
        }
        return instance;
    }

    private void onJobRun(Context context,Job job) {
        if (job == null) return;

        // Logout removes all three jobs and drops both presenters, so nothing keeps polling.
        if (!PreferenceHelper.getInstance().getIsLoggedIn()) {
            stopScheduleCheck();
            stopMqttAndEtaJobs();
            return;
        }
        switch (job.getJobId()) {
            case 1 ->  onScheduledTick();
            case 2 ->  onCabLocationTick();
            case 3 ->  onEtaTick();
            default -> {
                // Unknown job ID
            }
        }
    }

    private void cancelEtaJob() {
        try {
            // The scheduler is checked before removal so cancelling an absent job does nothing.
            if (scheduler.contains(3)) {
                scheduler.removeJob(3);
            }

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    private void cancelCabLocationJob() {
        try {
            if (scheduler.contains(2)) {
                scheduler.removeJob(2);
            }

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }
    public void cancelScheduleCheckJob() {
        try {
            if (scheduler != null) {
                if(scheduler.contains(1)){
                    scheduler.removeJob(1);
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    public void startMqttTracking(TraceCabMqttPresenter presenter) {
        this.mqttPresenter = presenter;
        // Jobs 2 and 3 are added only when job 2 is absent; otherwise the call just swaps in the
        // new presenter.
        if(!scheduler.contains(2)){
            cancelCabLocationJob();
            scheduleJob(buildCabLocationJob());
            scheduleJob(buildEtaJob());
        }
    }

    public void startScheduleCheck(Fragment fragment, TraceCabPresenter presenter) {
        this.fragment = fragment;
        this.retryCount = 0;
        this.traceCabPresenter = presenter;
        // Cancelling first leaves at most one schedule-check job and restarts its interval.
        cancelScheduleCheckJob();
        scheduleJob(buildScheduleCheckJob());
    }

    public void stopMqttAndEtaJobs() {
        // The presenter is cleared first, so a tick that still fires finds it null and does
        // nothing.
        this.mqttPresenter = null;
        cancelCabLocationJob();
        cancelEtaJob();
    }

    public void stopScheduleCheck() {
        this.traceCabPresenter = null;
        this.retryCount = 0;
        cancelScheduleCheckJob();
    }
}
