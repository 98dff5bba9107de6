// Stand-in for Nearby Connections (com.google.android.gms.nearby.connection); play-services-nearby is not served.
// How devices connect: point to point (one connection at a time) or star (an advertiser takes
// many). An advertiser and a discoverer find each other only when they use the same strategy.
package com.google.android.gms.nearby.connection;

public final class Strategy {

    public static final Strategy P2P_POINT_TO_POINT = new Strategy(false);
    public static final Strategy P2P_STAR = new Strategy(true);

    private final boolean manyConnections;

    private Strategy(boolean manyConnections) {
        this.manyConnections = manyConnections;
    }

    boolean allowsManyConnections() {
        return manyConnections;
    }
}
