/*
 * Exercises the extended-shift cab request screen against the in-memory server. The first test
 * shows the pickup tab refusing an end date before the start date. It then sends one pickup and
 * one drop request and checks that both are stored as extended and pending, with their directions.
 * The second test marks shift 41 in the store as an event shift before the form loads it, and
 * checks that the pickup request takes the event's address and coordinates as its drop. Each test
 * resets the server so the cabRequests table starts empty.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.idle;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.pickDate;
import static org.junit.Assert.assertEquals;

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
import java.time.format.DateTimeFormatter;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExtendedShiftCabReqFragmentTest {

    @Test
    public void extendedShiftCabsAreKeptAsExtendedRequests() throws Exception {
        // Starts from an empty cabRequests table, so the joined summary at the end contains
        // exactly the two requests made here.
        FleetServer.shared().reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        LocalDate start = LocalDate.now().plusDays(2);

        // The home menu entry is found by using the string resource id as its view id.
        home.findViewById(R.string.extended_shift_request).performClick();
        idle(1500);
        ExtendedShiftCabReqFragment extended = CabSteps.fragment(home, ExtendedShiftCabReqFragment.class);
        // The pickup and drop tabs are separate child fragments reached through fields of the
        // extended-shift fragment.
        View pickup = extended.pickupFragment.getView();
        ((Spinner) pickup.findViewById(R.id.Bf)).setSelection(1);
        idle(300);
        pickDate(pickup.findViewById(R.id.Bg), start);
        // The end date is one day before the start date, so the submit below is refused with the
        // range toast and nothing is stored.
        pickDate(pickup.findViewById(R.id.w9), start.minusDays(1));
        pickup.findViewById(R.id.He).performClick();
        assertEquals("Please select valid date range!", ShadowToast.getTextOfLatestToast());
        // Sends a valid request with the start date through the shared cab-request steps.
        CabRequestFragmentTest.request(home, pickup, start);
        assertEquals("Cab request sent to your manager for approval.",
                ((TextView) home.findViewById(R.id.message_text)).getText().toString());

        CabSteps.drawer(home, "Request Cab", R.id.W9);
        extended = CabSteps.fragment(home, ExtendedShiftCabReqFragment.class);
        // Tab index 1 holds the drop form, whose view is read from dropFragment.
        extended.tabLayout.getTabAt(1).select();
        idle(300);
        View drop = extended.dropFragment.getView();
        ((Spinner) drop.findViewById(R.id.Bf)).setSelection(1);
        idle(300);
        CabRequestFragmentTest.request(home, drop, start);

        StringBuilder kept = new StringBuilder();
        for (JsonObject r : FleetServer.shared().store.table("cabRequests")) {
            kept.append(Store.text(r, "Direction")).append(' ').append(Store.text(r, "IsExtended")).append(' ')
                    .append(Store.text(r, "Status")).append(';');
        }
        // Rows are listed in insertion order: the pickup request is stored with Direction 2, the
        // drop with Direction 1, and both are extended and pending.
        assertEquals("2 true Pending;1 true Pending;", kept.toString());
    }

    /** A pickup on an event shift that drops at the event sends the event's place as the drop. */
    @Test
    public void eventShiftPickupDropsAtTheEvent() throws Exception {
        FleetServer.shared().reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        JsonObject event = new JsonObject();
        event.addProperty("ShiftEventId", 1);
        event.addProperty("ShiftId", 41);
        event.addProperty("Address", "Palace Grounds");
        event.addProperty("Latitude", 12.998);
        event.addProperty("Longitude", 77.592);
        event.addProperty("RequestDate", LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        event.addProperty("IsActive", true);
        event.addProperty("PickUpType", 2);
        // The shift is changed directly in the server store, so the app sees it as an event shift
        // when it fetches shift details after the selection below.
        JsonObject shift = FleetServer.shared().store.find("shifts", "ShiftId", "41");
        shift.addProperty("IsEventShift", true);
        shift.add("ShiftEvent", event);

        home.findViewById(R.string.extended_shift_request).performClick();
        idle(1500);
        View pickup = CabSteps.fragment(home, ExtendedShiftCabReqFragment.class).pickupFragment.getView();
        ((Spinner) pickup.findViewById(R.id.Bf)).setSelection(1);
        // A longer wait than in the first test gives the event shift's details time to load into
        // the form before submitting.
        idle(2000);
        pickup.findViewById(R.id.He).performClick();
        CabSteps.await(() -> home.findViewById(R.id.message_text) != null);
        // After the reset this is the only request, the one just sent.
        JsonObject kept = FleetServer.shared().store.table("cabRequests").get(0);
        assertEquals("Palace Grounds 12.998 77.592", Store.text(kept, "DropAddress") + " "
                + Store.text(kept, "DropLatitude") + " " + Store.text(kept, "DropLongitude"));
    }
}
