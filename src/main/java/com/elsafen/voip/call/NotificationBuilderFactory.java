/*
 * Builds a Notification.Builder bound to the given notification channel id; this constructor
 * requires API 26 or later.
 */
package com.elsafen.voip.call;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilderFactory {
    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
