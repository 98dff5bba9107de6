/*
 * Checks that cancelling a cab request from a chosen date range cancels only the request on those
 * dates. The roster gives a request on the start day and one on the day after, both marked
 * Approved in the store. The delete calendar is reached from the vehicle screen's delete menu, and
 * the test then taps days on it. A day without a request is refused with a toast. Two tapped days
 * fill the range's start and end, and confirming cancels the pickup request only.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.tapDay;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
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
public class CabReqDeleteCalenderActivityTest {

    @Test
    public void thePickupRequestOnTheDatesChosenIsCancelledAndTheDropKept() throws Exception {
        // Starting on a Monday keeps the plus-day offsets used below on weekdays.
        LocalDate start = CabSteps.nextMonday();
        // The offsets 0 and 1 seed two cab requests, the first on start and the second on the day
        // after.
        NavigationDrawerActivity home = CabSteps.signInWithRoster(start, 0, 1);
        List<JsonObject> requests = FleetServer.shared().store.table("cabRequests");
        // Requests are forced to Approved directly in the store, so the delete path sees
        // cancellable requests without going through approval.
        requests.forEach(r -> r.addProperty("Status", "Approved"));

        FragmentActivity vehicle = CabSteps.dayOnCabCalendar(home, start);
        vehicle.findViewById(R.id.iv_delete).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Index 1 of the delete options list opens the calendar-based delete; index 0 would take
        // another path.
        options.performItemClick(options.getChildAt(1), 1, 1);
        Activity delete = CabSteps.openNext(vehicle);

        // Start plus 5 days has no seeded request, so the tap is refused and leaves the range
        // empty for the next two taps.
        tapDay(delete.findViewById(R.id.calendar_container), start.plusDays(5));
        assertEquals("No cab request on this date", ShadowToast.getTextOfLatestToast());
        tapDay(delete.findViewById(R.id.calendar_container), start.plusDays(1));
        tapDay(delete.findViewById(R.id.calendar_container), start.plusDays(2));
        // The first tap sets the start label and the second the end label; the expected string
        // puts the two formatted days side by side with a space between them.
        assertEquals(CabSteps.day(start.plusDays(1)) + " " + CabSteps.day(start.plusDays(2)),
                ((TextView) delete.findViewById(R.id.start_date_text)).getText() + " "
                        + ((TextView) delete.findViewById(R.id.end_date_text)).getText());
        delete.findViewById(R.id.multiple_mark_as_holidays_btn).performClick();
        CabSteps.confirm((FragmentActivity) delete);
        await(delete::isFinishing);
        assertEquals("Message :Cab request cancelled successfully.", ShadowToast.getTextOfLatestToast());
        // Only the first request, the pickup, becomes Cancelled; the second stays Approved, which
        // shows the drop was kept.
        assertEquals("Cancelled Approved", Store.text(requests.get(0), "Status") + " " + Store.text(requests.get(1), "Status"));
    }
}
