// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is
// not served, and the radios it uses are a host that can't be had. Subscriptions are kept in
// one process-wide registry. Messages come only from publishers, and the app publishes none,
// so a subscription here finds nothing. Only the members the app calls are here.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class MessagesClient {

    private static final Map<MessageListener, SubscribeOptions> subscriptions = new HashMap<>();

    /** Use Nearby.getMessagesClient. */
    public MessagesClient(MessagesOptions options) {
    }

    public Task<Void> subscribe(MessageListener listener, SubscribeOptions options) {
        synchronized (subscriptions) {
            subscriptions.put(listener, options);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribe(MessageListener listener) {
        synchronized (subscriptions) {
            subscriptions.remove(listener);
        }
        return Tasks.forResult(null);
    }
}
