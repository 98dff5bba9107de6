/*
 * Checks where SplashScreen leads. Logged out it opens LoginActivityNew; offline it opens
 * NoInternetConnection; with a stored session and the expiry-password flag set it opens
 * NavigationDrawerActivity, whose drawer layout is checked. Two tests check that nothing is
 * started when the splash or the no-internet page is left early and the clock runs on. afterSplash
 * builds the splash, advances the main looper 4 seconds, and takes the intent it started.
 */
package com.bratador.astifleetmanagement.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import fleetserver.FleetServer;

/** The start: where the splash leads, logged out, offline, and with a stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void loggedOut() {
        // the app keeps PreferenceHelper for the whole process: other tests may have signed in
        PreferenceHelper.getInstance().setIsLoggedIn(false);
    }

    /** The device has no network. */
    static void offline() {
        // Clears both the default network's active state and the active network info, so the
        // device reads as offline whichever of the two is queried.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private Intent afterSplash() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The tests that expect a next screen rely on the splash starting it within this 4-second
        // advance of the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // getNextStartedActivity removes the intent from the queue, so each call sees a start only
        // once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void loggedOutTheSplashLeadsToTheLoginScreen() {
        assertEquals(LoginActivityNew.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashWithBackBeforeItsDelayOpensNothing() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Back, then a full teardown, then the clock advances: a null next activity means the
        // splash's pending start never ran after it was left.
        splash.get().getOnBackPressedDispatcher().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withNoNetworkTheSplashLeadsToTheNoInternetPage() {
        offline();
        assertEquals(NoInternetConnection.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void aNoInternetPageLeftOfflineOpensNothingWhenTheNetworkComesBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the emulator's current online info so it can be put back after going offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        // The no-internet page is built from the splash's intent and destroyed at once, while the
        // device is still offline.
        Robolectric.buildActivity(NoInternetConnection.class, afterSplash()).setup().pause().stop().destroy();
        shadowOf(cm).setDefaultNetworkActive(true);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restores the network and advances 11 seconds; the destroyed page must not start anything
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withAStoredSessionTheSplashLeadsHomeWithTheDrawer() throws Exception {
        // Starts the shared server before the session path builds the home screen.
        FleetServer.shared();
        PreferenceHelper.getInstance().setIsLoggedIn(true);
        // Both flags are set before the splash is built, so the splash reads the stored session
        // when it decides where to go.
        PreferenceHelper.getInstance().setIsExpiryPasswordChanged(true);
        Intent next = afterSplash();
        assertEquals(NavigationDrawerActivity.class.getName(), next.getComponent().getClassName());
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class, next).setup().get();
        // Runs the posted main-thread work so the home screen's views are in place before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findViewById(R.id.fragment_container));
        assertEquals(DrawerLayout.class, home.findViewById(R.id.drawer_layout).getClass());
    }
}
