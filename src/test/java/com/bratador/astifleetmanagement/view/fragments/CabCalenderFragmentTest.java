/*
 * Robolectric tests of the cab calendar and of the leave and vehicle screens reached from it,
 * against FleetServer. Most start from CabSteps.signInWithRoster, approve the stored request by
 * editing its Status in cabRequests, then work the screens and check the cabLeaves table, the
 * request's status and canceller, the calendar's marked days, and the tab counts of the vehicle
 * info screens. marked turns a run of days into an x/- string so one assertion covers a whole
 * week.
 */
package com.bratador.astifleetmanagement.view.fragments;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static com.bratador.astifleetmanagement.view.fragments.CabSteps.tapDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.CabReqLeaveCalenderActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.taldavo.library.calendar.CaldroidFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CabCalenderFragmentTest {

    /**
     * One character per day for days days from start: x where the calendar reports the day
     * selected, - otherwise; each day becomes a Date at start of day in the system default zone.
     */
    private static String marked(CaldroidFragment calendar, LocalDate start, int days) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < days; i++) {
            Date day = Date.from(start.plusDays(i).atStartOfDay(ZoneId.systemDefault()).toInstant());
            marks.append(calendar.isSelectedDate(day) ? 'x' : '-');
        }
        return marks.toString();
    }

    @Test
    public void theCalendarShowsTheRequestLessItsLeaveAndKeepsADeletion() throws Exception {
        LocalDate start = CabSteps.nextMonday();
        // Tab 0 only, next Monday to Friday (start + 4); approval is written straight into the
        // stored row, not done through the app.
        NavigationDrawerActivity home = CabSteps.signInWithRoster(start, 0);
        JsonObject request = FleetServer.shared().store.table("cabRequests").get(0);
        request.addProperty("Status", "Approved");

        Activity history = CabSteps.cabHistory(home);
        history.findViewById(R.id.l5).performClick();
        Activity leave = CabSteps.openNext(history);
        // start + 7 lies outside the five requested days, so the no-request toast shows; start +
        // 1, the Tuesday, is inside and becomes the leave.
        tapDay(leave.findViewById(R.id.G6), start.plusDays(7));
        assertEquals("No cab request on this date", ShadowToast.getTextOfLatestToast());
        tapDay(leave.findViewById(R.id.G6), start.plusDays(1));
        leave.findViewById(R.id.tc).performClick();
        await(leave::isFinishing);
        // The stored leave must carry the request's id and the Tuesday in dd-MM-yyyy.
        assertEquals(Store.text(request, "RequestId") + " " + CabSteps.day(start.plusDays(1)),
                Store.text(FleetServer.shared().store.table("cabLeaves").get(0), "RequestId") + " "
                        + Store.text(FleetServer.shared().store.table("cabLeaves").get(0), "Date"));

        CabSteps.drawer(home, "Cab Calendar", 0);
        CabCalenderFragment calendar = CabSteps.fragment(home, CabCalenderFragment.class);
        CaldroidFragment days = (CaldroidFragment) calendar.getChildFragmentManager().getFragments().get(0);
        // Waits until Monday shows as selected, then reads seven days from the Sunday before:
        // Sunday -, Monday x, Tuesday - for the leave, Wednesday to Friday x, Saturday -, giving
        // -x-xxx-.
        await(() -> days.isSelectedDate(Date.from(start.atStartOfDay(ZoneId.systemDefault()).toInstant())));
        assertEquals("-x-xxx-", marked(days, start.minusDays(1), 7));

        // Tapping Monday opens that day's vehicle screen.
        tapDay(calendar.getView(), start);
        FragmentActivity vehicle = (FragmentActivity) CabSteps.openNext(home);
        vehicle.findViewById(R.id.iv_delete).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = options.getListView();
        // Chooses the first option of the list dialog the delete click shows, before confirming.
        items.performItemClick(items.getChildAt(0), 0, 0);
        CabSteps.confirm(vehicle);
        // request is the same row object held since the start, so its Status is polled directly.
        await(() -> "Cancelled".equals(Store.text(request, "Status")));
        assertEquals("Arjun Rao", Store.text(request, "CancelledBy"));
    }

    /** Opens the day's requests from the drawer's cab calendar and taps the first one's leave. */
    private static FragmentActivity leaveOnTheDay(NavigationDrawerActivity home, LocalDate day) throws Exception {
        // The caller handles whichever dialog the leave tap shows.
        FragmentActivity vehicle = CabSteps.dayOnCabCalendar(home, day);
        vehicle.findViewById(R.id.tv_leave).performClick();
        return vehicle;
    }

    @Test
    public void aLeaveMarkedOnTheDayIsConfirmedAndThenCancelled() throws Exception {
        LocalDate start = CabSteps.nextMonday();
        // Tab 1 only, for next Monday to Friday; the leave is taken on Wednesday, start + 2.
        NavigationDrawerActivity home = CabSteps.signInWithRoster(start, 1);
        FleetServer.shared().store.table("cabRequests").get(0).addProperty("Status", "Approved");

        FragmentActivity vehicle = leaveOnTheDay(home, start.plusDays(2));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(vehicle::isFinishing);
        Activity applied = CabSteps.openNext(vehicle);
        assertTrue(CabSteps.texts(applied.getWindow().getDecorView()).contains("Leave Applied"));
        assertEquals(CabSteps.day(start.plusDays(2)), Store.text(FleetServer.shared().store.table("cabLeaves").get(0), "Date"));

        // A second leave tap on the same day goes through the confirmation dialog instead, and
        // confirming removes the stored leave.
        vehicle = leaveOnTheDay(home, start.plusDays(2));
        CabSteps.confirm(vehicle);
        await(vehicle::isFinishing);
        Activity cancelled = CabSteps.openNext(vehicle);
        assertTrue(CabSteps.texts(cancelled.getWindow().getDecorView()).contains("Leave Cancelled"));
        assertEquals(0, FleetServer.shared().store.table("cabLeaves").size());
    }

    /** A request that ends today still takes leave: its history row opens the leave calendar. */
    @Test
    public void aRequestEndingTodayStillOpensItsLeaveCalendar() throws Exception {
        NavigationDrawerActivity home = CabSteps.signInWithRoster(CabSteps.nextMonday(), 0);
        JsonObject request = FleetServer.shared().store.table("cabRequests").get(0);
        request.addProperty("Status", "Approved");
        // Moves the stored range to the four days before today through today, so EndDate equals
        // today.
        request.addProperty("StartDate", CabSteps.day(LocalDate.now().minusDays(4)));
        request.addProperty("EndDate", CabSteps.day(LocalDate.now()));

        Activity history = CabSteps.cabHistory(home);
        history.findViewById(R.id.l5).performClick();
        Intent leave = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is read rather than opened; a null intent fails the comparison
        // against null instead of throwing.
        assertEquals(CabReqLeaveCalenderActivity.class.getName(), leave == null ? null : leave.getComponent().getClassName());
    }

    /** A day opened after the session has ended: the request is not sent on for good, the screen gets its tabs. */
    @Test
    public void aDayOpenedAfterTheSessionEndedStillGetsItsTabs() throws Exception {
        LocalDate start = CabSteps.nextMonday();
        NavigationDrawerActivity home = CabSteps.signInWithRoster(start, 0);
        FleetServer.shared().store.table("cabRequests").get(0).addProperty("Status", "Approved");
        CabSteps.drawer(home, "Cab Calendar", 0);
        CabCalenderFragment calendar = CabSteps.fragment(home, CabCalenderFragment.class);
        // The calendar gets 15 looper steps to load while the session is still valid.
        CabSteps.idle(1500);
        // Both expiry fields of every stored session are zeroed only after the calendar has
        // loaded, so the day is opened on an ended session.
        for (JsonObject session : FleetServer.shared().store.table("sessions")) {
            session.addProperty("AccessExpires", 0L);
            session.addProperty("RefreshExpires", 0L);
        }
        tapDay(calendar.getView(), start);
        FragmentActivity vehicle = (FragmentActivity) CabSteps.openNext(home);
        await(() -> ((TabLayout) vehicle.findViewById(R.id.vehicle_info_tab_layout)).getTabCount() > 1);
    }

    /** The vehicle info pager shown in the drawer for a day fetches the day's requests and builds its tabs. */
    @Test
    public void theVehicleInfoPagerBuildsItsTabs() throws Exception {
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        // No roster is requested here; the pager is added straight to fragment_container with
        // selectedDate set to next Monday in dd-MM-yyyy.
        VehicleInfoPagerFragment pager = new VehicleInfoPagerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("selectedDate", CabSteps.day(CabSteps.nextMonday()));
        pager.setArguments(arguments);
        // commitNow runs the transaction at once, so the pager's view exists for the wait below,
        // which expects exactly two tabs.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, pager).commitNow();
        await(() -> ((TabLayout) pager.getView().findViewById(R.id.vehicleInfoTabLayout)).getTabCount() == 2);
    }
}
