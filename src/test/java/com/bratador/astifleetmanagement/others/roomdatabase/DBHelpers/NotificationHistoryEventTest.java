/*
 * Exercises NotificationHistoryEvent, which saves notifications to the Room database and reads
 * back only those of the employee whose id is in the preferences. Before each test, a database key
 * and employee 42 are set, and the history is cleared so rows from earlier tests do not count.
 */
package com.bratador.astifleetmanagement.others.roomdatabase.DBHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.roomdatabase.Entities.NotificationHistoryData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification history in the Room database (RDatabase), as NotificationPresenter fills it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHistoryEventTest {

    private NotificationHistoryEvent history;

    @Before
    public void signIn() {
        PreferenceHelper.getInstance().setSecretHashKey("test-database-key");
        PreferenceHelper.getInstance().setEmployeeId("42");
        history = NotificationHistoryEvent.getInstance();
        // Clearing lets the counts below refer only to what this test saved.
        history.clearHistory();
    }

    @Test
    public void savedNotificationIsReadBack() {
        history.saveEvent(NotificationHistoryEvent.createData(7, "Your cab is arriving", "CABARRIVING",
                "1001", "1700000000000", "2023-11-15 03:43:20", "42"));

        NotificationHistoryData latest = history.getLatest();
        assertEquals(7, latest.getNotificationId());
        assertEquals("Your cab is arriving", latest.getNotificationMessage());
        assertEquals("CABARRIVING", latest.getNotificationType());
        assertEquals("1001", latest.getCorrespondingId());
        assertEquals("1700000000000", latest.getNotificationTime());
        assertEquals(1, history.getHistory().size());
        // getEventIds gives the stored ids as text; with one event saved it is just "7".
        assertEquals("7", history.getEventIds());
    }

    @Test
    public void anotherEmployeesNotificationsStayHidden() {
        // The last createData argument, 43, is the owning employee, which differs from the
        // signed-in 42.
        history.saveEvent(NotificationHistoryEvent.createData(8, "Shift changed", "ROSTER",
                "1002", "1700000000000", "2023-11-15 03:43:20", "43"));

        assertTrue(history.getHistory().isEmpty());
        assertNull(history.getLatest());
        // With no visible rows, the id list is the empty string, not null.
        assertEquals("", history.getEventIds());
    }
}
