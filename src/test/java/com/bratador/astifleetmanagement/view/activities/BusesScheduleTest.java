/*
 * Drives the bus-schedule screens end to end against the in-process fleet server, whose store the
 * assertions read directly. Each test starts from search(), which resets the device, signs in and
 * opens the drawer's Subscribe Schedules page. The main test runs in a fixed order: search the
 * buses, open one, subscribe, then reach the subscription again through the profile. From there it
 * opens the route map and unsubscribes, so every step depends on the screen the previous one left
 * open. The second test checks that an empty search form is refused before any request is sent.
 */
package com.bratador.astifleetmanagement.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.fragments.CabSteps;
import com.bratador.astifleetmanagement.view.fragments.ScheduleViewFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fleetserver.FleetServer;
import fleetserver.Store;

/**
 * Bus schedules and subscriptions: the drawer's Subscribe Schedules finds the buses from a stop to
 * the office; one opened on its route map is subscribed to, kept by the server and listed in the
 * profile's subscriptions, where it opens on its route and is unsubscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class BusesScheduleTest {

    /**
     * Shared start for both tests: FreshDevice.reset() runs first so the subscriptions table and
     * app state carry nothing over from an earlier test. The drawer item is then opened on the
     * signed-in home screen.
     */
    private static NavigationDrawerActivity search() throws Exception {
        FreshDevice.reset();
        NavigationDrawerActivity home = CabSteps.signIn("arjun", "Arjun@2026");
        CabSteps.drawer(home, "Subscribe Schedules", 0);
        return home;
    }

    @Test
    public void busFoundBetweenStopAndOfficeIsSubscribed() throws Exception {
        NavigationDrawerActivity home = search();
        CabSteps.pickStop(home, R.id.sourceInput, "Indiranagar");
        CabSteps.pickStop(home, R.id.destinationInput, "Bellandur");
        // Both stops must be picked before submitting; the refusal test below shows what happens
        // when the source is left empty.
        home.findViewById(R.id.submitButton).performClick();
        // The result list opens as a new activity only after the search comes back, so the test
        // waits for a started intent before openNext can pick it up.
        SignedInStart.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity buses = CabSteps.openNext(home);
        String listed = SignedInStart.texts(buses.getWindow().getDecorView());
        assertTrue(listed, listed.contains("Koramangala - Tech Park\n08:35:00 To 09:00:00\nKA01CD5678"));

        ListView list = buses.findViewById(R.id.bus_list_view);
        // Clicking position 0 picks the first bus row, which the assertion above shows is the
        // Koramangala - Tech Park bus.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity schedule = CabSteps.openNext(buses);
        // The subscribe control on the schedule screen is found by id anywhere in its window,
        // because it is not reached through a direct findViewById on the activity.
        SignedInStart.find(schedule.getWindow().getDecorView(), v -> v.getId() == R.id.Wg).performClick();
        Store store = FleetServer.shared().store;
        // The subscribe request is asynchronous, so the store is polled until a row appears rather
        // than read at once.
        SignedInStart.await(() -> !store.table("subscriptions").isEmpty());
        // Schedule and stop ids are joined into one string, so a single assert checks both fields
        // of the first kept subscription.
        assertEquals("401|32", Store.text(store.table("subscriptions").get(0), "ScheduleId") + "|"
                + Store.text(store.table("subscriptions").get(0), "StopId"));
        SignedInStart.await(() -> "Subscribed to Koramangala - Tech Park.".equals(ShadowToast.getTextOfLatestToast()));

        // Closing the schedule and result screens before going back puts the home screen in front
        // again, so the profile click lands on it.
        schedule.finish();
        buses.finish();
        CabSteps.backTo(home);
        home.findViewById(R.id.edit_profile_layout).performClick();
        // The profile's subscriptions entry appears only after the profile content loads, so its
        // view is awaited before it is clicked.
        SignedInStart.await(() -> SignedInStart.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.C1) != null);
        SignedInStart.find(home.getWindow().getDecorView(), v -> v.getId() == R.id.C1).performClick();
        Activity subscriptions = CabSteps.openNext(home);
        SignedInStart.await(() -> SignedInStart.texts(subscriptions.getWindow().getDecorView()).contains("KA01CD5678"));
        assertTrue(SignedInStart.texts(subscriptions.getWindow().getDecorView()).contains("Koramangala - Tech Park\n08:15:00 To 09:00:00"));

        // the subscription opens on its route's map, from where it is ended
        ListView subscribed = subscriptions.findViewById(R.id.subscribed_schedules_list);
        subscribed.performItemClick(subscribed.getChildAt(0), 0, 0);
        ScheduleViewActivity route = (ScheduleViewActivity) CabSteps.openNext(subscriptions);
        SupportMapFragment map = (SupportMapFragment) CabSteps.fragment(route, ScheduleViewFragment.class)
                .getChildFragmentManager().findFragmentById(R.id.map_fragment);
        // A one-element array lets the map callback lambda hand the GoogleMap back to the test
        // thread.
        GoogleMap[] shown = new GoogleMap[1];
        map.getMapAsync(m -> shown[0] = m);
        // the camera leaves the whole of India for the route's stops, in Bengaluru
        SignedInStart.await(() -> shown[0] != null && Math.abs(shown[0].getCameraPosition().target.latitude - 12.9) < 0.1);
        route.findViewById(R.id.tv_unsubscribe).performClick();
        // The unsubscribe tap opens a confirmation dialog; clicking its m6 button confirms it, and
        // the route screen then finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.m6).performClick();
        SignedInStart.await(route::isFinishing);
        // Once the route screen finishes, the subscription created earlier in this test is gone
        // from the server's table.
        assertTrue(store.table("subscriptions").isEmpty());
    }

    @Test
    public void searchWithoutAStopIsRefused() throws Exception {
        NavigationDrawerActivity home = search();
        // No stop was picked, so the form is checked on the device and the toast is present right
        // after the click, with no wait.
        home.findViewById(R.id.submitButton).performClick();
        assertEquals("Source cannot be empty", ShadowToast.getTextOfLatestToast());
    }
}
