/*
 * Declares callbacks around fetching NotificationHistoryData: one receives the fetched list, one
 * reports a failed fetch, and one asks for a refresh.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;

import java.util.List;

public interface HistoryDataListener {

    public void onHistoryDataFetchSuccess(List<NotificationHistoryData> listNotificationHistoryData);

    public void onHistoryDataFetchFailed();

    public void refreshNotification();
}
