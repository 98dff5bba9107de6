/*
 * Checks that FcmMessageService turns server pushes into notifications and that tapping those
 * notifications lands on the right screens. push() rebuilds a RemoteMessage from a kept
 * notification row, and each test hands it to a freshly built service by calling onMessageReceived
 * directly. The first test pushes two rows to arjun (102), answers the safety check's action, and
 * opens the notification history from the plan notification's saved intent. The second test drives
 * a cab request from arjun to meera and the approval back again, signing in as each user before
 * their push is delivered. FreshDevice.reset() runs before each test, so no state from earlier
 * tests carries over.
 */
package com.bratador.astifleetmanagement.others.services;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.SignedInStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.CabHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.bratador.astifleetmanagement.view.fragments.ManagerPendingRequestsFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fleetserver.AccountRoutes;
import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FcmMessageServiceTest {

    /**
     * Two pushes the server sends arjun, handed to the push service as the push host would: each
     * raises its type's notification; the safety check's "Yes" reaches the server; tapping the plan
     * notification opens the notification history, which lists both and tells the server they were seen.
     */
    @Before
    public void freshDevice() throws Exception {
        FreshDevice.reset();
    }

    @Test
    public void pushesRaiseNotificationsThatOpenTheHistory() throws Exception {
        // The push service only runs for a signed-in user here; every row below targets employee
        // 102.
        SignedInStart.signIn("arjun", "Arjun@2026");
        Application app = RuntimeEnvironment.getApplication();
        // POST_NOTIFICATIONS is a runtime permission from Android 13 on; without it no
        // notification would be recorded.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Store store = FleetServer.shared().store;
        FcmMessageService service = Robolectric.buildService(FcmMessageService.class).create().get();
        // AccountRoutes.notify keeps the row on the server and returns it; the trailing argument
        // becomes the row's CorrespondingId, which push() sends as TripId ("9001" for the safety
        // check).
        service.onMessageReceived(push(AccountRoutes.notify(store, "102", "PLAN_UPDATED", "Your pickup is now at 08:40.", "")));
        service.onMessageReceived(push(AccountRoutes.notify(store, "102", "SAFETYCHECK", "Did you reach home safely?", "9001")));
        await(() -> true);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of posted notifications is not assumed, so the plan notification is picked by
        // its 08:40 text and the other one must be the safety check.
        Notification plan = shown.get(0).extras.getString(Notification.EXTRA_TEXT).contains("08:40") ? shown.get(0) : shown.get(1);
        Notification safety = plan == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals("Yes", safety.actions[0].title.toString());
        // Sending the action's PendingIntent stands in for the user pressing Yes.
        safety.actions[0].actionIntent.send();
        await(() -> !store.where("safetyChecks", "TripId", "9001").isEmpty());
        // The Yes answer is kept as ActionType "1" on the safety check row for trip 9001.
        assertEquals("1", Store.text(store.find("safetyChecks", "TripId", "9001"), "ActionType"));

        // The saved intent is what tapping the notification would start; opening the drawer
        // activity with it must show the history.
        Intent tapped = shadowOf(plan.contentIntent).getSavedIntent();
        Activity home = SignedInStart.open(NavigationDrawerActivity.class, tapped);
        await(() -> texts(home.getWindow().getDecorView()).contains("Did you reach home safely?"));
        assertTrue(texts(home.getWindow().getDecorView()).contains("Your pickup is now at 08:40."));
        // The server rows count as seen only once no notification row still has IsViewed "false".
        await(() -> store.where("notifications", "IsViewed", "false").isEmpty());
    }

    /**
     * Arjun's cab request: the server pushes it to his manager, whose push service raises the
     * manager's request notification; tapping it opens her approvals, which list the request. Her
     * approval is pushed back to him, and tapping that notification opens his cab history.
     */
    @Test
    public void aCabRequestPushOpensTheManagersApprovals() throws Exception {
        Store store = FleetServer.shared().store;
        // Arjun requests a roster cab for tomorrow and logs out, so that the manager can sign in
        // on the same device.
        NavigationDrawerActivity employee = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.requestRoster(employee, 0, LocalDate.now().plusDays(1));
        CabSteps.logout(employee);
        CabSteps.signIn("meera", "Meera@2026");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        JsonObject row = store.find("notifications", "NotificationType", "CAB-REQUEST");
        // The cab-request row is addressed to employee 101, not to arjun's 102, and that row is
        // what gets pushed while meera is signed in.
        assertEquals("101", Store.text(row, "EmployeeId"));
        Robolectric.buildService(FcmMessageService.class).create().get().onMessageReceived(push(row));
        await(() -> true);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The text must start with the requester's full name, which the service takes from the
        // pushed message.
        assertTrue(shown.get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("Arjun Rao requested a cab"));
        Activity approvals = SignedInStart.open(NavigationDrawerActivity.class, shadowOf(shown.get(0).contentIntent).getSavedIntent());
        await(() -> CabSteps.fragment((NavigationDrawerActivity) approvals, ManagerPendingRequestsFragment.class) != null);
        RecyclerView list = approvals.findViewById(R.id.cab_requests_recycler_view);
        // Exactly one pending request is expected: the one arjun just raised.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).startsWith("Arjun Rao"));

        // Tapping w on the first request and confirming stands for the approval; the server then
        // keeps a CABREQAPPROVE row for arjun.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.w).performClick();
        CabSteps.confirm((NavigationDrawerActivity) approvals);
        await(() -> store.find("notifications", "NotificationType", "CABREQAPPROVE") != null);
        CabSteps.logout((NavigationDrawerActivity) approvals);
        CabSteps.signIn("arjun", "Arjun@2026");
        JsonObject approved = store.find("notifications", "NotificationType", "CABREQAPPROVE");
        Robolectric.buildService(FcmMessageService.class).create().get().onMessageReceived(push(approved));
        await(() -> true);
        Notification answer = null;
        // The first push's notification is still posted, so this loop matches on the approval's
        // exact text; answer ends up holding the last match.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications()) {
            answer = Store.text(approved, "NotificationMessage").equals(n.extras.getString(Notification.EXTRA_TEXT)) ? n : answer;
        }
        Activity home = SignedInStart.open(NavigationDrawerActivity.class, shadowOf(answer.contentIntent).getSavedIntent());
        // Tapping the approval must go on from the drawer activity to CabHistoryActivity, so the
        // test waits for that to be the next started component.
        await(() -> {
            Intent next = SignedInStart.next(home);
            return next != null && CabHistoryActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** The data message that the push host would deliver for a kept notification row. */
    private static RemoteMessage push(JsonObject row) {
        // Maps each notification row field to the data key the service reads; the row's
        // CorrespondingId travels as TripId.
        Map<String, String> data = new HashMap<>();
        data.put("NotificationType", Store.text(row, "NotificationType"));
        data.put("NotificationMessage", Store.text(row, "NotificationMessage"));
        data.put("TripId", Store.text(row, "CorrespondingId"));
        data.put("NotificationTime", Store.text(row, "NotificationTime"));
        return new RemoteMessage.Builder("fleet@fcm.googleapis.com").setData(data).build();
    }
}
