/*
 * Keeps a per-employee history of received notifications in the Room database. Callers build an
 * entity with createData, store it through the singleton's saveEvent, and read it back with
 * getHistory, getLatest or getEventIds. Each of those reads filters by the employee id currently
 * held in PreferenceHelper, so a row's empId decides which reads can see it.
 */
package com.bratador.astifleetmanagement.others.roomdatabase.DBHelpers;

import android.content.Context;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;
import com.bratador.astifleetmanagement.others.roomdatabase.RDatabase;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class NotificationHistoryEvent {
    private String tag = getClass().getSimpleName();

    public static NotificationHistoryEvent instance;
    private Context context = ApplicationController.getAppContext();
    private RDatabase database = RDatabase.getInstance();
    /**
     * Copies each argument into a new entity without checks or defaults; nothing is stored until
     * the result is passed to saveEvent.
     */
    public static NotificationHistoryData createData(int id, String message, String type, String correspondingId, String time, String timeForSort, String empId) {
        NotificationHistoryData data = new NotificationHistoryData();
        data.setNotificationId(id);
        data.setNotificationMessage(message);
        data.setNotificationType(type);
        data.setCorrespondingId(correspondingId);
        data.setNotificationTime(time);
        data.setNotificationTimeForSort(timeForSort);
        data.setEmpId(empId);
        return data;
    }

    public static NotificationHistoryEvent getInstance() {
        // Created on the first call and reused afterwards; the database is fetched again while it is still missing.
        if (instance != null && instance.database == null) instance.database = RDatabase.getInstance();
        return instance==null?instance = new NotificationHistoryEvent():instance;
    }

    private void insertEvent(NotificationHistoryData data) {
        try {
            database.getNotificationHistoryDAO().insert(data);
        }catch (Exception exception){LoggerManager.getInstance().logException(exception);}
    }

    /**
     * The delete passes no employee id, unlike all three reads, so it is not limited to the
     * current employee; a failure here is dropped without logging.
     */
    public void clearHistory() {
        try {
            database.getNotificationHistoryDAO().deleteAll();
        }catch (Exception e){}
    }


    public List getHistory() {
        return database.getNotificationHistoryDAO().getByEmpId(PreferenceHelper.getInstance().getEmployeeId());
    }

    public NotificationHistoryData getLatest() {
        return database.getNotificationHistoryDAO().getLatestByEmpId(PreferenceHelper.getInstance().getEmployeeId());

    }

    /**
     * Joins the ids of this employee's rows whose viewed flag is 0 into one string: ids 4 and 7
     * build "4,7," and the last character is cut to give "4,7". The cut runs only when the built
     * text passes Commonutils.isMeaningful; otherwise the empty string is returned.
     */
    public String getEventIds(){
        String finalEventIds = "";
        List<NotificationHistoryData> allNotifs = database.getNotificationHistoryDAO().getByEmpIdAndViewed(PreferenceHelper.getInstance().getEmployeeId(),0);
        StringBuilder eventIds = new StringBuilder();
        for(NotificationHistoryData data : allNotifs) eventIds.append(String.valueOf(data.getNotificationId())).append(",");
        if(Commonutils.isMeaningful(eventIds.toString())) finalEventIds = eventIds.substring(0,eventIds.length()-(1));
        return finalEventIds;
    }

    /**
     * Synchronized on the singleton, so concurrent saves run one at a time. insertEvent logs its
     * own exceptions, so a failed insert ends the transaction normally and never reaches this
     * catch.
     */
    public synchronized void saveEvent(NotificationHistoryData data) {
        try {
            database.runInTransaction(()-> insertEvent(data));
        }catch (Exception exception){LoggerManager.getInstance().logException(exception);}
    }

}
