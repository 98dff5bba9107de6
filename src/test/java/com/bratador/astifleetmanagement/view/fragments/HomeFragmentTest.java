package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.TripJobs;
import com.bratador.astifleetmanagement.view.activities.DeskJobsTest;
import com.bratador.astifleetmanagement.view.activities.FreshDevice;
import com.bratador.astifleetmanagement.view.adapters.DotIndicatorPager2Adapter.AlertViewType;
import com.bratador.astifleetmanagement.others.roomdatabase.DBHelpers.NotificationHistoryEvent;
import com.bratador.astifleetmanagement.others.services.FcmMessageService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fleetserver.AccountRoutes;
import fleetserver.FleetServer;
import fleetserver.Store;
import fleetserver.TripsGiven;

/** Home's request menu: home shown again from the drawer within the menu's 5 s throttle still has its options. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeShownAgainAtOnceKeepsItsRequestMenu() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        SignedInStart.await(() -> home.findViewById(R.string.meal_booking) != null);
        SignedInStart.tapDrawerItem(home, "Home");
        SignedInStart.await(() -> true);
        assertNotNull(home.findViewById(R.string.meal_booking));
    }

    /** The running trip's card on home follows the cab: its distance and ETA come from the cab's position. */
    @Test
    public void theRunningTripShowsHowFarTheCabIs() throws Exception {
        Activity home = TripJobs.homeWithRunningTrip();
        SignedInStart.await(() -> SignedInStart.texts(home.findViewById(R.id.Gh)).contains("KM Away"));
    }

    /** A safety check pushed to the rider: home asks whether they are safe, and the answer reaches the server. */
    @Test
    public void aPushedSafetyCheckIsAskedOnHome() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        Store store = FleetServer.shared().store;
        JsonObject check = AccountRoutes.notify(store, "102", "SAFETYCHECK", "Did you reach home safely?", "9001");
        Robolectric.buildService(FcmMessageService.class).create().get().onMessageReceived(new RemoteMessage.Builder("fleet@fcm.googleapis.com")
                .setData(Map.of("NotificationType", "SAFETYCHECK", "NotificationMessage", Store.text(check, "NotificationMessage"),
                        "TripId", "9001", "NotificationTime", Store.text(check, "NotificationTime"))).build());
        SignedInStart.await(() -> NotificationHistoryEvent.getInstance().getLatest() != null);
        SignedInStart.tapDrawerItem(home, "Home");
        SignedInStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && SignedInStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Did you reach home safely?"));
        Dialog asked = ShadowDialog.getLatestDialog();
        SignedInStart.text(asked.getWindow().getDecorView(), "yes").performClick();
        SignedInStart.await(() -> !store.where("safetyChecks", "TripId", "9001").isEmpty());
    }

    /** Today's desk, tomorrow's lunch and a cab after that: the upcoming list opens with one header over tomorrow, the desk beneath it. */
    @Test
    public void theDeskBookingsGoWithTheFirstUpcomingDate() throws Exception {
        FleetServer.shared().reset();
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        String token = TripsGiven.token("102");
        TripsGiven.send("CabRequestV3", token, "application/json", "{\"EmployeeId\":\"102\",\"RequestType\":\"1\",\"ShiftId\":\"41\","
                + "\"StartDate\":\"" + dmy.format(tomorrow.plusDays(1)) + "\",\"EndDate\":\"" + dmy.format(tomorrow.plusDays(1)) + "\",\"direction\":\"2\","
                + "\"PickupLatitude\":\"12.9352\",\"PickupLongitude\":\"77.6245\",\"DropLatitude\":\"12.9259\",\"DropLongitude\":\"77.6768\","
                + "\"PickupAddress\":\"Koramangala 5th Block\",\"DropAddress\":\"Tech Park Gate 1\",\"DropAlso\":\"false\",\"RequestDays\":[]}");
        TripsGiven.send("MealManagementAMS/v1/MealRequests/AddMealRequestSingleEmploeeMultiDate", token, "application/json",
                "{\"branchId\":\"11\",\"OfficeId\":\"21\",\"mealRequestList\":[{\"mealRequestDate\":\"" + dmy.format(tomorrow)
                        + "\",\"mealRequestMealType\":[{\"mealTypeId\":2,\"foodTypeId\":1}]}]}");
        DeskJobsTest.booked(61, LocalDate.now(), "23:00", "23:30");

        Activity home = SignedInStart.signIn("arjun", "Arjun@2026", false);
        View upcoming = home.findViewById(R.id.jj);
        SignedInStart.await(() -> SignedInStart.texts(upcoming).contains("3-A-01"));
        RecyclerView dates = (RecyclerView) ((ViewGroup) upcoming).getChildAt(0);
        assertEquals(View.VISIBLE, dates.getChildAt(0).findViewById(R.id.Z7).getVisibility());
        assertEquals(View.GONE, dates.getChildAt(1).findViewById(R.id.Ih).getVisibility());
        assertEquals(View.GONE, dates.getChildAt(1).findViewById(R.id.Z7).getVisibility());
    }

    /** A trip waits for its rating: its card on home's carousel stays when a later notification builds the carousel again. */
    @Test
    public void theRatingCardStaysWhenANotificationComes() throws Exception {
        Activity home = homeWithATripToRate();
        pushed("TRIPRATING", "Please rate your trip");
        SignedInStart.await(() -> cards(home).contains(AlertViewType.RATING_ALERT));
        View before = home.findViewById(R.id.V4);
        pushed("GENERAL", "Office closed on Friday");
        SignedInStart.await(() -> home.findViewById(R.id.V4) != before && cards(home).contains(AlertViewType.NOTIFICATION_ALERT));
        assertTrue(cards(home).contains(AlertViewType.RATING_ALERT));
    }

    /** Three cards on home's carousel: it goes on by itself from the first card past the second to the third. */
    @Test
    public void theCarouselGoesOnToItsThirdCard() throws Exception {
        Activity home = homeWithATripToRate();
        pushed("TRIPRATING", "Please rate your trip");
        SignedInStart.await(() -> cards(home).size() == 3);
        SignedInStart.await(() -> ((ViewPager2) home.findViewById(R.id.V4)).getCurrentItem() == 2);
    }

    /** Arjun signed in, the trip he took today not yet rated; he lets the app notify him. */
    private static Activity homeWithATripToRate() throws Exception {
        FreshDevice.clearApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TripsGiven.freshServer();
        TripsGiven.sharedPickups();
        TripsGiven.rideTaken("102");
        return SignedInStart.signIn("arjun", "Arjun@2026", false);
    }

    /** The server pushes a notification of the type to Arjun, as the push host hands it to the app. */
    private static void pushed(String type, String message) throws Exception {
        JsonObject sent = AccountRoutes.notify(FleetServer.shared().store, "102", type, message, "0");
        Robolectric.buildService(FcmMessageService.class).create().get().onMessageReceived(new RemoteMessage.Builder("fleet@fcm.googleapis.com")
                .setData(Map.of("NotificationType", type, "NotificationMessage", message,
                        "NotificationTime", Store.text(sent, "NotificationTime"))).build());
    }

    /** The cards on home's alert carousel, in their order. */
    private static List<AlertViewType> cards(Activity home) {
        List<AlertViewType> cards = new ArrayList<>();
        ViewPager2 pager = home.findViewById(R.id.V4);
        for (int i = 0; pager != null && pager.getAdapter() != null && i < pager.getAdapter().getItemCount(); i++) {
            cards.add(AlertViewType.values()[pager.getAdapter().getItemViewType(i)]);
        }
        return cards;
    }
}
