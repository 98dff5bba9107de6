// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is not served.
// How messages are found, and for how long a publication or subscription lasts.
package com.google.android.gms.nearby.messages;

public final class Strategy {

    public static final int TTL_SECONDS_MAX = 86400;
    public static final Strategy BLE_ONLY = new Strategy(TTL_SECONDS_MAX);

    private final int ttlSeconds;

    private Strategy(int ttlSeconds) {
        this.ttlSeconds = ttlSeconds;
    }

    public static final class Builder {
        private int ttlSeconds = 300;

        public Builder() {
        }

        public Builder setTtlSeconds(int ttlSeconds) {
            this.ttlSeconds = ttlSeconds;
            return this;
        }

        public Strategy build() {
            return new Strategy(ttlSeconds);
        }
    }
}
