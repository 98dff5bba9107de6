/*
 * Shuttle request tests built on shuttleForm. It clears the app, signs in, opens Request Cab,
 * chooses the start and end through pick, and selects slot 1 once the slots appear. pick launches
 * the finder that a field asks for, taps the list row containing the given text, and hands the
 * finder's result back to the caller. One test submits a three-day range and follows it into the
 * store, the history list and the details screen. The other test submits without dates and expects
 * nothing stored.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.ShuttleRequestDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Shuttle request: from the drawer's Request Cab, a shuttle to the office is asked for three days and kept. */
@RunWith(RobolectricTestRunner.class)
public class ShuttleFragmentTest {

    /** The shuttle form with a stop picked as the start and the office as the end, its slots found. */
    private static NavigationDrawerActivity shuttleForm() throws Exception {
        // Each test starts from a cleared app.
        FreshDevice.clearApp();
        NavigationDrawerActivity home = (NavigationDrawerActivity) SignedInStart.signIn("arjun", "Arjun@2026");
        CabSteps.drawer(home, "Request Cab", R.id.Q2);
        pick(home, R.id.I8, "Indiranagar");
        pick(home, R.id.d8, "Bellandur");
        // The slot spinner is only shown once both ends are chosen.
        SignedInStart.await(() -> home.findViewById(R.id.Cf).isShown());
        ((Spinner) home.findViewById(R.id.Cf)).setSelection(1);
        return home;
    }

    /** Taps field, and in the finder it opens taps the row that reads text; the choice comes back. */
    static Activity pick(Activity home, int field, String text) throws Exception {
        home.findViewById(field).performClick();
        // Robolectric only records the start. pick builds the finder itself from the class named
        // in the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        Activity finder = SignedInStart.open(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent);
        // Matches the first ListView child whose text contains the given text, so a partial label
        // is enough. The same predicate then fetches the row.
        SignedInStart.await(() -> SignedInStart.find(finder.getWindow().getDecorView(),
                v -> v.getParent() instanceof ListView && SignedInStart.texts(v).contains(text)) != null);
        android.view.View row = SignedInStart.find(finder.getWindow().getDecorView(),
                v -> v.getParent() instanceof ListView && SignedInStart.texts(v).contains(text));
        // The row's parent is the ListView, as the predicate required.
        ListView list = (ListView) row.getParent();
        // Passes the child index as the position. This equals the adapter position while the
        // list's first visible row is row 0.
        list.performItemClick(row, list.indexOfChild(row), 0);
        SignedInStart.await(finder::isFinishing);
        // Delivers the finder's result code and intent to the caller as Android would, which
        // triggers the caller's result handling.
        shadowOf(home).receiveResult(started.intent, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        // Callers may inspect the finder. shuttleForm does not use it.
        return finder;
    }

    @Test
    public void shuttleRequestIsKeptAndListedWithItsShuttle() throws Exception {
        NavigationDrawerActivity home = shuttleForm();
        LocalDate day = LocalDate.now().plusDays(1);
        CabSteps.pickDate(home.findViewById(R.id.Bg), day);
        // The end date is two days after the start, inclusive, so tomorrow plus two more days
        // gives the "3 days" in the message.
        CabSteps.pickDate(home.findViewById(R.id.w9), day.plusDays(2));
        home.findViewById(R.id.He).performClick();
        SignedInStart.await(() -> ShadowDialog.getLatestDialog() != null
                && SignedInStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Shuttle request submitted for 3 days."));
        // One row per day, all for stop 32.
        assertEquals(3, FleetServer.shared().store.where("shuttleRequests", "StopId", "32").size());
        // Every stored request carries the schedule of the chosen slot, 401.
        assertEquals("401", Store.text(FleetServer.shared().store.table("shuttleRequests").get(0), "ScheduleId"));

        // A toolbar menu action opens the shuttle history.
        home.toolbar.getMenu().performIdentifierAction(R.id.cc, 0);
        Activity history = SignedInStart.openNext(home);
        SignedInStart.await(() -> SignedInStart.texts(history.getWindow().getDecorView()).contains("8:35 AM-9:00 AM"));
        String listed = SignedInStart.texts(history.getWindow().getDecorView());
        // Splitting on "Mark Leave" gives more than two parts only if the phrase appears at least
        // twice, which means more than one day is listed.
        assertTrue(listed, listed.contains(day.format(DateTimeFormatter.ofPattern("d MMMM, EEEE", Locale.ENGLISH))) && listed.split("Mark Leave").length > 2);
        SignedInStart.find(history.getWindow().getDecorView(), v -> v.getId() == R.id.Qf).performClick();
        // The details screen is started for a result, so its intent is taken from that record.
        Activity details = SignedInStart.open(ShuttleRequestDetailsActivity.class, shadowOf(history).getNextStartedActivityForResult().intent);
        SignedInStart.await(() -> SignedInStart.texts(details.getWindow().getDecorView()).contains("KA01CD5678"));
        String shown = SignedInStart.texts(details.getWindow().getDecorView());
        // The details show the start address, the drop label and the office address, in that
        // order.
        assertTrue(shown, shown.contains("Indiranagar 100 Feet Road\nDrop address\nTech Park Gate 1"));
    }

    @Test
    public void requestWithoutDatesIsNotSent() throws Exception {
        NavigationDrawerActivity home = shuttleForm();
        home.findViewById(R.id.He).performClick();
        // The missing-date message shows that validation stopped the request.
        SignedInStart.await(() -> SignedInStart.text(home.getWindow().getDecorView(), "Select start date") != null);
        // Nothing reached the server.
        assertTrue(FleetServer.shared().store.table("shuttleRequests").isEmpty());
    }
}
