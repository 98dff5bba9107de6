// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is
// not served, and the radios it uses are a host that can't be had. Publications and
// subscriptions are kept in one process-wide registry (as if every device here were in range of
// the others): a message that a device publishes is found by each subscription whose filter
// takes its namespace and type, whether it subscribed before or after, and its listener is told
// on the main thread. Only the members the app calls, and publish for the devices that the app
// finds (the shuttle's, played by a test or the start), are here.
package com.google.android.gms.nearby.messages;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesClient {

    private static final Map<MessageListener, SubscribeOptions> subscriptions = new HashMap<>();
    private static final List<Message> publications = new ArrayList<>();

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    /** Use Nearby.getMessagesClient. */
    public MessagesClient(MessagesOptions options) {
    }

    public Task<Void> publish(Message message) {
        synchronized (subscriptions) {
            publications.add(message);
            subscriptions.forEach((listener, options) -> deliver(message, listener, options));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> subscribe(MessageListener listener, SubscribeOptions options) {
        synchronized (subscriptions) {
            subscriptions.put(listener, options);
            for (Message message : publications) {
                deliver(message, listener, options);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribe(MessageListener listener) {
        synchronized (subscriptions) {
            subscriptions.remove(listener);
        }
        return Tasks.forResult(null);
    }

    private void deliver(Message message, MessageListener listener, SubscribeOptions options) {
        if (options.finds(message)) {
            mainThread.post(() -> {
                synchronized (subscriptions) {
                    if (subscriptions.get(listener) != options) {
                        return;
                    }
                }
                listener.onFound(message);
            });
        }
    }
}
