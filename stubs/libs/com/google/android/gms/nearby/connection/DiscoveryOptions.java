// Stand-in for Nearby Connections (com.google.android.gms.nearby.connection); play-services-nearby is not served.
package com.google.android.gms.nearby.connection;

/**
 * Holds only the strategy, which ConnectionsClient reads; the library's DiscoveryOptions carries
 * more settings.
 */
public final class DiscoveryOptions {

    private final Strategy strategy;

    private DiscoveryOptions(Strategy strategy) {
        this.strategy = strategy;
    }

    Strategy getStrategy() {
        return strategy;
    }

    public static final class Builder {
        private Strategy strategy = Strategy.P2P_STAR;

        public Builder() {
        }

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public DiscoveryOptions build() {
            return new DiscoveryOptions(strategy);
        }
    }
}
