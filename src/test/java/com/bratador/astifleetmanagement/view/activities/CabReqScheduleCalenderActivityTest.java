/*
 * Checks that a leave date applied on a subscribed bus's calendar reaches the server. The test
 * seeds a subscription to schedule 401 at stop 32 for employee 102 straight into the store before
 * sign-in, so the vehicle screen has a bus to show. It then walks from the cab calendar's day to
 * the vehicle screen's second tab and the bus row's calendar button. There it marks the day as
 * leave and reads the kept scheduleLeaves row.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.view.fragments.CabSteps.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import fleetserver.FleetServer;
import fleetserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CabReqScheduleCalenderActivityTest {

    /** A day of the cab calendar, its subscribed bus's calendar button, a date there marked as leave: the server keeps it. */
    @Test
    public void aDateMarkedOnTheSubscribedBusCalendarIsKeptAsLeave() throws Exception {
        // The reset comes before the insert so the seeded subscription is not wiped.
        FreshDevice.reset();
        Store store = FleetServer.shared().store;
        JsonObject subscription = new JsonObject();
        subscription.addProperty("EmployeeId", 102);
        subscription.addProperty("ScheduleId", 401);
        subscription.addProperty("StopId", "32");
        // The store gives the row its SubscriptionId key on insert.
        store.insert("subscriptions", "SubscriptionId", subscription);
        LocalDate day = CabSteps.nextMonday();
        FragmentActivity vehicle = CabSteps.dayOnCabCalendar(CabSteps.signIn("arjun", "Arjun@2026"), day);
        // The second tab exists only once the subscription data has loaded, so the tab count is
        // awaited before getTabAt(1).
        await(() -> ((TabLayout) vehicle.findViewById(R.id.vehicle_info_tab_layout)).getTabCount() > 1);
        ((TabLayout) vehicle.findViewById(R.id.vehicle_info_tab_layout)).getTabAt(1).select();
        // The bus list is rendered asynchronously; both its presence and at least one child are
        // awaited before the first row's ff button is clicked.
        await(() -> vehicle.findViewById(R.id.gf) != null && ((ListView) vehicle.findViewById(R.id.gf)).getChildCount() > 0);
        ((ListView) vehicle.findViewById(R.id.gf)).getChildAt(0).findViewById(R.id.ff).performClick();
        Activity calendar = CabSteps.openNext(vehicle);

        // The tapped day is the same day opened on the cab calendar, and it is the date checked in
        // the stored leave.
        CabSteps.tapDay(calendar.findViewById(R.id.schedule_calendar_container), day);
        TextView mark = calendar.findViewById(R.id.multiple_mark_as_holidays_btn);
        assertEquals("Mark As Apply Leaves", mark.getText().toString());
        mark.performClick();
        await(calendar::isFinishing);
        // After the leave is applied the calendar finishes and starts the success screen, which is
        // matched by class name.
        assertEquals(SuccessfullAppliedLeaveActivity.class.getName(), CabSteps.openNext(calendar).getClass().getName());
        assertEquals("401 " + CabSteps.day(day), Store.text(store.table("scheduleLeaves").get(0), "ScheduleId") + " "
                + Store.text(store.table("scheduleLeaves").get(0), "Date"));
    }
}
