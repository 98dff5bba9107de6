package com.bratador.astifleetmanagement.view.activities;

import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;

import java.lang.reflect.Field;

import fleetserver.FleetServer;

/**
 * Robolectric gives each test a new application, but the app's preference singletons outlive it
 * (they are static): this empties what they hold, as on a new install, and reloads the server's seed.
 */
public final class FreshDevice {

    private FreshDevice() {
    }

    public static FleetServer reset() throws Exception {
        clearApp();
        FleetServer server = FleetServer.shared();
        server.reset();
        return server;
    }

    /** The app's data gone, as after the app is installed again; the server keeps its own. */
    public static void clearApp() throws Exception {
        PreferenceHelper.getInstance().clearPrefAll();
        PreferenceHelper.getInstance().getUserPref().edit().clear().commit();
        Field runtime = RuntimePreferenceHelper.class.getDeclaredField("mPreferenceHelper");
        runtime.setAccessible(true);
        runtime.set(null, null);
        // a new process of the app: no confirmation dialog of an earlier one is showing
        ConformationDialogFragment.instance = null;
    }
}
