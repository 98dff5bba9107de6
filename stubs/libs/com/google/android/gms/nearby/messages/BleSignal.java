// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is not served.
// The Bluetooth signal a message was found by.
package com.google.android.gms.nearby.messages;

public interface BleSignal {
}
