/*
 * Robolectric tests of the roster cab request form against FleetServer. request fills one tab's
 * two date fields with start and start + 4, submits and waits for the message view;
 * CabSteps.requestRoster reuses it. The tests cover the missing-start-date toast, two pending
 * requests in opposite directions with their history rows, and an overlapping request refused with
 * the server's message while only the first row stays stored.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.idle;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CabRequestFragmentTest {

    /** Fills a request tab: the dates start to start + 4, and submits. */
    static void request(NavigationDrawerActivity home, View form, LocalDate start) throws Exception {
        pickDate(form.findViewById(R.id.Bg), start);
        pickDate(form.findViewById(R.id.w9), start.plusDays(4));
        // Twenty looper steps of 100 ms pass between the dates and the submit.
        idle(2000);
        form.findViewById(R.id.He).performClick();
        // Only waits for the message view to exist; the caller checks its text.
        await(() -> home.findViewById(R.id.message_text) != null);
    }

    @Test
    public void rosterCabsToAndFromOfficeWaitAsPending() throws Exception {
        FleetServer.shared().reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        LocalDate start = LocalDate.now().plusDays(1);

        home.findViewById(R.string.roster_drop_request).performClick();
        idle(1500);
        CabRequestFragment cab = CabSteps.fragment(home, CabRequestFragment.class);
        View pickup = cab.pickUpFragment.getView();
        ((Spinner) pickup.findViewById(R.id.Bf)).setSelection(1);
        idle(300);
        pickup.findViewById(R.id.He).performClick();
        // Clicked before any date is picked, so the start-date toast shows.
        assertEquals("Please select start date.", ShadowToast.getTextOfLatestToast());
        request(home, pickup, start);
        assertEquals("Cab request sent to your manager for approval.",
                ((TextView) home.findViewById(R.id.message_text)).getText().toString());

        // A second request for the same dates on tab 1, made from the drawer.
        CabSteps.requestRoster(home, 1, start);

        List<JsonObject> kept = FleetServer.shared().store.table("cabRequests");
        // Row 0 from the pickup tab must read Direction 2 and row 1 from tab 1 Direction 1, both
        // Pending.
        assertEquals("2 Pending,1 Pending", Store.text(kept.get(0), "Direction") + " " + Store.text(kept.get(0), "Status")
                + "," + Store.text(kept.get(1), "Direction") + " " + Store.text(kept.get(1), "Status"));

        Activity history = CabSteps.cabHistory(home);
        // Tab 1 holds the pending requests; the two rows list their addresses in opposite order,
        // each followed by the start day in dd-MM-yyyy.
        CabSteps.historyTab(history, 1);
        String pending = CabSteps.texts(history.findViewById(R.id.shimmer_recycler_view));
        String day = start.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertTrue(pending, pending.startsWith("Koramangala 5th Block\nOuter Ring Road, Bellandur, Bengaluru 560103\n" + day));
        assertTrue(pending, pending.contains("Outer Ring Road, Bellandur, Bengaluru 560103\nKoramangala 5th Block\n" + day));
    }

    @Test
    public void aSecondRequestForTheSameDatesIsRefusedWithTheServersMessage() throws Exception {
        LocalDate start = LocalDate.now().plusDays(3);
        // Roster from today + 3 to today + 7; the second try runs start + 2 to start + 6,
        // overlapping on start + 2 to start + 4, and the message must name start + 2.
        NavigationDrawerActivity home = CabSteps.signInWithRoster(start, 0);

        CabSteps.drawer(home, "Request Cab", R.id.F2);
        View pickup = CabSteps.fragment(home, CabRequestFragment.class).pickUpFragment.getView();
        ((Spinner) pickup.findViewById(R.id.Bf)).setSelection(1);
        idle(300);
        pickDate(pickup.findViewById(R.id.Bg), start.plusDays(2));
        pickDate(pickup.findViewById(R.id.w9), start.plusDays(6));
        pickup.findViewById(R.id.He).performClick();
        await(() -> home.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment") != null);
        idle(300);
        // The refusal arrives in the confirmation dialog, and the store still holds only the first
        // request.
        View dialog = home.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment").getView();
        assertEquals("A cab request already exists for " + CabSteps.day(start.plusDays(2)) + ".",
                ((TextView) dialog.findViewById(R.id.Qi)).getText().toString());
        assertEquals(1, FleetServer.shared().store.table("cabRequests").size());
    }
}
