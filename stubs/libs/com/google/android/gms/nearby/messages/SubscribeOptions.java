// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is not served.
package com.google.android.gms.nearby.messages;

/**
 * The strategy is kept but never read, so a subscription here never expires, unlike the library's,
 * which ends after its TTL.
 */
public final class SubscribeOptions {

    private final Strategy strategy;
    private final MessageFilter filter;

    private SubscribeOptions(Strategy strategy, MessageFilter filter) {
        this.strategy = strategy;
        this.filter = filter;
    }

    boolean finds(Message message) {
        return filter == null || filter.matches(message);
    }

    public static final class Builder {
        private Strategy strategy = Strategy.BLE_ONLY;
        private MessageFilter filter;

        public Builder() {
        }

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setFilter(MessageFilter filter) {
            this.filter = filter;
            return this;
        }

        public SubscribeOptions build() {
            return new SubscribeOptions(strategy, filter);
        }
    }
}
