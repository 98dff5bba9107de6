package com.taldavo.library.materialshowcaseview;

/**
 * Settings a sequence hands to each of its showcases.
 */
public class ShowcaseConfig {

    /**
     * Milliseconds between a showcase being attached and it appearing.
     */
    private long delay = 0;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
