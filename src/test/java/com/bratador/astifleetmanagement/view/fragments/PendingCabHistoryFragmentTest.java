/*
 * Signs in with a roster dated three days ahead and opens the pending tab of cab history. It
 * withdraws the first of two pending requests. It then checks the list and the stored cabRequests
 * rows.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PendingCabHistoryFragmentTest {

    @Test
    public void aPendingRequestWithdrawnLeavesTheList() throws Exception {
        // The roster date is relative to today, so the requests stay in the future whenever the
        // test runs.
        NavigationDrawerActivity home = CabSteps.signInWithRoster(LocalDate.now().plusDays(3), 0, 1);

        Activity history = CabSteps.cabHistory(home);
        CabSteps.historyTab(history, 1);
        RecyclerView pending = history.findViewById(R.id.shimmer_recycler_view);
        // Both requests start out pending.
        assertEquals(2, pending.getAdapter().getItemCount());
        // Cancel is tapped on the first row. No confirmation step follows here.
        pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel_button).performClick();
        // The cancel is asynchronous, so the test polls until the list shrinks.
        await(() -> pending.getAdapter().getItemCount() == 1);
        // The remaining row begins with its pickup and drop text.
        assertTrue(texts(pending), texts(pending).startsWith("Outer Ring Road, Bellandur, Bengaluru 560103\nKoramangala 5th Block\n"));
        List<JsonObject> kept = FleetServer.shared().store.table("cabRequests");
        // The withdrawn request stays in the store with Status Cancelled rather than being
        // deleted. The other request is still Pending.
        assertEquals("Cancelled Pending", Store.text(kept.get(0), "Status") + " " + Store.text(kept.get(1), "Status"));
    }
}
