/*
 * Covers the cab history's cancelled list. Requests are seeded by the roster and their status is
 * set in the store. The first test cancels one request from its status screen. It then checks that
 * the date filter refuses a past end date and that the cancelled pickup is listed while the other
 * request stays Approved. The second test seeds a request that is already cancelled and prepaid.
 * It checks that this request shows up in the same list.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.idle;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.pickDate;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CabRequestStatusActivityTest {

    @Test
    public void aCancelledRequestMovesToTheCancelledList() throws Exception {
        // Starting tomorrow keeps the seeded requests in the future; an earlier start would put
        // them outside the date ranges the history screen accepts.
        LocalDate start = LocalDate.now().plusDays(1);
        NavigationDrawerActivity home = CabSteps.signInWithRoster(start, 0, 1);
        for (JsonObject r : FleetServer.shared().store.table("cabRequests")) {
            r.addProperty("Status", "Approved");
        }

        Activity history = CabSteps.cabHistory(home);
        // Offsets 0 and 1 seed two requests, so the list shows two items before anything is
        // cancelled.
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.A6)).getAdapter().getItemCount());
        history.findViewById(R.id.Qf).performClick();
        CabRequestStatusActivity status = (CabRequestStatusActivity) CabSteps.openNext(history);
        status.findViewById(R.id.cancel_req_btn).performClick();
        // The cancel button asks for confirmation, and the toast and finishing state are checked
        // only after confirming.
        CabSteps.confirm(status);
        assertEquals("Cab request cancelled successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(status.isFinishing());

        CabSteps.historyTab(history, 2);
        // Yesterday as the end date is refused, because it falls before today.
        pickDate(history.findViewById(R.id.w9), LocalDate.now().minusDays(1));
        assertTrue(texts(history.getWindow().getDecorView()).contains("Please select valid date range!"));
        // Start plus 6 days covers both seeded requests; the idle then lets the cancelled list
        // load.
        pickDate(history.findViewById(R.id.w9), start.plusDays(6));
        idle(1000);
        String cancelled = texts(history.findViewById(R.id.G));
        assertTrue(cancelled, cancelled.contains("Koramangala 5th Block\nOuter Ring Road, Bellandur, Bengaluru 560103\n"));
        assertTrue(cancelled, cancelled.contains("Arjun Rao\n") && cancelled.contains("Pickup Request"));
        // The first seeded request is the pickup and is now Cancelled; the second is still
        // Approved.
        assertEquals("Cancelled Approved", Store.text(FleetServer.shared().store.table("cabRequests").get(0), "Status")
                + " " + Store.text(FleetServer.shared().store.table("cabRequests").get(1), "Status"));
    }

    /** A prepaid request cancelled before its refund has a status is listed all the same. */
    @Test
    public void aCancelledPrepaidRequestIsListed() throws Exception {
        LocalDate start = LocalDate.now().plusDays(1);
        // A single offset seeds one request, which the store edits below turn into a cancelled
        // prepaid one.
        NavigationDrawerActivity home = CabSteps.signInWithRoster(start, 0);
        JsonObject request = FleetServer.shared().store.table("cabRequests").get(0);
        request.addProperty("Status", "Cancelled");
        // isPrepaid is set with no refund status field, which is the case the test's doc comment
        // names.
        request.addProperty("isPrepaid", true);

        Activity history = CabSteps.cabHistory(home);
        CabSteps.historyTab(history, 2);
        pickDate(history.findViewById(R.id.w9), start.plusDays(6));
        idle(1000);
        assertTrue(texts(history.findViewById(R.id.G)).contains("Pickup Request"));
    }
}
