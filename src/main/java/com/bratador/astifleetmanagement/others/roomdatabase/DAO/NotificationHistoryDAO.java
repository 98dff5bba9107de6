/*
 * Declares the notification-history operations: insert a row, read an employee's rows (all or by
 * viewed flag), fetch the highest-id row, and delete every row.
 */
package com.bratador.astifleetmanagement.others.roomdatabase.DAO;

import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;

import java.util.List;

public interface NotificationHistoryDAO {

    long  insert(NotificationHistoryData  notificationHistoryData);

    List<NotificationHistoryData> getByEmpId(String empId);
    List<NotificationHistoryData> getByEmpIdAndViewed(String empId,Integer isViewed);
    int deleteAll();

    NotificationHistoryData getLatestByEmpId(String empId);

}
