package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.LoginActivityNew;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import fleetserver.FleetServer;
import fleetserver.Store;

/** What the cab jobs' tests do as the user: sign in, open the drawer, pick dates, read screens. */
public final class CabSteps {

    private CabSteps() {
    }

    /** Signs a seeded user in on the login screen (an OTP login with the code texted) and opens home. */
    public static NavigationDrawerActivity signIn(String user, String password) throws Exception {
        FleetServer server = FleetServer.shared();
        int sent = server.store.table("outbox").size();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.sign_in_btn).performClick();
        await(() -> login.isFinishing() || server.store.table("outbox").size() > sent);
        if (!login.isFinishing()) {
            List<JsonObject> outbox = server.store.table("outbox");
            String code = Store.text(outbox.get(outbox.size() - 1), "Text").replaceAll("\\D", "");
            DialogFragment otp = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginOtpDialog");
            await(() -> otp.getView() != null);
            ((EditText) otp.getView().findViewById(R.id.vd)).setText(code);
            otp.getView().findViewById(R.id.Hj).performClick();
            await(login::isFinishing);
        }
        NavigationDrawerActivity home = (NavigationDrawerActivity) openNext(login);
        idle(2000);
        return home;
    }

    /** Runs the main looper on until done holds (at most 20 s), while the server answers. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        fail("timed out");
    }

    /** Lets ms of the app's time pass, the server answering meanwhile. */
    public static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** Opens the activity that from started last, as Android would. */
    public static Activity openNext(Activity from) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        idle(1500);
        return activity;
    }

    /** Opens the drawer and taps the view viewId (0: the row itself) of the row titled title. */
    public static void drawer(NavigationDrawerActivity home, String title, int viewId) throws Exception {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idle(300);
        RecyclerView rows = home.findViewById(R.id.drawer_menu_recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle(100);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (title.contentEquals(((TextView) row.findViewById(R.id.v1)).getText())) {
                row.findViewById(viewId == 0 ? R.id.o1 : viewId).performClick();
                idle(1500);
                return;
            }
        }
        fail("no drawer item " + title);
    }

    /** Taps a date field and sets day in the date picker it opens. */
    public static void pickDate(View field, LocalDate day) throws InterruptedException {
        field.performClick();
        idle(200);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    /** The fragment of the given type now added to the activity (or to one of its fragments). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The shown texts under root, one a line. */
    public static String texts(View root) {
        StringBuilder all = new StringBuilder();
        collect(root, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
