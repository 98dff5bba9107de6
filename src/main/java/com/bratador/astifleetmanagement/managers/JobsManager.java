/*
 * Keeps one lazily created process-wide instance; the getter is synchronized so that concurrent
 * first calls still build only one.
 */
package com.bratador.astifleetmanagement.managers;

public class JobsManager {
    static JobsManager jobsManager;
    private static final int STATUSCHECK = 2;
    private String PeriodicTAG = "periodicJob";


    private JobsManager() {

    }

    public static synchronized JobsManager getJobsManager() {
        if (jobsManager == null) {
            jobsManager = new JobsManager();
        }
        return jobsManager;
    }


}
