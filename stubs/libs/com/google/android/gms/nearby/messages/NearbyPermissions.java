// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is not served.
// The permissions a MessagesClient asks for.
package com.google.android.gms.nearby.messages;

public final class NearbyPermissions {

    public static final int BLE = 2;

    private NearbyPermissions() {
    }
}
