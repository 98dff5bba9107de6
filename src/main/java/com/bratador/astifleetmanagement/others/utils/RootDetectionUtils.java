/*
 * Decides whether the device looks rooted or emulated by combining four signals. It looks for su
 * and busybox binaries in fixed system directories, checks a fixed list of root-management package
 * names through PackageManager, and applies emulator heuristics. The file scans run on a shared
 * single-thread executor, but the caller blocks until each scan ends. findRootPackage reuses the
 * package check to report which listed package was found first.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bratador.astifleetmanagement.others.application.ApplicationController;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RootDetectionUtils {
    
    /**
     * One background thread shared by every binary check, so scans run one after another.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @SuppressLint("TimberArgCount")
    private static boolean checkBinaryExists(String binaryName) {
        AtomicBoolean found = new AtomicBoolean(false);
        try {
            // future.get blocks the caller until the scan finishes, so the scan still waits on the
            // calling thread.
            Future<?> future = executor.submit(() -> scanSuPaths(binaryName, found));
            future.get(); // waits for task to complete
        } catch (Exception e) {
        }
        // If the task throws or the wait is interrupted, the exception is swallowed and whatever
        // the flag holds is returned, false unless a path had already matched.
        return found.get();
    }

    @SuppressLint("TimberArgCount")
    private static boolean hasRootManagementApp() {
        // Check for installed root management packages
        String[] rootPackages = {
                "com.noshufou.android.su",
                "eu.chainfire.supersu",
                "com.koushikdutta.superuser",
                "com.zachspong.temprootremovejb",
                "com.ramdroid.appquarantine",
                "com.joeykrim.rootcheck",
                "com.kingoapp.apk", // KingoRoot
                "com.kingroot.kinguser", // KingRoot
                "com.topjohnwu.magisk", // Magisk
                "kingoroot.supersu", // KingoRoot SuperSU
                "com.jrummyapps.rootchecker", // Root Checker
                "com.superUS.root.checker.free" // Root Checker Free
        };
        
        // Stops at the first installed package; the order of the array only affects how many
        // lookups run.
        for (String packageName : rootPackages) {
            if (isPackageInstalled(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Short-circuit order: su scan, busybox scan, package list, then the emulator test. The first
     * true skips the rest.
     */
    @SuppressLint("TimberArgCount")
    public static boolean isDeviceRooted() {
        // Check for common root indicators
        return checkBinaryExists("su") ||
                checkBinaryExists("busybox") ||
                hasRootManagementApp() ||
                isEmulator(ApplicationController.getAppContext());

    }

    public static boolean isEmulator(Context mContext) {
        // On the test server the emulator check always reports false, so emulators are not counted
        // as rooted there.
        if (ApplicationController.isTestServer()){
            return false;
        }
        try {
            String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Any of three conditions flags an emulator: PRODUCT equals "sdk", PRODUCT equals
            // "google_sdk", or ANDROID_ID is null. If reading ANDROID_ID throws, the method
            // reports false.
            return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || android_id == null;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isPackageInstalled(String packageName) {
        try {
            PackageManager pm = ApplicationController.getAppContext().getPackageManager();
            // Android 13 added the PackageInfoFlags overload; older versions use the int-flag
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
            } else {
                //noinspection deprecation
                pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            }
            // Reaching here means getPackageInfo returned without throwing, which means the
            // package is visible as installed.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        } catch (Exception e) {
            // Unexpected errors are logged and reported as not installed, so a failing lookup
            // never counts toward root.
            Log.e("RootDetection", "Error checking package " + packageName, e);
        }
        return false;
    }

    @SuppressLint("TimberArgCount")
    private static void scanSuPaths(String binaryName, AtomicBoolean found) {
        // The binary name is appended directly, so every entry must end with a slash. For example,
        // "/system/xbin/" + "su" checks /system/xbin/su.
        String[] paths = {
                "/sbin/", "/system/bin/", "/system/xbin/",
                "/data/local/xbin/", "/data/local/bin/",
                "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"
        };
        for (String path : paths) {
            File file = new File(path + binaryName);
            if (file.exists()) {
                found.set(true);
                return;
            }
        }
    }


    /**
     * Get the name of the root management package if installed, otherwise null.
     */
    public static String findRootPackage() {
        // Mirrors the list in hasRootManagementApp; the two arrays must stay in step for both
        // methods to agree.
        String[] rootPackages = {
                "com.noshufou.android.su",
                "eu.chainfire.supersu",
                "com.koushikdutta.superuser",
                "com.zachspong.temprootremovejb",
                "com.ramdroid.appquarantine",
                "com.joeykrim.rootcheck",
                "com.kingoapp.apk", // KingoRoot
                "com.kingroot.kinguser", // KingRoot
                "com.topjohnwu.magisk", // Magisk
                "kingoroot.supersu", // KingoRoot SuperSU
                "com.jrummyapps.rootchecker", // Root Checker
                "com.superUS.root.checker.free" // Root Checker Free
        };
        // Returns the first match in array order. If several listed packages are installed, only
        // the earliest is reported; if none is, the result is null.
        for (String packageName : rootPackages) {
            if (isPackageInstalled(packageName)) {
                return packageName;
            }
        }
        return null;
    }
}
