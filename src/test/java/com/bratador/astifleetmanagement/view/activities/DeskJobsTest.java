package com.bratador.astifleetmanagement.view.activities;

import static com.bratador.astifleetmanagement.SignedInStart.await;
import static com.bratador.astifleetmanagement.view.activities.MealJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.fragments.DeskListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import fleetserver.FleetServer;

/** Desk jobs of the employee, from the drawer's "Desk Booking" (DeskRequestFragment's tabs). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class DeskJobsTest {

    /** The page of the Desk Booking tabs now showing that is of the type. */
    static <T extends Fragment> T page(Activity home, Class<T> type) {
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
        await(() -> ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The row of the list that names the desk. */
    static View row(RecyclerView list, String desk) {
        return list.findContainingItemView(SignedInStart.text(list, desk));
    }

    /** Ticks the item of the list dialog now showing, then OK. */
    static void tickAndOk(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        View text = SignedInStart.text(dialog.getListView(), item);
        if (text.getParent() == dialog.getListView()) {
            dialog.getListView().performItemClick(text, dialog.getListView().indexOfChild(text), 0);
        } else {
            ((View) text.getParent()).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deskFoundByFloorTypeAndAmenityIsBookedAndNoLongerFree() throws Exception {
        LocalDate day = MealJobsTest.FIRST;
        Activity home = SignedInStart.signIn("arjun", "Arjun@2026");
        SignedInStart.tapDrawerItem(home, "Desk Booking");
        await(() -> page(home, DeskListFragment.class) != null);
        View desks = page(home, DeskListFragment.class).getView();
        RecyclerView list = desks.findViewById(R.id.Y7);
        await(() -> SignedInStart.texts(list).contains("Lotus"));

        // the search field's filter icon opens the filters
        EditText search = desks.findViewById(R.id.X7);
        long now = SystemClock.uptimeMillis();
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getRight() - 4, search.getHeight() / 2f, 0));
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        FindDeskActivity filters = SignedInStart.open(FindDeskActivity.class, asked.intent);
        filters.findViewById(R.id.G7).performClick();
        pick(day);
        ((Spinner) filters.findViewById(R.id.Ve)).setSelection(1);
        filters.findViewById(R.id.o6).performClick();
        tickAndOk("Floor 3");
        filters.findViewById(R.id.j5).performClick();
        tickAndOk("Monitor");
        filters.findViewById(R.id.ha).performClick();
        shadowOf(home).receiveResult(asked.intent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        await(() -> !SignedInStart.texts(list).contains("Lotus"));
        assertTrue(SignedInStart.texts(list).contains("3-A-02"));

        row(list, "3-A-01").findViewById(R.id.book_desk).performClick();
        View sheet = shown(home, "ConfirmDeskBookingBSDailog").getView();
        sheet.findViewById(R.id.f6).performClick();
        assertEquals("Please select start date", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.ua).performClick();
        pick(day);
        sheet.findViewById(R.id.dj).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((SeekBar) sheet.findViewById(R.id.D8)).setProgress(120);
        sheet.findViewById(R.id.f6).performClick();

        View done = shown(home, "SuccessfullDeskBookingDialog").getView();
        assertTrue(SignedInStart.texts(done).contains("3-A-01 is booked for " + day.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")) + ", 10:00 to 12:00."));
        JsonObject kept = FleetServer.shared().store.table("deskBookings").get(0);
        assertEquals("12:00", kept.get("To").getAsString());

        // back to the desks: on that date the booked desk is no longer free
        done.findViewById(R.id.deskBookingButton).performClick();
        await(() -> page(home, DeskListFragment.class) != null && page(home, DeskListFragment.class).getView() != desks);
        View again = page(home, DeskListFragment.class).getView();
        again.findViewById(R.id.c6).performClick();
        pick(day);
        RecyclerView free = again.findViewById(R.id.Y7);
        await(() -> SignedInStart.texts(free).contains("Lotus"));
        assertTrue(SignedInStart.texts(free).contains("3-A-02"));
        assertFalse(SignedInStart.texts(free).contains("3-A-01"));
    }
}
