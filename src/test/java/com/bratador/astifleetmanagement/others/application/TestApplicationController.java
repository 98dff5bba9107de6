package com.bratador.astifleetmanagement.others.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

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
        ProviderInfo startup = new ProviderInfo();
        startup.authority = getPackageName() + ".androidx-startup";
        new InitializationProvider().attachInfo(this, startup);
        super.onCreate();
    }
}
