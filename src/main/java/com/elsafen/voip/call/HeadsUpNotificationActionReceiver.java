/*
 * Handles the reject and end actions from the incoming-call notification. Each broadcast posts its
 * handling to the main thread. There it dismisses the notification, posts a reject or leave-room
 * event through CallEventManager, and then hides the call task from Recents.
 */
package com.elsafen.voip.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elsafen.voip.listener.CallEventManager;

public class HeadsUpNotificationActionReceiver extends BroadcastReceiver {
    /**
     * Runs in this order: dismiss the notification, post the rejection event, then try to hide the
     * task from Recents.
     */
    private static void onCallRejected(Context context) {
        NotificationUtils.INSTANCE.dismissIncomingCall();
        CallEventManager.Companion.getInstance().postRejectedCall();
        ActivityFlowController.excludeCallActivityFromRecents(context);
    }

    /**
     * Does not dismiss the notification itself, because onReceive has already done so
     * synchronously for this action.
     */
    private static void onCallEnded(Context context) {
        CallEventManager.Companion.getInstance().postLeaveRoom();
        ActivityFlowController.excludeCallActivityFromRecents(context);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(final Context context, Intent intent) {
        // An intent with no extras is ignored entirely, even when its action matches, so senders
        // must attach at least one extra.
        if (intent != null && intent.getExtras() != null) {
            // The reject action is matched ignoring case, while the end action below must match
            // exactly.
            if ("voip.intent.action.call.CALL_REJECTED".equalsIgnoreCase(intent.getAction())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        HeadsUpNotificationActionReceiver.onCallRejected(context);
                    }
                });
            } else if ("voip.intent.action.call.CALL_END".equals(intent.getAction())) {
                // This dismissal runs at once on the receiver's thread, before the posted work;
                // for a rejection it happens only inside the posted runnable.
                NotificationUtils.INSTANCE.dismissIncomingCall();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        HeadsUpNotificationActionReceiver.onCallEnded(context);
                    }
                });
            }
        }
    }
}
