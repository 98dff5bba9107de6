// Stand-in for Nearby's entry point (com.google.android.gms.nearby.Nearby); play-services-nearby
// is not served. The clients work within the app's process (see ConnectionsClient and
// MessagesClient).
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.connection.ConnectionsClient;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.MessagesOptions;

public final class Nearby {

    private Nearby() {
    }

    public static ConnectionsClient getConnectionsClient(Context context) {
        return new ConnectionsClient();
    }

    public static MessagesClient getMessagesClient(Context context) {
        return new MessagesClient(new MessagesOptions.Builder().build());
    }

    public static MessagesClient getMessagesClient(Context context, MessagesOptions options) {
        return new MessagesClient(options);
    }
}
