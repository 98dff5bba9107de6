/*
 * Books, lists, cancels and rates employee meals, and books guest meals and beverages, all through
 * the app's screens under Robolectric. Each test checks the rows the in-process fleet server
 * keeps. Most tests share a path through the static helpers: openMeals signs in and opens the meal
 * screen, and bookUpToStep5 drives the wizard while pick chooses the dates. book then submits the
 * wizard and returns the status dialog that dialogShowing finds. clockAt moves the server's clock
 * and the app's stored time difference together, so both sides see the same hour; scanned answers
 * the scan the app last started for a result.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.fragments.EmployeeMealBookingFragmentNew;
import com.bratador.astifleetmanagement.view.fragments.GuestMealBookingNewFragment;
import com.bratador.astifleetmanagement.view.fragments.MealBookingStep2Fragment;
import com.bratador.astifleetmanagement.view.fragments.MealBookingStep5Fragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

/** Meal jobs of the employee, from the drawer's "Meal Booking" (MealActivity). */
@RunWith(RobolectricTestRunner.class)
public class MealJobsTest {

    /** Days ahead of the phone's date that are ahead on the server's clock too, whatever the zones. */
    static final LocalDate FIRST = LocalDate.now().plusDays(2);

    /**
     * Signs in the seeded employee and opens the meal screen from the drawer; the activity
     * returned is the one home started.
     */
    static MealActivity openMeals() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        SignedInStart.tapDrawerItem(home, "Meal Booking");
        return (MealActivity) SignedInStart.openNext(home);
    }

    /** Picks the date on the date picker now showing. */
    static void pick(LocalDate date) throws InterruptedException {
        // Waits until the latest dialog is a date picker that is showing, because the click that
        // opens it may show the picker later.
        await(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from 0, so the month is lowered by one: for example, March (3)
        // is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close, so that the next pick does not find this one still
        // showing.
        await(() -> !picker.isShowing());
    }

    /** Steps 1 to 4 of the wizard: office, dates, every day, normal meal, the meals ticked (veg). */
    static Fragment bookUpToStep5(MealActivity meals, LocalDate from, LocalDate to, String... mealNames) throws Exception {
        EmployeeMealBookingFragmentNew host = SignedInStart.fragment(meals, EmployeeMealBookingFragmentNew.class);
        View next = host.getView().findViewById(R.id.g6);
        // The wizard's button is awaited until it is enabled before the first step is filled in.
        await(next::isEnabled);
        host.getView().findViewById(R.id.Bg).performClick();
        pick(from);
        host.getView().findViewById(R.id.w9).performClick();
        pick(to);
        next.performClick();
        // Step 2 is handled only when the wizard shows it; otherwise the flow goes straight on to
        // the next choice.
        if (step(host) instanceof MealBookingStep2Fragment) {
            step(host).getView().findViewById(R.id.W6).performClick();
            next.performClick();
        }
        step(host).getView().findViewById(R.id.Wc).performClick();
        next.performClick();
        // After the tap the new step's view may not exist yet, so it is awaited before any of its
        // views are used.
        await(() -> step(host).getView() != null);
        step(host).getView().findViewById(R.id.vj).performClick();
        RecyclerView rows = step(host).getView().findViewById(R.id.Nb);
        for (String name : mealNames) {
            // Each meal row is the item view that contains the meal's name text, and the view with
            // id Ub inside that row is clicked.
            View row = rows.findContainingItemView(SignedInStart.text(rows, name));
            row.findViewById(R.id.Ub).performClick();
        }
        next.performClick();
        // Returns only once step 5 is shown with a view, so callers can submit it or read its
        // list.
        await(() -> step(host) instanceof MealBookingStep5Fragment && step(host).getView() != null);
        return host;
    }

    /** The QR scanner (a camera, a host) hands back the code read. */
    static void scanned(Activity activity, String code) {
        // Takes the intent the activity started for a result off the shadow's queue and answers it
        // with RESULT_OK and the code as SCAN_RESULT; the scan must therefore have been started
        // before this call.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /** The wizard to its end, the remark sheet sent; returns the status dialog once it reads the text. */
    static Dialog book(MealActivity meals, LocalDate from, LocalDate to, String status, String... mealNames) throws Exception {
        Fragment host = bookUpToStep5(meals, from, to, mealNames);
        // The same view g6 that moved through the steps submits at step 5, and the remark sheet it
        // opens is sent without a remark.
        host.getView().findViewById(R.id.g6).performClick();
        dialogShowing("Submit").findViewById(R.id.btnSubmitRemark).performClick();
        return dialogShowing(status);
    }

    /** The company's clock (the server's) and the phone's at today's hh:mm, as the app's time check would align them. */
    static void clockAt(String time) throws Exception {
        // Builds today's date at the given time. LocalDateTime.toString leaves out zero seconds,
        // so ":00" is added: "07:00" gives a value ending in T07:00:00.
        LocalDateTime at = LocalDate.now().atTime(LocalTime.parse(time));
        FleetServer.shared().store.setting("clock").addProperty("now", at + ":00");
        // The difference is that wall time in India minus the phone's current instant; for
        // example, if the phone's now is 10:00 India time, clockAt("07:00") stores -10800000 ms.
        PreferenceHelper.getInstance().setTimeDifference(
                at.atZone(ZoneId.of("Asia/Kolkata")).toInstant().toEpochMilli() - System.currentTimeMillis());
    }

    /**
     * The current wizard step is the fragment held in the host's child container with id Kg.
     */
    static Fragment step(Fragment host) {
        // Pending child transactions run first, so the step committed by the last click is the one
        // found in the container.
        host.getChildFragmentManager().executePendingTransactions();
        return host.getChildFragmentManager().findFragmentById(R.id.Kg);
    }

    /** The dialog now showing that holds the text. */
    static Dialog dialogShowing(String text) throws InterruptedException {
        // A one-element array carries the match out of the lambda.
        Dialog[] found = new Dialog[1];
        // Every showing dialog that holds the text is checked; a later match in the list replaces
        // an earlier one, and the wait ends once any dialog matches.
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && SignedInStart.texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void employeeBooksBreakfastAndLunchForTwoDays() throws Exception {
        MealActivity meals = openMeals();
        // Two meals are booked over two consecutive days.
        Fragment host = bookUpToStep5(meals, FIRST, FIRST.plusDays(1), "Breakfast", "Lunch");
        View list = step(host).getView().findViewById(R.id.mealRecyclerView);
        // Step 5 lists both meals together in one entry.
        await(() -> SignedInStart.texts(list).contains("Breakfast, Lunch"));

        host.getView().findViewById(R.id.g6).performClick();
        Dialog remark = dialogShowing("Submit");
        ((EditText) remark.findViewById(R.id.etRemark)).setText("No peanuts");
        remark.findViewById(R.id.btnSubmitRemark).performClick();

        // Two meals times two days gives four bookings, and each is kept as its own row.
        Dialog status = dialogShowing("4 meal(s) booked.");
        assertTrue(SignedInStart.texts(status.getWindow().getDecorView()).contains("Lunch (Veg)"));
        List<JsonObject> kept = FleetServer.shared().store.table("mealBookings");
        assertEquals(4, kept.size());
        // The remark typed on the sheet is stored as the booking's allergy note, as the first row
        // shows.
        assertEquals("No peanuts", kept.get(0).get("AllergyNote").getAsString());
        status.findViewById(R.id.m6).performClick();
    }

    @Test
    public void mealsAlreadyBookedAreNotOfferedAgain() throws Exception {
        MealActivity meals = openMeals();
        // Books one lunch on one day, then closes the status dialog so that the meal screen can
        // finish and start over.
        book(meals, FIRST, FIRST, "1 meal(s) booked.", "Lunch").findViewById(R.id.m6).performClick();

        // the booking done, the screen starts over
        await(meals::isFinishing);
        MealActivity again = (MealActivity) SignedInStart.openNext(meals);
        // The same day and meal again: at step 5 the empty state shows instead of a meal, and the
        // server still holds one row.
        Fragment second = bookUpToStep5(again, FIRST, FIRST, "Lunch");
        View empty = step(second).getView().findViewById(R.id.emptyStateText);
        await(empty::isShown);
        assertEquals(1, FleetServer.shared().store.table("mealBookings").size());
    }

    /** A booking sent once the access token has run out is booked after the token is refreshed. */
    @Test
    public void aBookingSentAfterTheAccessTokenRanOutIsBooked() throws Exception {
        MealActivity meals = openMeals();
        Fragment host = bookUpToStep5(meals, FIRST, FIRST, "Lunch");
        // Every session row's access expiry is set to 0 before submitting, so the submit has to go
        // through a token refresh.
        for (JsonObject session : FleetServer.shared().store.table("sessions")) {
            session.addProperty("AccessExpires", 0L);
        }
        host.getView().findViewById(R.id.g6).performClick();
        dialogShowing("Submit").findViewById(R.id.btnSubmitRemark).performClick();
        dialogShowing("1 meal(s) booked.");
        // Exactly one booking row is kept.
        assertEquals(1, FleetServer.shared().store.table("mealBookings").size());
    }

    @Test
    public void historyListsTheMealsAndCancelsOne() throws Exception {
        MealActivity meals = openMeals();
        // Lunch on two days gives two bookings.
        book(meals, FIRST, FIRST.plusDays(1), "2 meal(s) booked.", "Lunch").findViewById(R.id.m6).performClick();
        await(meals::isFinishing);
        MealActivity again = (MealActivity) SignedInStart.openNext(meals);
        again.findViewById(R.id.Ha).performClick();
        Activity history = SignedInStart.openNext(again);
        View list = history.findViewById(R.id.meal_req_recycler_view);
        // Two history entries with lunch: two occurrences of the word, with text after the last
        // one, split the list's text into three pieces.
        await(() -> SignedInStart.texts(list).split("Lunch").length == 3);

        // The first view with id T6 in the list is tapped, and the cancel is then confirmed with
        // the alert's positive button, android.R.id.button1.
        SignedInStart.find(list, v -> v.getId() == R.id.T6).performClick();
        dialogShowing("Are you sure you want to cancel the meal?").findViewById(android.R.id.button1).performClick();
        dialogShowing("Meal booking cancelled.").findViewById(R.id.m6).performClick();
        await(() -> SignedInStart.texts(list).contains("Cancelled"));
        // The first kept booking now carries the cancel flag.
        assertTrue(FleetServer.shared().store.table("mealBookings").get(0).get("IsCanceled").getAsBoolean());
    }

    @Test
    public void todaysMealShowsItsQrAndTakesFeedbackOnceEaten() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        // Both clocks are set to 07:00 before today's lunch is booked.
        clockAt("07:00");
        SignedInStart.tapDrawerItem(home, "Meal Booking");
        MealActivity meals = (MealActivity) SignedInStart.openNext(home);
        book(meals, LocalDate.now(), LocalDate.now(), "1 meal(s) booked.", "Lunch").findViewById(R.id.m6).performClick();

        // Both clocks are moved to 13:00 before home is reloaded from the drawer.
        clockAt("13:00");
        SignedInStart.tapDrawerItem(home, "Home");
        View upcoming = home.findViewById(R.id.jj);
        // The view with id hc in the area jj is awaited, because home fills that area in after the
        // drawer tap.
        await(() -> SignedInStart.find(upcoming, v -> v.getId() == R.id.hc) != null);
        SignedInStart.find(upcoming, v -> v.getId() == R.id.hc).performClick();
        FragmentManager shown = ((FragmentActivity) home).getSupportFragmentManager();
        await(() -> shown.findFragmentByTag("mealQRCodeDialogFragment") != null
                && shown.findFragmentByTag("mealQRCodeDialogFragment").getView() != null);
        View qr = shown.findFragmentByTag("mealQRCodeDialogFragment").getView();
        // The QR image is a bitmap 200 pixels wide.
        assertEquals(200, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.be)).getDrawable()).getBitmap().getWidth());
        qr.findViewById(R.id.gb).performClick();

        home.findViewById(R.id.expandable_fab).performClick();
        await(() -> home.findViewById(R.string.meal_booking) != null);
        home.findViewById(R.string.meal_booking).performClick();
        // The counter code is handed back as the result of the scan that the floating button's
        // meal item started.
        scanned(home, "MEAL-COUNTER-21");
        dialogShowing("Submit Meal").findViewById(R.id.btn_submit_meal).performClick();
        Dialog enjoy = dialogShowing("Enjoy your Lunch.");
        // read as a person reads it: home reloads (and then asks for feedback) at most once a second
        Thread.sleep(1000);
        enjoy.findViewById(R.id.m6).performClick();

        Dialog feedback = dialogShowing("How was your meal?");
        feedback.findViewById(R.id.submitButton).performClick();
        // Without a rating the submit is refused with a toast; the later wait shows the dialog
        // closes only after a rating is set.
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) feedback.findViewById(R.id.feedbackInput)).setText("Hot and fresh");
        feedback.findViewById(R.id.submitButton).performClick();
        await(() -> !feedback.isShowing());
        // The rating of 4 and the typed message are kept on the first feedback row.
        JsonObject kept = FleetServer.shared().store.table("mealFeedback").get(0);
        assertEquals(4, kept.get("Rating").getAsInt());
        assertEquals("Hot and fresh", kept.get("Message").getAsString());
    }

    @Test
    public void guestsGetLunchWaitingForApproval() throws Exception {
        MealActivity meals = openMeals();
        // Switches the meal screen to its guest side by tapping the view in ch that shows "For
        // Guest".
        SignedInStart.tap(meals.findViewById(R.id.ch), SignedInStart.text(meals.findViewById(R.id.ch), "For Guest"));
        View guests = SignedInStart.fragment(meals, GuestMealBookingNewFragment.class).getView();
        Spinner mealTypes = guests.findViewById(R.id.Xb);
        // the phone's date may be one the office (India) has passed: then no menu for it
        await(() -> mealTypes.getAdapter() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("No menu is available"));
        // The adapter present now is kept, even when it is null, so that the wait below can spot
        // its replacement by identity.
        Object menuOfToday = mealTypes.getAdapter();
        guests.findViewById(R.id.Bg).performClick();
        pick(FIRST);
        // the meal types of that date's menu
        await(() -> mealTypes.getAdapter() != menuOfToday);
        // Index 1 selects the second meal type of the picked date's menu.
        mealTypes.setSelection(1);
        guests.findViewById(R.id.P5).performClick();
        ViewGroup rows = guests.findViewById(R.id.Aa);
        ((EditText) rows.getChildAt(0).findViewById(R.id.Ba)).setText("Ravi Kumar");
        // the second guest leaves his name out at first
        AutoCompleteTextView food = rows.getChildAt(1).findViewById(R.id.ma);
        // The food field is clicked, then given adapter item 1 with filtering turned off (setText
        // with false), so no dropdown filter runs.
        food.performClick();
        food.setText(food.getAdapter().getItem(1).toString(), false);
        guests.findViewById(R.id.b7).performClick();
        dialogShowing("Submit").findViewById(R.id.s6).performClick();
        // With the second guest's name empty, the submit sends nothing, so the store has no
        // booking yet.
        assertEquals(0, FleetServer.shared().store.table("mealBookings").size());

        ((EditText) rows.getChildAt(1).findViewById(R.id.Ba)).setText("Anita Shah");
        // With the name filled in, the same submit goes through.
        guests.findViewById(R.id.b7).performClick();
        dialogShowing("Submit").findViewById(R.id.s6).performClick();
        dialogShowing("2 guest meal(s) booked; they wait for approval.").findViewById(R.id.m6).performClick();
        List<JsonObject> kept = FleetServer.shared().store.table("mealBookings");
        // The second row belongs to the second guest, and the food chosen as adapter item 1 is
        // kept as food type 2; the first row waits in Pending.
        assertEquals("Anita Shah", kept.get(1).get("GuestName").getAsString());
        assertEquals(2, kept.get(1).get("FoodTypeId").getAsInt());
        assertEquals("Pending", kept.get(0).get("ApprovalStatus").getAsString());
    }

    @Test
    public void guestsOfAnotherBranchAreOfferedItsMenu() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        clockAt("07:00");
        // the company's second branch, whose office serves dinner
        Store store = FleetServer.shared().store;
        // Adds a second branch 12 of company 1, with office 22 and dinner menu 54 inserted below.
        store.insert("branches", null, JsonParser.parseString("{BranchId: 12, CompanyId: 1, BranchName: 'Mysuru', IsMainBranch: false}").getAsJsonObject());
        store.insert("offices", null, JsonParser.parseString("{Id: 22, BranchId: 12, OfficeName: 'Lake View Campus'}").getAsJsonObject());
        store.insert("menus", null, JsonParser.parseString("{menuId: 54, mealTypeId: 3, BranchId: 12, mealTypeName: 'Dinner', mealTiming: '19:30-21:30',"
                + " foodTypeId: 1, foodTypeName: 'Veg', menuItems: ['Veg Pulao']}").getAsJsonObject());
        SignedInStart.tapDrawerItem(home, "Meal Booking");
        MealActivity meals = (MealActivity) SignedInStart.openNext(home);
        SignedInStart.tap(meals.findViewById(R.id.ch), SignedInStart.text(meals.findViewById(R.id.ch), "For Guest"));
        View guests = SignedInStart.fragment(meals, GuestMealBookingNewFragment.class).getView();
        Spinner branches = guests.findViewById(R.id.F5);
        Spinner mealTypes = guests.findViewById(R.id.Xb);
        // Before any choice, the branch spinner holds both branches and the meal types show the
        // first branch's Breakfast.
        await(() -> branches.getCount() == 2 && "Breakfast".equals(mealTypes.getSelectedItem()));

        // the other branch chosen: its office is picked, and its menu offered
        branches.setSelection(1);
        // The meal types follow the chosen branch, whose menu added above offers Dinner.
        await(() -> "Dinner".equals(mealTypes.getSelectedItem()));
    }

    @Test
    public void guestBeveragesBookedAtTheMealCounter() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        home.findViewById(R.id.expandable_fab).performClick();
        await(() -> home.findViewById(R.string.meal_booking) != null);
        home.findViewById(R.string.meal_booking).performClick();
        // The counter code is answered as the scan, which opens the dialog with the beverage
        // order.
        scanned(home, "MEAL-COUNTER-21");
        dialogShowing("Order Beverage").findViewById(R.id.btn_beverage).performClick();
        Activity beverages = SignedInStart.openNext(home);
        ViewGroup guests = beverages.findViewById(R.id.Aa);
        ((EditText) guests.getChildAt(0).findViewById(R.id.K9)).setText("Ravi Kumar");
        beverages.findViewById(R.id.I5).performClick();
        beverages.findViewById(R.id.K5).performClick();
        // The submit is refused with a toast while the second guest row has no name.
        assertEquals("Please enter all guest names", ShadowToast.getTextOfLatestToast());

        ((EditText) guests.getChildAt(1).findViewById(R.id.K9)).setText("Anita Shah");
        // With both names filled in, the submit keeps two beverage bookings and the beverage
        // screen finishes.
        beverages.findViewById(R.id.K5).performClick();
        dialogShowing("2 beverage(s) booked for your guests.").findViewById(R.id.m6).performClick();
        List<JsonObject> kept = FleetServer.shared().store.table("beverageBookings");
        assertEquals("Anita Shah", kept.get(1).get("guestName").getAsString());
        assertTrue(beverages.isFinishing());

        // the drawer's Guest Beverage History lists them, waiting for approval
        SignedInStart.tapDrawerItem(home, "Guest Beverage History");
        // Home's view with id Ib is awaited until its list shows the second guest, since the
        // drawer tap loads the history later.
        await(() -> home.findViewById(R.id.Ib) != null && SignedInStart.texts(home.findViewById(R.id.Ib)).contains("Anita Shah"));
        View history = home.findViewById(R.id.Ib);
        assertTrue(SignedInStart.texts(history).contains("Ravi Kumar\nTea / Coffee"));
        assertTrue(SignedInStart.texts(history).contains("Pending"));
    }
}
