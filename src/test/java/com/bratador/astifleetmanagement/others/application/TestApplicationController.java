package com.bratador.astifleetmanagement.others.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.android.volley.RequestQueue;
import com.bratador.astifleetmanagement.DeviceGeocoder;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.models.UserPreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.TokenManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.fragments.CallConformationBottomSheetFragment;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;
import com.bratador.astifleetmanagement.view.fragments.HomeFragment;
import com.bratador.astifleetmanagement.view.fragments.PermissionConformationFragment;
import com.bratador.astifleetmanagement.view.fragments.RatingFeedbackDialoug;
import com.bratador.astifleetmanagement.view.fragments.UnBlockRequestDialogFragment;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * The application as Robolectric runs it (it picks a class named Test + the manifest's
 * application class). Before the app's own start, the device gets what every real device has:
 * an ANDROID_ID, and the installed app its signing certificate; and the maps module of Play
 * services, a host, is the plain stand-in map (stubs/libs/mapshost).
 */
public class TestApplicationController extends ApplicationController {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21e07b4d68");
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("3082016a30820113a003020102020101")};
        mapshost.PlainMapHost.install();
        // Android creates the manifest's providers before the application's onCreate (androidx.startup's
        // starts WorkManager and the process lifecycle), in the app's process, named after its
        // package; Robolectric names no process, creates no provider, and keeps the statics of
        // the test before, which a new process would not have.
        ShadowApplication.setProcessName(getPackageName());
        getApplicationInfo().processName = getPackageName();
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // So do the app's own singletons: the earlier application, its Volley queue, the requests
        // waiting for a new token, and the preferences (signed in, with its tokens).
        fallbackContext = null;
        RequestQueue queue = ReflectionHelpers.getStaticField(ApplicationController.class, "requestQueue");
        if (queue != null) {
            queue.stop();
        }
        ReflectionHelpers.setStaticField(ApplicationController.class, "requestQueue", null);
        ReflectionHelpers.setStaticField(TokenManager.class, "instance", null);
        ReflectionHelpers.<Collection<?>>getStaticField(TokenManager.class, "pendingRequests").clear();
        ReflectionHelpers.setStaticField(RuntimePreferenceHelper.class, "mPreferenceHelper", null);
        // The screens that stand one at a time: what the earlier test left showing is gone.
        for (Class<?> screen : new Class<?>[] {ConformationDialogFragment.class, PermissionConformationFragment.class,
                UnBlockRequestDialogFragment.class, RatingFeedbackDialoug.class, CallConformationBottomSheetFragment.class,
                HomeFragment.class}) {
            ReflectionHelpers.setStaticField(screen, "instance", null);
        }
        ConformationDialogFragment.listener = null;
        PermissionConformationFragment.clickListener = null;
        CallConformationBottomSheetFragment.listener = null;
        Commonutils.progressDialog = null;
        // the places an earlier test told the device's geocoder (Robolectric resets its own shadows only)
        DeviceGeocoder.reset();
        PreferenceHelper preferences = ReflectionHelpers.getStaticField(PreferenceHelper.class, "securePreferences");
        if (preferences != null) {
            // screens and processors keep the preferences' singleton: it takes this process's files
            PreferenceHelper fresh = ReflectionHelpers.callConstructor(PreferenceHelper.class, ClassParameter.from(Context.class, this));
            for (Field field : PreferenceHelper.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    ReflectionHelpers.setField(preferences, field.getName(), ReflectionHelpers.getField(fresh, field.getName()));
                }
            }
            ReflectionHelpers.setField(UserPreferenceHelper.getInstance(), "userPref", preferences.getUserPref());
        }
        ProviderInfo startup = new ProviderInfo();
        startup.authority = getPackageName() + ".androidx-startup";
        new InitializationProvider().attachInfo(this, startup);
        super.onCreate();
    }
}
