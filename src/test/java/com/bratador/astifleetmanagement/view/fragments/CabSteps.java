package com.bratador.astifleetmanagement.view.fragments;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.SignedInStart;
import com.bratador.astifleetmanagement.view.activities.LoginActivityNew;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.OTPVerificationActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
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
        // each test is a new process of the app: nothing is left of an earlier one's dialogs
        if (ConformationDialogFragment.instance != null && ConformationDialogFragment.instance.getActivity() != null
                && ConformationDialogFragment.instance.getActivity().getApplication() != RuntimeEnvironment.getApplication()) {
            ConformationDialogFragment.instance = null;
        }
        int sent = server.store.table("outbox").size();
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.sign_in_btn).performClick();
        await(() -> login.isFinishing() || server.store.table("outbox").size() > sent);
        if (!login.isFinishing()) {
            List<JsonObject> outbox = server.store.table("outbox");
            String code = Store.text(outbox.get(outbox.size() - 1), "Text").replaceAll("\\D", "");
            await(() -> login.getSupportFragmentManager().findFragmentByTag("LoginOtpDialog") != null
                    && login.getSupportFragmentManager().findFragmentByTag("LoginOtpDialog").getView() != null);
            DialogFragment otp = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginOtpDialog");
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

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    /** Opens the activity that from started last, as Android would; finished ones are destroyed. */
    public static Activity openNext(Activity from) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        for (ActivityController<? extends Activity> opened : OPENED) {
            Activity a = opened.get();
            if (a.getApplication() == RuntimeEnvironment.getApplication() && a.isFinishing() && !a.isDestroyed()) {
                opened.pause().stop().destroy();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        OPENED.add(controller);
        Activity activity = controller.get();
        idle(1500);
        return activity;
    }

    /** Comes back to activity once what it opened has finished (its onPause and onResume run). */
    public static void backTo(Activity activity) throws InterruptedException {
        for (ActivityController<? extends Activity> opened : OPENED) {
            if (opened.get().isFinishing() && !opened.get().isDestroyed()) {
                opened.pause().stop().destroy();
            }
        }
        for (ActivityController<? extends Activity> opened : OPENED) {
            if (opened.get() == activity) {
                opened.pause().resume();
            }
        }
        idle(500);
    }

    /**
     * Picks place in the address finder the app opened (its coordinates typed, then the prediction)
     * and confirms it on the map that opens; the device's geocoder knows place (a test with
     * DeviceGeocoder and WorkerFilter as shadows).
     */
    public static void pickPlace(Activity from, android.location.Address place) throws Exception {
        com.bratador.astifleetmanagement.DeviceGeocoder.know(place);
        Activity finder = openNext(from);
        ((EditText) finder.findViewById(R.id.O4)).setText(place.getLatitude() + "," + place.getLongitude());
        android.widget.ListView places = finder.findViewById(R.id.P4);
        await(() -> places.getAdapter().getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        await(finder::isFinishing);
        Activity map = openNext(finder);
        map.findViewById(R.id.qf).performClick();
        await(map::isFinishing);
        backTo(from);
    }

    /** Taps field; in the stop finder it opens taps the row that reads text; the finder closes and home comes back. */
    public static void pickStop(NavigationDrawerActivity home, int field, String text) throws Exception {
        home.findViewById(field).performClick();
        Activity finder = openNext(home);
        SignedInStart.await(() -> SignedInStart.find(finder.getWindow().getDecorView(),
                v -> v.getParent() instanceof ListView && SignedInStart.texts(v).contains(text)) != null);
        View row = SignedInStart.find(finder.getWindow().getDecorView(),
                v -> v.getParent() instanceof ListView && SignedInStart.texts(v).contains(text));
        ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).indexOfChild(row), 0);
        SignedInStart.await(finder::isFinishing);
        backTo(home);
    }

    /** Opens the drawer and taps the row titled title, or its view viewId (an item of its panel). */
    public static void drawer(NavigationDrawerActivity home, String title, int viewId) throws Exception {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idle(300);
        RecyclerView rows = home.findViewById(R.id.drawer_menu_recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            idle(100);
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (title.contentEquals(((TextView) row.findViewById(R.id.v1)).getText())) {
                if (viewId != 0) {
                    row.findViewById(viewId).performClick();
                } else {
                    long now = SystemClock.uptimeMillis();
                    float x = row.getLeft() + row.getWidth() / 2f;
                    float y = row.getTop() + 10;
                    rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                }
                idle(1500);
                return;
            }
        }
        fail("no drawer item " + title);
    }

    /** Requests a roster cab (tab 0 to office, 1 from office) for start to start + 4, from the drawer. */
    public static void requestRoster(NavigationDrawerActivity home, int tab, LocalDate start) throws Exception {
        drawer(home, "Request Cab", R.id.F2);
        CabRequestFragment cab = fragment(home, CabRequestFragment.class);
        cab.tabLayout.getTabAt(tab).select();
        idle(300);
        View form = (tab == 0 ? cab.pickUpFragment : cab.dropFragment).getView();
        ((Spinner) form.findViewById(R.id.Bf)).setSelection(1);
        idle(300);
        CabRequestFragmentTest.request(home, form, start);
    }

    /** Meera's prepaid cab to office, tomorrow to tomorrow + 4, requested from the drawer: its payment sheet's view. */
    public static View paymentSheet(NavigationDrawerActivity home) throws Exception {
        drawer(home, "Request Cab", R.id.F2);
        CabRequestFragment cab = fragment(home, CabRequestFragment.class);
        View form = cab.pickUpFragment.getView();
        ((Spinner) form.findViewById(R.id.Bf)).setSelection(1);
        LocalDate start = LocalDate.now().plusDays(1);
        pickDate(form.findViewById(R.id.Bg), start);
        pickDate(form.findViewById(R.id.w9), start.plusDays(4));
        form.findViewById(R.id.He).performClick();
        await(() -> cab.getChildFragmentManager().findFragmentByTag("PaymentBottomSheet") != null
                && cab.getChildFragmentManager().findFragmentByTag("PaymentBottomSheet").getView() != null);
        return cab.getChildFragmentManager().findFragmentByTag("PaymentBottomSheet").getView();
    }

    /** A fresh server; the employee signs in and requests roster cabs for start to start + 4, one a tab (0 to office, 1 from office). */
    public static NavigationDrawerActivity signInWithRoster(LocalDate start, int... tabs) throws Exception {
        FleetServer.shared().reset();
        NavigationDrawerActivity home = signIn("arjun", "Arjun@2026");
        for (int tab : tabs) {
            requestRoster(home, tab, start);
        }
        return home;
    }

    /** Requests an ad hoc cab for day, from the drawer. */
    public static void requestAdHoc(NavigationDrawerActivity home, LocalDate day) throws Exception {
        drawer(home, "Request Cab", R.id.m);
        AdHocCabRequestFragmentTest.submit(home, day);
    }

    /** Opens the ad hoc cab history from the ad hoc request form's menu. */
    public static Activity adHocHistory(NavigationDrawerActivity home) throws Exception {
        drawer(home, "Request Cab", R.id.m);
        home.toolbar.getMenu().performIdentifierAction(R.id.adhoc_history, 0);
        return openNext(home);
    }

    /** Opens the details of the ad hoc history's request at index. */
    public static Activity adHocDetails(NavigationDrawerActivity home, int index) throws Exception {
        Activity history = adHocHistory(home);
        ((ListView) history.findViewById(R.id.adHocCabReqListView)).getChildAt(index).findViewById(R.id.btnDetails).performClick();
        return openNext(history);
    }

    /** Shows the cab history's tab at index (1 the pending requests, 2 the cancelled ones) once it has loaded. */
    public static void historyTab(Activity history, int tab) throws InterruptedException {
        ((TabLayout) history.findViewById(R.id.cab_history_tab_layout)).getTabAt(tab).select();
        idle(1500);
    }

    /** Taps day on the drawer's cab calendar and opens that day's requests. */
    public static FragmentActivity dayOnCabCalendar(NavigationDrawerActivity home, LocalDate day) throws Exception {
        drawer(home, "Cab Calendar", 0);
        CabCalenderFragment calendar = fragment(home, CabCalenderFragment.class);
        idle(1500);
        tapDay(calendar.getView(), day);
        return (FragmentActivity) openNext(home);
    }

    /** Opens the cab history from the request form's menu. */
    public static Activity cabHistory(NavigationDrawerActivity home) throws Exception {
        drawer(home, "Request Cab", R.id.F2);
        home.toolbar.getMenu().performIdentifierAction(R.id.cc, 0);
        return openNext(home);
    }

    /** Answers yes in the confirmation dialog the activity shows. */
    public static void confirm(FragmentActivity activity) throws InterruptedException {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment") != null);
        idle(200);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConformationDialogFragment"))
                .getView().findViewById(R.id.m6).performClick();
        idle(1000);
    }

    /** Logs out through the drawer, confirming. */
    public static void logout(NavigationDrawerActivity home) throws Exception {
        drawer(home, "Logout", 0);
        confirm(home);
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

    /** Taps day in a cab calendar (shown on this month; a day of the next month turns the page). */
    public static void tapDay(View calendar, LocalDate day) throws InterruptedException {
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            calendar.findViewById(com.taldavo.library.R.id.calendar_right_arrow).performClick();
            idle(300);
        }
        ViewGroup grid = calendar.findViewById(com.taldavo.library.R.id.calendar_grid);
        int firsts = 0;
        for (int w = 0; w < grid.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                String number = cell.getText().toString().split("\n")[0];
                firsts += "1".equals(number) ? 1 : 0;
                if (firsts == 1 && String.valueOf(day.getDayOfMonth()).equals(number)) {
                    cell.performClick();
                    idle(300);
                    return;
                }
            }
        }
        fail("no day " + day);
    }

    /** The coming Monday: a request from it to Friday has no weekly off (Sunday) in it. */
    public static LocalDate nextMonday() {
        return LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY));
    }

    /** A day as the app and the server write it. */
    public static String day(LocalDate day) {
        return day.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy"));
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

    /** The drawer's profile, then its edit action: the profile with the employee's details loaded. */
    public static View openProfile(NavigationDrawerActivity home) throws InterruptedException {
        home.findViewById(R.id.edit_profile_layout).performClick();
        SignedInStart.await(() -> SignedInStart.fragment(home, EditProfileFragment.class) != null);
        home.toolbar.getMenu().findItem(R.id.W8).getActionView().performClick();
        SignedInStart.await(() -> SignedInStart.fragment(home, MyProfile.class) != null);
        View profile = SignedInStart.fragment(home, MyProfile.class).getView();
        SignedInStart.await(() -> ((TextView) profile.findViewById(R.id.xa)).length() > 0);
        return profile;
    }

    /** From the profile, the field fieldId opens its form: the view of that form once it is added. */
    public static View profileForm(NavigationDrawerActivity home, int fieldId, Class<? extends Fragment> form) throws InterruptedException {
        openProfile(home).findViewById(fieldId).performClick();
        SignedInStart.await(() -> SignedInStart.fragment(home, form) != null);
        return SignedInStart.fragment(home, form).getView();
    }

    /** Sends number from the mobile number form and opens the OTP screen it asks for. */
    public static OTPVerificationActivity otpScreen(NavigationDrawerActivity home, View form, String number) throws InterruptedException {
        ((TextView) form.findViewById(R.id.Bc)).setText(number);
        form.findViewById(R.id.b3).performClick();
        // the OTP screen's intent, whatever else home started for a result before it
        return SignedInStart.open(OTPVerificationActivity.class,
                SignedInStart.startedForResult(home, OTPVerificationActivity.class.getName()).intent);
    }
}
