package com.bratador.astifleetmanagement.others.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.provider.Settings;

/**
 * The application as Robolectric runs it (it picks a class named Test + the manifest's
 * application class). Before the app's own start, the device gets what every real device has:
 * an ANDROID_ID, and the installed app its signing certificate.
 */
public class TestApplicationController extends ApplicationController {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21e07b4d68");
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature("3082016a30820113a003020102020101")};
        super.onCreate();
    }
}
