package com.bratador.astifleetmanagement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.LoginActivityNew;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import fleetserver.FleetServer;
import fleetserver.Store;

/**
 * The start the jobs' tests share: a seeded user signed in on the app's login screen (by typing;
 * an OTP login is answered with the code the server texted), then the screen the app opens next.
 */
public final class SignedInStart {

    private static final Map<Activity, ActivityController<?>> OPENED = new HashMap<>();

    private SignedInStart() {
    }

    /** Signs the user in and returns the activity the app opens after sign-in (the drawer). */
    public static Activity signIn(String user, String password) throws Exception {
        return signIn(user, password, true);
    }

    /** Signs the user in; a fresh start reloads the server's seed first. */
    public static Activity signIn(String user, String password, boolean fresh) throws Exception {
        FleetServer server = FleetServer.shared();
        if (fresh) {
            server.reset();
        }
        int sent = server.store.table("outbox").size();
        // what an earlier session started is no longer this start's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.sign_in_btn).performClick();
        await(() -> login.isFinishing() || server.store.table("outbox").size() > sent);
        if (!login.isFinishing()) {
            List<JsonObject> outbox = server.store.table("outbox");
            String text = Store.text(outbox.get(outbox.size() - 1), "Text");
            await(() -> login.getSupportFragmentManager().findFragmentByTag("LoginOtpDialog") != null);
            DialogFragment otp = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginOtpDialog");
            await(() -> otp.getView() != null);
            ((EditText) otp.getView().findViewById(R.id.vd)).setText(text.replaceAll("\\D", ""));
            otp.getView().findViewById(R.id.Hj).performClick();
            await(login::isFinishing);
        }
        return openNext(login);
    }

    /**
     * Taps the drawer's item of that name as a person would: the drawer opened, a tap (down, up)
     * on the item's title in the menu list. Returns the item's row (its panels hold sub-items).
     */
    public static View tapDrawerItem(Activity home, String name) throws InterruptedException {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView menu = home.findViewById(R.id.drawer_menu_recycler_view);
        View title = null;
        for (int p = 0; title == null && p < menu.getAdapter().getItemCount(); p++) {
            menu.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            title = find(menu, v -> v.getId() == R.id.v1 && name.contentEquals(((TextView) v).getText()));
        }
        tap(menu, title);
        return menu.findContainingItemView(title);
    }

    /** Taps the drawer's item of that name and opens the screen it starts, as Android would. */
    public static Activity openFromDrawer(Activity home, String name) throws Exception {
        tapDrawerItem(home, name);
        return openNext(home);
    }

    /** A tap (down, up) on the middle of view, handed to root as the window would. */
    public static void tap(View root, View view) {
        int[] at = new int[2];
        int[] base = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(base);
        float x = at[0] - base[0] + view.getWidth() / 2f;
        float y = at[1] - base[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on until done holds (at most 20 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The device's GPS reports a fix at latitude, longitude, now, as the location manager hands it on. */
    public static void gpsFix(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The next activity the app started, from the application or from activity. */
    public static Intent next(Activity activity) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? next : shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.put(controller.get(), controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    /** Back on a screen that another one covered: Android pauses and resumes it. */
    public static void returnTo(Activity activity) {
        OPENED.get(activity).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app started again from its launcher, signed in: the screen it comes to (the drawer). */
    public static Activity reopen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Activity splash = activity;
        await(() -> splash.isFinishing());
        return openNext(splash);
    }

    /** Logs out from the signed-in screen as the app does; the task it removes ends as Android ends it. */
    public static void signOut(Activity home) throws InterruptedException {
        Commonutils.logout((FragmentActivity) home);
        ActivityController<?> controller = OPENED.remove(home);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for activity to start the screen className for a result, passing over screens it started for a result before: that start. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity, String className) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            for (ShadowActivity.IntentForResult s; found[0] == null && (s = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                found[0] = className.equals(s.intent.getComponent().getClassName()) ? s : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for activity to start another, and opens that one as Android would. */
    public static Activity awaitNext(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = next(activity)) != null);
        return open(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
    }

    /** Opens the activity that activity started last, as Android would. */
    public static Activity openNext(Activity activity) throws Exception {
        Intent next = next(activity);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The fragment of the given type now added to the activity. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The first shown view under root that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view under root that reads text. */
    public static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** All shown texts under root, one string (for checks of what a screen shows). */
    public static String texts(View root) {
        StringBuilder all = new StringBuilder();
        find(root, v -> {
            if (v instanceof TextView && v.isShown()) {
                all.append(((TextView) v).getText()).append('\n');
            }
            return false;
        });
        return all.toString();
    }
}
