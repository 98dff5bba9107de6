/*
 * Robolectric tests that drive the ad hoc cab request screens against the shared FleetServer, each
 * resetting the server and signing in as the seeded user through CabSteps. They check the form's
 * empty-date message and success text, the history list with its cancel and details actions, a
 * cancel button that stays visible for a request moved to midnight today, the balance line when
 * the counts lack a type, and the pickup place stored for a special request. Assertions read both
 * the shown view texts and the rows kept in the server's tables.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.idle;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.pickDate;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AdHocCabRequestFragmentTest {

    /**
     * Shared with CabSteps.requestAdHoc, so the home activity must already show the ad hoc form or
     * the date and submit views are not found. It picks the day, submits, and polls up to 200
     * times at 100 ms each until the message view exists.
     */
    public static void submit(NavigationDrawerActivity home, LocalDate day) throws Exception {
        pickDate(home.findViewById(R.id.done_date), day);
        home.findViewById(R.id.submit_request_button).performClick();
        // The message view exists only after the server answers, so reading its text before this
        // wait would get null.
        await(() -> home.findViewById(R.id.message_text) != null);
        assertEquals("Your Adhoc cab request has been submitted successfully.",
                ((TextView) home.findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void adHocRequestsAreListedAndOneIsCancelled() throws Exception {
        // A clean store leaves the two requests made below as the only adhocRequests rows, at
        // indices 0 and 1.
        FleetServer.shared().reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        home.findViewById(R.string.adhoc_request).performClick();
        // idle(1500) runs 15 looper steps of 100 ms so the form can load before the empty submit.
        idle(1500);
        // With no date picked, the validation text must appear somewhere in the shown view tree.
        home.findViewById(R.id.submit_request_button).performClick();
        idle(300);
        assertTrue(texts(home.getWindow().getDecorView()).contains("Please select date"));
        // Tomorrow through this form and the day after through the drawer, so the history must
        // list exactly 2.
        submit(home, LocalDate.now().plusDays(1));
        CabSteps.requestAdHoc(home, LocalDate.now().plusDays(2));

        Activity history = CabSteps.adHocHistory(home);
        ListView list = history.findViewById(R.id.adHocCabReqListView);
        assertEquals(2, list.getAdapter().getCount());
        // asked by the form's first slot, "Slot 19:00:00": listed at the slot's time
        String listed = texts(history.getWindow().getDecorView());
        // The whole shown text is the failure message, so a mismatch prints what the list really
        // showed.
        assertTrue(listed, listed.contains("7:00 PM") && !listed.contains("12:00 AM"));
        // Cancels the first list row and confirms; the stored flags must then read -2 for row 0
        // and 0 for row 1, tying the first list row to the first stored request.
        list.getChildAt(0).findViewById(R.id.btnCancel).performClick();
        CabSteps.confirm((androidx.fragment.app.FragmentActivity) history);
        List<JsonObject> kept = FleetServer.shared().store.table("adhocRequests");
        assertEquals("-2 0", Store.text(kept.get(0), "flag") + " " + Store.text(kept.get(1), "flag"));

        // The second row is the one still pending, so its details start with Pending and hold the
        // employee's address on its own line.
        list.getChildAt(1).findViewById(R.id.btnDetails).performClick();
        Activity details = CabSteps.openNext(history);
        String shown = texts(details.findViewById(R.id.v2));
        assertTrue(shown, shown.startsWith("Request status\nPending\n") && shown.contains("\n7 80 Feet Road, Koramangala, Bengaluru\n"));
    }

    @Test
    public void aRequestStartingAtMidnightTodayCanStillBeCancelled() throws Exception {
        FleetServer.shared().reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.requestAdHoc(home, LocalDate.now().plusDays(1));
        // Rewrites the stored start to today at 00:00 in the dd/MM/yyyy HH:mm:ss form this table
        // uses, before the history is opened.
        FleetServer.shared().store.table("adhocRequests").get(0).addProperty("StartDateTime",
                LocalDate.now().atStartOfDay().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")));
        Activity history = CabSteps.adHocHistory(home);
        ListView list = history.findViewById(R.id.adHocCabReqListView);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void countsWithNoEntryForTheTypeShownLeaveItsBalanceOut() throws Exception {
        FleetServer.shared().reset();
        // no limit is kept for normal requests: the counts list medical, special and late stay only
        FleetServer.shared().store.remove("adhocTypes", "AdHocTypeId", "1");
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.drawer(home, "Request Cab", R.id.m);
        // Waits until the balance layout is GONE, then clicks the normal choice and reads the
        // balance text as it stands.
        await(() -> home.findViewById(R.id.balance_layout).getVisibility() == View.GONE);
        home.findViewById(R.id.normalButton).performClick();
        assertEquals("Balance request : 0/2", ((TextView) home.findViewById(R.id.balance_text)).getText().toString());
    }

    @Test
    public void aSpecialRequestToTheOfficeIsPickedUpAtHome() throws Exception {
        FleetServer.shared().reset();
        // The enabled AdHocSpecial module row for company 1 is inserted before sign-in, so it is
        // already stored when home opens.
        JsonObject special = new JsonObject();
        special.addProperty("CompanyId", 1);
        special.addProperty("ModuleName", "AdHocSpecial");
        special.addProperty("IsEnabled", 1);
        FleetServer.shared().store.insert("modules", null, special);
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.drawer(home, "Request Cab", R.id.m);
        // special mode opens in the Pickup direction: from the employee's address to the office
        home.findViewById(R.id.thirdButton).performClick();
        // Sets 10:00 in the time picker the click opens and confirms it, so the form has a time
        // before submit.
        home.findViewById(R.id.time_select).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submit(home, LocalDate.now().plusDays(1));
        JsonObject kept = FleetServer.shared().store.table("adhocRequests").get(0);
        // The address and both coordinates are joined by spaces so one comparison checks the whole
        // pickup place.
        assertEquals("7 80 Feet Road, Koramangala, Bengaluru 12.9352 77.6245", Store.text(kept, "PickAddress")
                + " " + Store.text(kept, "PickLat") + " " + Store.text(kept, "PickLong"));
    }
}
