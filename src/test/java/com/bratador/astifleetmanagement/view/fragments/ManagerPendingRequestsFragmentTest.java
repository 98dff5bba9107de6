/*
 * Covers the manager's approval screen for both kinds of employee request, with cab requests on
 * the first tab and ad hoc requests on the second. Each test has the employee raise two pending
 * requests and sign out. The manager then signs in, rejects the first row through reject and
 * approves the remaining one. The stored rows are checked for status and reason, and the employee
 * signs in again to see the outcome on their own screens. Both tests share the FleetServer store.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.idle;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ManagerPendingRequestsFragmentTest {

    /**
     * Always acts on adapter position zero, so after a rejection the next call reaches the row
     * that moved up. The reason goes into the latest dialog, opened by the confirm step, and the
     * closing 1500 ms idle lets the request finish before the caller checks the toast or list.
     */
    private static void reject(NavigationDrawerActivity manager, RecyclerView list, String reason) throws Exception {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.S).performClick();
        CabSteps.confirm(manager);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ne)).setText(reason);
        dialog.findViewById(R.id.U6).performClick();
        idle(1500);
    }

    @Test
    public void theManagerApprovesOneRequestAndRejectsTheOther() throws Exception {
        // The roster for tomorrow leaves two requests for the manager, as the count awaited below
        // requires.
        NavigationDrawerActivity employee = CabSteps.signInWithRoster(LocalDate.now().plusDays(1), 0, 1);
        CabSteps.logout(employee);

        NavigationDrawerActivity manager = CabSteps.signIn("meera", "Meera@2026");
        CabSteps.drawer(manager, "Approval", 0);
        RecyclerView list = manager.findViewById(R.id.cab_requests_recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list), texts(list).startsWith("Arjun Rao\nAC1002\nOuter Ring Road"));
        // An empty reason is refused with a toast and both rows stay.
        reject(manager, list, "");
        assertEquals("Please enter the reason for rejecting.", ShadowToast.getTextOfLatestToast());
        // This second call gives a reason, so the first row goes and the list drops to one.
        reject(manager, list, "Team offsite that week");
        await(() -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.w).performClick();
        CabSteps.confirm(manager);
        await(() -> list.getAdapter().getItemCount() == 0);

        List<JsonObject> kept = FleetServer.shared().store.table("cabRequests");
        // The row rejected first in the list is the second stored request, so list order and table
        // order differ here.
        assertEquals("Approved Rejected Team offsite that week", Store.text(kept.get(0), "Status") + " "
                + Store.text(kept.get(1), "Status") + " " + Store.text(kept.get(1), "Reason"));
        CabSteps.logout(manager);

        employee = CabSteps.signIn("arjun", "Arjun@2026");
        Activity history = CabSteps.cabHistory(employee);
        // Only the approved request is listed. Tab 2 of the history shows the rejected one as a
        // cancelled drop request carrying the manager's name.
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.A6)).getAdapter().getItemCount());
        CabSteps.historyTab(history, 2);
        String cancelled = texts(history.findViewById(R.id.G));
        assertTrue(cancelled, cancelled.contains("Meera Iyer\n") && cancelled.contains("Drop Request"));
    }

    @Test
    public void theManagerRejectsOneAdHocRequestAndApprovesTheOther() throws Exception {
        // Resetting the shared server keeps requests left by another test from changing the count
        // of two awaited below.
        FleetServer.shared().reset();
        NavigationDrawerActivity employee = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.requestAdHoc(employee, LocalDate.now().plusDays(1));
        CabSteps.requestAdHoc(employee, LocalDate.now().plusDays(2));
        CabSteps.logout(employee);

        NavigationDrawerActivity manager = CabSteps.signIn("meera", "Meera@2026");
        CabSteps.drawer(manager, "Approval", 0);
        ((TabLayout) manager.findViewById(R.id.Ab)).getTabAt(1).select();
        RecyclerView list = manager.findViewById(R.id.adhoc_recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list), texts(list).startsWith("Arjun Rao\nAC1002\nOuter Ring Road"));
        reject(manager, list, "No cab that evening");
        // A reason is given on the first try, so the toast is the success one.
        assertEquals("Request rejected successfully.", ShadowToast.getTextOfLatestToast());
        await(() -> list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.w).performClick();
        CabSteps.confirm(manager);
        List<JsonObject> kept = FleetServer.shared().store.table("adhocRequests");
        // Approval is stored asynchronously, so the flag is awaited. "1" marks approved and "-1"
        // rejected, and again the list's first row is the second stored request.
        await(() -> "1".equals(Store.text(kept.get(0), "flag")));
        assertEquals("-1 No cab that evening", Store.text(kept.get(1), "flag") + " " + Store.text(kept.get(1), "Reason"));
        CabSteps.logout(manager);

        employee = CabSteps.signIn("arjun", "Arjun@2026");
        Activity details = CabSteps.adHocDetails(employee, 1);
        // The status text fills after loading, so it is awaited non-empty before its value is
        // compared.
        await(() -> ((TextView) details.findViewById(R.id.Le)).length() > 0);
        assertEquals("Rejected", ((TextView) details.findViewById(R.id.Le)).getText().toString());
    }
}
