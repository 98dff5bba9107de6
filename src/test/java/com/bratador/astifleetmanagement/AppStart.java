package com.bratador.astifleetmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import fleetserver.FleetServer;
import fleetserver.Store;

/**
 * The app's start, as Android would run it: the application from the manifest, then the
 * launcher activity, the main looper run on, each activity that one starts built in its turn.
 * Prints the activity that is showing and the texts on it, and saves a screenshot to
 * target/start.png. Not a test of its own: run it with {@code mvn -q test -Dtest=AppStart}.
 * With {@code -Dstart.user=... -Dstart.password=...} it signs that user in on the login screen
 * (by typing, as a person would, and the OTP that the server texts to a user who signs in by
 * OTP) and goes on to what the app shows next; without them the app starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        FleetServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String user = System.getProperty("start.user", "");
        Activity activity = launch(intent);
        for (int i = 0; i < 8; i++) {
            Intent next = nextStarted(app, activity);
            if (next == null && !user.isEmpty()
                    && activity.findViewById(R.id.username_et) instanceof EditText) {
                ((EditText) activity.findViewById(R.id.username_et)).setText(user);
                ((EditText) activity.findViewById(R.id.password_et)).setText(System.getProperty("start.password", ""));
                activity.findViewById(R.id.sign_in_btn).performClick();
                user = "";
                next = awaitStarted(app, activity);
                // a user who signs in by OTP types the code that the server texted (its outbox)
                Fragment otp = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("LoginOtpDialog");
                if (next == null && otp != null && otp.getView() != null) {
                    List<JsonObject> sms = FleetServer.shared().store.table("outbox");
                    ((EditText) otp.getView().findViewById(R.id.vd)).setText(Store.text(sms.get(sms.size() - 1), "Text").replaceAll("\\D", ""));
                    otp.getView().findViewById(R.id.Hj).performClick();
                    next = awaitStarted(app, activity);
                }
            }
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        System.out.println("Showing: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        screenshot(activity.getWindow().getDecorView(), new File(System.getProperty("start.screenshot", "target/start.png")));
    }

    /** The server answers on another thread; Volley hands the answer to the main looper. */
    private static Intent awaitStarted(Application app, Activity activity) throws InterruptedException {
        Intent next = null;
        for (int wait = 0; wait < 100 && next == null; wait++) {
            runLooper(1);
            next = nextStarted(app, activity);
        }
        return next;
    }

    private static Intent nextStarted(Application app, Activity activity) {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null ? next : shadowOf(activity).getNextStartedActivity();
    }

    private static void runLooper(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting: " + type.getName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // run the main looper on for a few seconds, the way time passes on a device
        runLooper(20);
        return activity;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
