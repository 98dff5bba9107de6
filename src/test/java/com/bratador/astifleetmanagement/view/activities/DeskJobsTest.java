/*
 * Drives the desk-booking flows from the drawer's Desk Booking tabs: searching and filtering
 * desks, booking one, going on to meals, and managing kept bookings. The helpers find the tab page
 * showing, wait for named dialog fragments, tick items in list dialogs and fill the booking sheet.
 * They are static so that other tests can reuse them. Bookings are made through the UI or seeded
 * straight into the server's deskBookings table with booked(). The assertions read the table back.
 * The two rotation tests use recreated() to catch the new activity instance. The fixed screen
 * height keeps the list rows and sheets laid out.
 */
package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.view.activities.MealJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.fragments.DeskListFragment;
import com.bratador.astifleetmanagement.view.fragments.EmpMealBookingFragment;
import com.bratador.astifleetmanagement.view.fragments.MyBookingFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import fleetserver.FleetServer;

/** Desk jobs of the employee, from the drawer's "Desk Booking" (DeskRequestFragment's tabs). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class DeskJobsTest {

    /** The page of the Desk Booking tabs now showing that is of the type. */
    static <T extends Fragment> T page(Activity home, Class<T> type) {
        // Pages sit in the child fragment manager of a top-level fragment. A page counts only once
        // it has a view, so a type that is created but not yet shown gives null.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page) && page.getView() != null) {
                    return type.cast(page);
                }
            }
        }
        return null;
    }

    static DialogFragment shown(Activity home, String tag) throws InterruptedException {
        // The tagged fragment may be missing or still without a view right after the click, so
        // both are awaited before it is returned.
        await(() -> ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The drawer's Desk Booking on its My bookings tab; the list once it shows the booking of desk 3-A-02. */
    static RecyclerView myBookings(Activity home) throws InterruptedException {
        SignedInStart.tapDrawerItem(home, "Desk Booking");
        await(() -> page(home, MyBookingFragment.class) != null);
        ((ViewPager) home.findViewById(R.id.ic)).setCurrentItem(1);
        RecyclerView list = page(home, MyBookingFragment.class).getView().findViewById(R.id.xc);
        await(() -> SignedInStart.texts(list).contains("3-A-02"));
        return list;
    }

    /** The row of the list that names the desk. */
    static View row(RecyclerView list, String desk) {
        // The row is found by walking up from the desk's text view to the list item that holds it.
        return list.findContainingItemView(SignedInStart.text(list, desk));
    }

    /** Ticks the item of the list dialog now showing, then OK. */
    static void tickAndOk(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list items are laid out only after the main looper runs, so it is idled before the
        // item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View text = SignedInStart.text(dialog.getListView(), item);
        // A text sitting directly in the list is clicked as a list item; one nested inside a row
        // layout is clicked through its parent.
        if (text.getParent() == dialog.getListView()) {
            dialog.getListView().performItemClick(text, dialog.getListView().indexOfChild(text), 0);
        } else {
            ((View) text.getParent()).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the booking sheet: the day, from 10:00, for two hours. */
    static void bookFromTen(View sheet, LocalDate day) throws InterruptedException {
        sheet.findViewById(R.id.ua).performClick();
        pick(day);
        sheet.findViewById(R.id.dj).performClick();
        // The time picker opened by dj is the latest dialog; updateTime sets 10:00 before OK.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((SeekBar) sheet.findViewById(R.id.D8)).setProgress(120);
    }

    /** Signed in as arjun, the drawer's Desk Booking with its desks listed. */
    static Activity deskList() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        SignedInStart.tapDrawerItem(home, "Desk Booking");
        await(() -> page(home, DeskListFragment.class) != null);
        // The desk list is filled asynchronously; the Lotus desk's name is the sign that it has
        // loaded.
        await(() -> SignedInStart.texts(page(home, DeskListFragment.class).getView().findViewById(R.id.Y7)).contains("Lotus"));
        return home;
    }

    @Test
    public void deskFoundByFloorTypeAndAmenityIsBookedAndNoLongerFree() throws Exception {
        LocalDate day = MealJobsTest.FIRST;
        Activity home = deskList();
        View desks = page(home, DeskListFragment.class).getView();
        RecyclerView list = desks.findViewById(R.id.Y7);

        // the search field's filter icon opens the filters
        EditText search = desks.findViewById(R.id.X7);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP touch near the right edge of the search field hits its filter icon, which
        // starts the filter screen for a result.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getRight() - 4, search.getHeight() / 2f, 0));
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // The started intent is opened by hand as the filter activity, because Robolectric does
        // not launch it by itself.
        FindDeskActivity filters = SignedInStart.open(FindDeskActivity.class, asked.intent);
        filters.findViewById(R.id.G7).performClick();
        pick(day);
        ((Spinner) filters.findViewById(R.id.Ve)).setSelection(1);
        filters.findViewById(R.id.o6).performClick();
        tickAndOk("Floor 3");
        filters.findViewById(R.id.j5).performClick();
        tickAndOk("Monitor");
        filters.findViewById(R.id.ha).performClick();
        // The filter screen's result is passed back by hand, which makes the desk list reload with
        // the filters.
        shadowOf(home).receiveResult(asked.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        // the list reloads: Lotus is gone once the filtered desks are back
        await(() -> !SignedInStart.texts(list).contains("Lotus") && SignedInStart.texts(list).contains("3-A-02"));

        row(list, "3-A-01").findViewById(R.id.book_desk).performClick();
        View sheet = shown(home, "ConfirmDeskBookingBSDailog").getView();
        sheet.findViewById(R.id.f6).performClick();
        // Booking before a date is picked is refused with a toast, and the sheet stays open for
        // the valid attempt.
        assertEquals("Please select start date", ShadowToast.getTextOfLatestToast());
        bookFromTen(sheet, day);
        sheet.findViewById(R.id.f6).performClick();

        View done = shown(home, "SuccessfullDeskBookingDialog").getView();
        assertTrue(SignedInStart.texts(done).contains("3-A-01 is booked for " + day.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")) + ", 10:00 to 12:00."));
        JsonObject kept = FleetServer.shared().store.table("deskBookings").get(0);
        // From 10:00 with a 120-minute range gives 12:00.
        assertEquals("12:00", kept.get("To").getAsString());

        // back to the desks: on that date the booked desk is no longer free
        done.findViewById(R.id.deskBookingButton).performClick();
        // After the success button the list page is a new view; comparing it with the old one
        // makes sure the reloaded page is read.
        await(() -> page(home, DeskListFragment.class) != null && page(home, DeskListFragment.class).getView() != desks);
        View again = page(home, DeskListFragment.class).getView();
        // Picking the booked date on the reloaded list makes it show only the desks free on that
        // day.
        again.findViewById(R.id.c6).performClick();
        pick(day);
        RecyclerView free = again.findViewById(R.id.Y7);
        await(() -> SignedInStart.texts(free).contains("Lotus"));
        assertTrue(SignedInStart.texts(free).contains("3-A-02"));
        assertFalse(SignedInStart.texts(free).contains("3-A-01"));
    }

    /** A desk booked with a meal goes on to the meal booking: the meals of the weekdays picked in the range are booked. */
    @Test
    public void deskBookedWithAMealGoesOnToBookTheMealsOfThePickedWeekdays() throws Exception {
        LocalDate day = MealJobsTest.FIRST;
        Activity home = deskList();
        RecyclerView list = page(home, DeskListFragment.class).getView().findViewById(R.id.Y7);
        row(list, "Lotus").findViewById(R.id.book_desk).performClick();
        View sheet = shown(home, "ConfirmDeskBookingBSDailog").getView();
        bookFromTen(sheet, day);
        ((CompoundButton) sheet.findViewById(R.id.Jb)).setChecked(true);
        sheet.findViewById(R.id.f6).performClick();
        shown(home, "SuccessfullDeskBookingDialog").getView().findViewById(R.id.continueButton).performClick();

        // the range's second day only, by its weekday
        await(() -> page(home, EmpMealBookingFragment.class) != null);
        View meals = page(home, EmpMealBookingFragment.class).getView();
        // The end date is set first and then the start date, giving a two-day range from day.
        meals.findViewById(R.id.endDateEdit).performClick();
        pick(day.plusDays(1));
        meals.findViewById(R.id.startDateEdit).performClick();
        pick(day);
        await(() -> SignedInStart.texts(meals).contains("Lunch"));
        meals.findViewById(R.id.hybridDaysButton).performClick();
        // DayOfWeek runs from Monday as 1 to Sunday as 7, and getWeekdays() starts at index 1 for
        // Sunday. The value mod 7 plus 1 maps them: a Tuesday gives 2 % 7 + 1 = 3, which is
        // "Tuesday", shortened to "Tue".
        String weekday = new DateFormatSymbols().getWeekdays()[day.plusDays(1).getDayOfWeek().getValue() % 7 + 1].substring(0, 3);
        await(() -> SignedInStart.text(meals, weekday) != null);
        SignedInStart.text(meals, weekday).performClick();
        RecyclerView menu = meals.findViewById(R.id.mealRecyclerView);
        // Once only the one weekday is picked, the menu holds a single Lunch entry.
        await(() -> menu.getAdapter().getItemCount() == 1 && SignedInStart.texts(menu).contains("Lunch"));
        meals.findViewById(R.id.bookMealButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();

        String booked = DateTimeFormatter.ofPattern("dd-MM-yyyy").format(day.plusDays(1));
        MealJobsTest.dialogShowing(booked + " Lunch (Veg)");
        List<JsonObject> kept = FleetServer.shared().store.table("mealBookings");
        assertEquals(2, kept.size());
        // Both kept rows carry the second day's date, so nothing was booked for the first day of
        // the range.
        assertTrue(kept.stream().allMatch(b -> booked.equals(b.get("MealDate").getAsString())));
    }

    /** The activity Android makes anew for home, as on a rotation: the new instance. */
    static Activity recreated(Activity home) throws InterruptedException {
        Activity[] made = new Activity[1];
        home.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only an instance created with saved state is recorded, which is the recreated one
            // and not the activity already running.
            @Override public void onActivityCreated(Activity a, Bundle saved) { if (saved != null) made[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        home.recreate();
        await(() -> made[0] != null);
        return made[0];
    }

    /** A rotation while the booking's success sheet shows: the drawer is made anew (it opens on Home). */
    @Test
    public void rotationWhileTheBookingSuccessShowsComesBackHome() throws Exception {
        Activity home = deskList();
        RecyclerView list = page(home, DeskListFragment.class).getView().findViewById(R.id.Y7);
        row(list, "Lotus").findViewById(R.id.book_desk).performClick();
        View sheet = shown(home, "ConfirmDeskBookingBSDailog").getView();
        bookFromTen(sheet, MealJobsTest.FIRST);
        sheet.findViewById(R.id.f6).performClick();
        shown(home, "SuccessfullDeskBookingDialog");

        FragmentActivity again = (FragmentActivity) recreated(home);
        await(() -> again.getSupportFragmentManager().findFragmentByTag("Home") != null);
    }

    /** A desk booked earlier (as the seat service keeps one). */
    public static void booked(int roomId, LocalDate date, String from, String to) throws Exception {
        // The fields match those the booking flow writes, so the My bookings list shows a seeded
        // row as if it were booked in the app.
        JsonObject row = new JsonObject();
        row.addProperty("EmployeeId", "102");
        row.addProperty("BookedBy", "Arjun Rao");
        row.addProperty("roomId", roomId);
        row.addProperty("Date", date.toString());
        row.addProperty("From", from);
        row.addProperty("To", to);
        row.addProperty("IsCancelled", false);
        row.addProperty("IsCheckedIn", false);
        FleetServer.shared().store.insert("deskBookings", "bookingId", row);
    }

    /** A rotation while a booking's manage sheet shows: the drawer is made anew (it opens on Home). */
    @Test
    public void rotationWhileTheManageSheetShowsComesBackHome() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        // Room 62 is the desk the list shows as 3-A-02, the row that myBookings() waits for.
        booked(62, MealJobsTest.FIRST, "09:00", "11:00");
        RecyclerView list = myBookings(home);
        row(list, "3-A-02").performClick();
        shown(home, "ManageDeskBookingBottomSheetDialog");

        FragmentActivity again = (FragmentActivity) recreated(home);
        await(() -> again.getSupportFragmentManager().findFragmentByTag("Home") != null);
    }

    @Test
    public void myBookingsAreExtendedCheckedInWithTheDesksQrAndCancelled() throws Exception {
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        // With the clock at 09:50, today's 10:00 booking is close enough to start that it can be
        // extended and checked in.
        MealJobsTest.clockAt("09:50");
        booked(61, LocalDate.now(), "10:00", "12:00");
        booked(62, MealJobsTest.FIRST, "09:00", "11:00");
        RecyclerView list = myBookings(home);

        row(list, "3-A-01").performClick();
        View sheet = shown(home, "ManageDeskBookingBottomSheetDialog").getView();
        ((SeekBar) sheet.findViewById(R.id.D8)).setProgress(60);
        sheet.findViewById(R.id.V9).performClick();
        MealJobsTest.dialogShowing("Your booking is extended to 13:00.").findViewById(R.id.m6).performClick();
        await(() -> SignedInStart.texts(list).contains("10:00-13:00"));

        // the code of another desk is refused, the booked desk's code checks in
        row(list, "3-A-01").findViewById(R.id.c7).performClick();
        // The scanned code belongs to the other booked desk, so the check-in is refused and 3-A-01
        // stays unchecked.
        MealJobsTest.scanned(home, "DESK-3A02");
        MealJobsTest.dialogShowing("This QR code is not of the desk you booked.").findViewById(R.id.m6).performClick();
        row(list, "3-A-01").findViewById(R.id.c7).performClick();
        MealJobsTest.scanned(home, "DESK-3A01");
        MealJobsTest.dialogShowing("You are checked in at 3-A-01.").findViewById(R.id.m6).performClick();
        // The U7 view on the row shows once the check-in is accepted.
        await(() -> row(list, "3-A-01").findViewById(R.id.U7).isShown());

        row(list, "3-A-02").findViewById(R.id.T7).performClick();
        // android.R.id.button1 is the positive button of the cancel confirmation.
        MealJobsTest.dialogShowing("Are you sure you want to cancel the Desk?").findViewById(android.R.id.button1).performClick();
        MealJobsTest.dialogShowing("Your booking of 3-A-02 is cancelled.").findViewById(R.id.m6).performClick();
        await(() -> !SignedInStart.texts(list).contains("3-A-02"));
        // Room 61 is today's booking, which was extended and checked in; room 62 is the one
        // cancelled.
        JsonObject today = FleetServer.shared().store.find("deskBookings", "roomId", "61");
        assertEquals("13:00", today.get("To").getAsString());
        assertTrue(today.get("IsCheckedIn").getAsBoolean());
        assertTrue(FleetServer.shared().store.find("deskBookings", "roomId", "62").get("IsCancelled").getAsBoolean());

        // the history up to the later day lists both, the cancelled one so marked
        Toolbar bar = home.findViewById(R.id.toolbar);
        // The toolbar menu is filled after the page loads, so the history item is awaited before
        // it is triggered.
        await(() -> bar.getMenu().findItem(R.id.cc) != null);
        bar.getMenu().performIdentifierAction(R.id.cc, 0);
        Activity history = SignedInStart.openNext(home);
        history.findViewById(R.id.w9).performClick();
        // The history end date is the later booking's day, so both bookings fall inside the range.
        pick(MealJobsTest.FIRST);
        View past = history.findViewById(R.id.W7);
        await(() -> SignedInStart.texts(past).contains("Cancelled"));
        assertTrue(SignedInStart.texts(past).contains("3-A-01"));
    }
}
