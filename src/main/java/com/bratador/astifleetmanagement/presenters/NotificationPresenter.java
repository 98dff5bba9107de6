/*
 * Syncs the employee's notification history from the server into the local history store and
 * reports the synced list to an optional BasicListener. fetchNotifications sends the request with
 * code 78. onTaskCompleted replaces the stored history with the server's entries and then calls
 * saveSyncedNotifications, which records the sync time, refreshes the app's notification count and
 * notifies the listener. fetchNotViewedCount posts the shown notification ids under code 80.
 */
package com.bratador.astifleetmanagement.presenters;

import android.util.Log;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.roomdatabase.DBHelpers.NotificationHistoryEvent;
import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * presenter class for all notification related http calls
 */

public class NotificationPresenter  implements AsyncTaskCompleteListener {
    /**
     * Null when the no-argument constructor is used; every use checks it first, so that form syncs
     * without reporting back.
     */
    BasicListener listener;

    public NotificationPresenter(BasicListener listener) {
        this.listener = listener;
    }

    public NotificationPresenter() {

    }

    /**
     * Api call to fetch all notifications for the employee
     */
    public void fetchNotifications() {
        // Skips the request entirely, with no callback, unless the user is logged in and the
        // preferences say a sync is required.
        if (PreferenceHelper.getInstance().getIsLoggedIn() && PreferenceHelper.getInstance().isRequiredToSyncNotification()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "NotificationHistory/" + PreferenceHelper.getInstance().getEmployeeId());
            new HttpRequester1(ApplicationController.getAppContext(), Const.statusNone,
                    map, 78, this);
        }

    }

    /**
     * Updates the service with all displayed notification id's as single request
     *
     * @param notificationIds all notification id's which were shown to the user
     */
    public void fetchNotViewedCount(String notificationIds) {
        // The ids arrive as one pre-joined string and are sent in a single request; nothing is
        // sent when Commonutils.isMeaningful rejects the string.
        if (Commonutils.isMeaningful(notificationIds)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", "NotViewedNotificationCount");
            map.put("NotificationIds", notificationIds);
            new HttpRequester(ApplicationController.getAppContext(), Const.statusActive,
                    map, 80, this);
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, Object error) {
        switch (requestCode) {
            case 78:
                if (listener != null) {
                    // On failure the first argument is the HTTP error code, not the request code
                    // 78 used on success, and the message comes from the s0 string resource.
                    listener.isSuccess(errorCode, false, ApplicationController.getInstance()
                            .getString(R.string.s0));
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object apiHandle) {
        LoggerManager.getInstance().logDebug("NotificationPresenter",response + " :" + requestCode);
        switch (requestCode) {
            case 78:
                List<NotificationHistoryData> requiredList=new ArrayList<>();
                try {
                    String employeeId = PreferenceHelper.getInstance().getEmployeeId();
                    // The reply is ignored, with no callback and no sync time recorded, unless it
                    // is non-null, the user is still logged in and an employee id is stored; that
                    // id is written into each saved record.
                    if (response != null && PreferenceHelper.getInstance().getIsLoggedIn() && Commonutils.hasValue(employeeId)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean isSuccess = object.optBoolean("Success");
                            if (isSuccess) {
                                JSONArray resObjArra = object.optJSONArray("res_Obj");
                                if (resObjArra != null && resObjArra.length() > 0) {
                                    // Stored history is cleared only when the server returns at
                                    // least one entry, so an empty or unsuccessful reply keeps the
                                    // earlier records but still counts as a sync through
                                    // saveSyncedNotifications.
                                    NotificationHistoryEvent.getInstance().clearHistory();
                                    for (int i = 0; i < resObjArra.length(); i++) {
                                        JSONObject jsonObject = resObjArra.getJSONObject(i);
                                        // NotificationTime is read as epoch milliseconds; when the
                                        // parsed value is not positive the current time is used,
                                        // so 0 formats as now rather than as 1970. The raw string
                                        // is still saved next to the formatted one.
                                        long time = Commonutils.parseLongSafe(jsonObject.optString("NotificationTime"));
                                        Date date = new Date();
                                        if (time > 0) {
                                            date.setTime(time);
                                        }

                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                                Locale.ENGLISH);
                                        String formattedDate = sdf.format(date);

                                        Log.d("NotificationPresenter", "onTaskCompleted:jsonObj " + jsonObject.toString());

                                        NotificationHistoryData eventData = NotificationHistoryEvent.createData(jsonObject.optInt("NotificationId"),
                                                jsonObject.optString("NotificationMessage"),
                                                jsonObject.optString("NotificationType"),
                                                jsonObject.optString("CorrespondingId"),
                                                jsonObject.optString("NotificationTime"), formattedDate,
                                                employeeId);
                                        new NotificationHistoryEvent().saveEvent(eventData);
                                        requiredList.add(eventData);
                                        // Completion is signalled once, after the last entry is
                                        // saved. If an entry throws midway, the inner catch calls
                                        // saveSyncedNotifications with the entries saved so far,
                                        // after the history has already been cleared.
                                        if (i+1 == resObjArra.length()) {
                                            saveSyncedNotifications(requiredList);
                                            LoggerManager.getInstance().logWarning("NotificationPresenter", "inserted Notifications --> " + resObjArra.length());
                                        }

                                    }
                                } else {
                                    saveSyncedNotifications(requiredList);
                                }
                            } else {
                                saveSyncedNotifications(requiredList);
                            }
                        } catch (Exception e) {
                            LoggerManager.getInstance().logException(e);
                            saveSyncedNotifications(requiredList);
                        }
                    }
                }catch (Exception e){
                    e.toString();
                }
                break;
           }
    }

    private void saveSyncedNotifications(List<NotificationHistoryData> requiredList) {
        // Each completed sync, including empty replies and failed parses, records the current time
        // as the last sync time before the count refresh and the listener call with code 78 and
        // the list.
        PreferenceHelper.getInstance().setLastNotificationSyncTime(System.currentTimeMillis());
        ApplicationController.getInstance().notifyNotificationCount();
        if (listener != null) {
            this.listener.isSuccess(78, true, requiredList);
        }
    }
}
