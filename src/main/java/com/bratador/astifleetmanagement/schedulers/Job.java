package com.bratador.astifleetmanagement.schedulers;

import androidx.work.NetworkType;

/**
 * Holds the details of a job that has to be scheduled:
 * the jobId, jobType, jobScheduledCallback, tag, requireCharging, networkType, isPeriodic and intervalMillis.
 * Instances are created through {@link Builder}.
 */


public class Job {

    private final int jobId; // Unique marker that identifies the job
    private final int jobType; // Specifies the type of Job
    private final SmartScheduler.JobScheduledCallback callback; // Callback for the scheduled job
    private final String tag; // Optional tag that distinguishes certain job
    private final boolean requireCharging;  // Whether certain job requires charging to run or not
    /**
     * The constructor always overwrites this default with the builder's value, and the builder's
     * own default is NETWORK_NOT_REQUIRED.
     */
    private NetworkType networkType = NetworkTypeForJob.NETWORK_CONNECTED; // The type of network that certain job is require to run
    private final boolean periodic; // Whether the job repeats
    private final long intervalMillis; // This time interval denotes execution rate of Job and must be in milliseconds

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public int getJobId() {
        return jobId;
    }


    public SmartScheduler.JobScheduledCallback getCallback() {
        return callback;
    }

    public int getJobType() {
        return jobType;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public String getTag() {
        return tag;
    }

    public boolean isRequireCharging() {
        return requireCharging;
    }


    public boolean isPeriodic() {
        return periodic;
    }

    // Network Type that the Job needs to run
    public static abstract class NetworkTypeForJob {
        public static final NetworkType NETWORK_NOT_REQUIRED = NetworkType.NOT_REQUIRED; // The Job can run without internet
        public static final NetworkType NETWORK_CONNECTED = NetworkType.CONNECTED; // The Job needs a connected network
        public static final NetworkType NETWORK_UNMETERED = NetworkType.UNMETERED; // The Job needs a network that is not metered (like Wi-Fi)
    }


    @Override
    public String toString() {
        return "Job{" +
                "jobId=" + jobId +
                ", jobType=" + jobType +
                ", jobScheduledCallback=" + (callback == null ? " null": callback) +
                ", requireCharging=" + requireCharging +
                ", networkType=" + networkType +
                ", isPeriodic=" + periodic +
                ", intervalMillis=" + intervalMillis +
                '}';
    }

    /**
     * Every field is copied from the builder and the builder is not kept, so later setter calls do
     * not change a built job.
     */
    private Job(Builder builder) {
        this.jobId = Builder.getJobId(builder);
        this.jobType = Builder.getJobType(builder);
        this.callback = Builder.getCallback(builder);
        this.tag = Builder.getTag(builder);
        this.requireCharging = Builder.getRequireCharging(builder);
        this.networkType = Builder.getNetworkType(builder);
        this.periodic = Builder.getPeriodic(builder);
        this.intervalMillis = Builder.getIntervalMillis(builder);

    }

    public static final class Builder {

        private int jobType = 0;  // Specifies the type of Job
        private boolean requireCharging = false;
        private NetworkType networkType = NetworkTypeForJob.NETWORK_NOT_REQUIRED;
        /**
         * The same 60000 is the threshold build() uses to choose job type 1. Without
         * setIntervalMillis the job stays non-periodic but still carries this value.
         */
        private long intervalMillis = 60000; // Default interval of execution in milliseconds
        private boolean periodic = false;
        private SmartScheduler.JobScheduledCallback callback;
        private String tag;
        private int jobId;

        /**
         * Passing jobType 0 lets build() derive the type from the requirements.
         */
        public Builder(int jobId, SmartScheduler.JobScheduledCallback callback, int jobType, String tag /* Provide a tag specific to your use case. Example: "LocationUpdatesTag" , "LocationSyncTag" */) {
            this.callback = callback;
            this.tag = tag;
            this.jobType = jobType;
            this.jobId = jobId;
        }

        /**
         * For example, an interval of 30000 gives type 1 even with charging or network required.
         * An interval of 60000 with NETWORK_CONNECTED gives type 2, and 60000 with no requirements
         * gives type 3. The derived type is stored back into the builder, so a second build()
         * keeps the first result.
         */
        public Job build() {

            if (jobType == 0) { // No job type given, so pick one from the requirements
                // The interval check comes before the requirement checks, so it wins over them.
                if (intervalMillis < 60000) // Interval shorter than 60000 ms
                    this.jobType = 1;
                else if (requireCharging || networkType != NetworkTypeForJob.NETWORK_NOT_REQUIRED)  // The Job requires the network connection or/and charging
                    this.jobType = 2;
                else this.jobType = 3;  // The job has no special requirements like Network type or Charging
            }
            return new Job(this);
        }


        static long getIntervalMillis(Builder builder) {
            return builder.intervalMillis;
        }

        static boolean getPeriodic(Builder builder) {
            return builder.periodic;
        }

        static int getJobId(Builder builder) {
            return builder.jobId;
        }

        static SmartScheduler.JobScheduledCallback getCallback(Builder builder) {
            return builder.callback;
        }

        static int getJobType(Builder builder) {
            return builder.jobType;
        }

        static NetworkType getNetworkType(Builder builder) {
            return builder.networkType;
        }

        static String getTag(Builder builder) {
            return builder.tag;
        }

        static boolean getRequireCharging(Builder builder) {
            return builder.requireCharging;
        }

        public Builder setRequireCharging(boolean requireCharging) {
            this.requireCharging = requireCharging;
            return this;
        }

        public Builder setNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * Setting any interval also marks the job periodic. This builder cannot make a
         * non-periodic job with a custom interval.
         */
        public Builder setIntervalMillis(long intervalMillis) {
            this.periodic = true;
            this.intervalMillis = intervalMillis;
            return this;
        }

    }
}
