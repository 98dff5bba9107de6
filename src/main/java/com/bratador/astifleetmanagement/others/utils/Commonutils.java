/*
 * Static helpers shared across screens. They show and dismiss one app-wide progress dialog, show
 * snackbars and toasts, and hide the keyboard. They check and parse strings, numbers, JSON and
 * coordinates, build PendingIntents and register receivers by API level, and send the user to the
 * login, policy, stepper, password or main screen. The progress dialog lives in one static field:
 * the show methods overwrite it, and dismissDialogSafely clears it in a finally block, so a
 * dismiss closes whichever dialog was shown last. Most checks and the safe parsers go through
 * isMeaningful, which treats null, blank, "null", "NA" and "N/A" as absent. Logout clears
 * preferences but keeps the SSO email, deletes the Firebase installation in the background and
 * restarts at login with a cleared task.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.installations.FirebaseInstallations;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.models.LateOnboardingReasonModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.models.SOSReasonModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.presenters.LogoutPresenter;
import com.bratador.astifleetmanagement.view.activities.ChangePasswordActivity;
import com.bratador.astifleetmanagement.view.activities.HelpActivity;
import com.bratador.astifleetmanagement.view.activities.LoginActivityNew;
import com.bratador.astifleetmanagement.view.activities.MainCompanyPolicyActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.activities.StepperActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that provides helper functions for common tasks such as:
 * <ul>
 *   <li>Displaying dialogs, snackbars and toasts</li>
 *   <li>Network connectivity checks</li>
 *   <li>Validation (email, phone, coordinates, etc.)</li>
 *   <li>UI utilities (keyboard, navigation)</li>
 *   <li>Safe parsing of strings and JSON</li>
 * </ul>
 */
public abstract class Commonutils {



    /**
     * The dialog most recently created by showProgressDialogNow or createProgressDialog. Every
     * caller shares it, so showing a second dialog replaces the reference to the first.
     * dismissDialogSafely resets it to null after each dismiss attempt.
     */
    public static TransparentProgressDialog progressDialog;

    /**
     * Shows a non-cancelable dialog on the calling thread. The Async variants below post the work
     * to the UI thread instead.
     */
    public static TransparentProgressDialog showProgressDialog(FragmentActivity activity, String message) {
        return showProgressDialogNow(activity, message, false);
    }

    /**
     * Show a message passed in the intent extras as a snackbar
     */
    public static void showPendingMessage(FragmentActivity activity) {
        // A null or finishing activity is skipped, so no snackbar is attached to a window that is
        // closing. The lookup runs through runOnUiThread because the snackbar touches views.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> showExtrasMessage(activity));
        }
    }

    private static void showExtrasMessage(FragmentActivity activity) {
        // The message is read from the launching intent's extras under the key displayingMsg.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("displayingMsg")) {
            showSnackbar(activity, bundle.getString("displayingMsg"));
            // The extra is removed after it is shown, so a second call on the same intent finds
            // nothing and shows nothing.
            activity.getIntent().removeExtra("displayingMsg"); // Clear after showing
        }
    }

    /*****************************************
     * Dialog Handling
     * ****************************************/

    /**
     * Display a progress dialog with optional cancelation support
     *
     * @param activity       FragmentActivity
     * @param message        Message to show on the dialog
     * @param cancelable     if true, dialog can be canceled by user
     * @return Displayed TransparentProgressDialog
     */
    public static TransparentProgressDialog showProgressDialogNow(FragmentActivity activity, String message, boolean cancelable) {
        // With a null activity nothing is created, and the method returns the dialog already in
        // the static field, which may be null or an older dialog.
        if (activity != null) {
            try {
                // The new dialog replaces the shared reference before show runs, so
                // dismissProgress can still reach it if show throws.
                progressDialog = new TransparentProgressDialog(message);
                progressDialog.show(activity.getSupportFragmentManager(), "transparentProgressDialog");
                // Cancelable is set after show here, while createProgressDialog sets it before
                // show.
                progressDialog.setCancelable(cancelable);
            } catch (Exception e) {
                // Any exception from creating or showing is logged, not thrown. The returned
                // reference is still the newly built dialog.
                LoggerManager.getInstance().logException(e);
            }
        }
        return progressDialog;
    }

    /**
     * Dismiss a progress dialog safely (only if showing)
     */
    public static void dismissProgress(TransparentProgressDialog progressDialog) {
        // Delegates to the UI-thread path, so the dialog is closed after this method has already
        // returned.
        dismissProgressDialogOnUi(progressDialog);
    }

    /**
     * Dismiss a progress dialog on the main thread
     */
    public static void dismissProgressDialogOnUi(TransparentProgressDialog progressDialog) {
        // Posting to the main looper lets callers on background threads dismiss. Both the argument
        // and the shared field are handled inside dismissDialogSafely.
        new Handler(Looper.getMainLooper()).post(() -> dismissDialogSafely(progressDialog));
    }

    /**
     * Show progress dialog on the UI thread
     */
    public static TransparentProgressDialog showProgressDialogAsync(FragmentActivity activity, String message) {
        // Non-cancelable form of showProgressDialogOnUi.
        return showProgressDialogOnUi(activity, message, false);
    }

    /**
     * Show progress dialog on the UI thread with optional cancelation support
     */
    public static TransparentProgressDialog showProgressDialogAsyncCancelable(FragmentActivity activity, String message, boolean cancelable) {
        return showProgressDialogOnUi(activity, message, cancelable);
    }

    /**
     * Create and show the progress dialog on the UI thread; returns the currently stored dialog
     */
    public static synchronized TransparentProgressDialog showProgressDialogOnUi(FragmentActivity activity, String message, boolean cancelable) {
        try {
            // runOnUiThread runs the lambda at once only when already on the UI thread. From
            // another thread it is queued, and this method returns before the new dialog exists.
            activity.runOnUiThread(() -> createProgressDialog(message, cancelable, activity));
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        // From a background thread this is the previously stored dialog or null, not the one just
        // requested. A later dismissProgress still reaches the new one through the shared field.
        return progressDialog;
    }

    /*****************************************
     * Location Check
     *****************************************/

    /**
     * Convert a LatLng object into a location
     */
    public static Location toLocation(LatLng latLang) {
        // Only latitude and longitude are copied. Location's distance and bearing calculations
        // read just those two fields, not the provider string.
        Location location = new Location("someLoc");
        location.setLatitude(latLang.latitude);
        location.setLongitude(latLang.longitude);
        return location;
    }

    /**
     * Returns the bearing angle between two LatLng points
     */
    public static float getBearing(LatLng start, LatLng end) {
        Location locationSource = toLocation(start);
        Location locationDestination = toLocation(end);
        // bearingTo gives the initial bearing in degrees east of true north, from -180 to 180. A
        // destination due east of the start yields about 90.
        return locationSource.bearingTo(locationDestination);
    }

    /**
     * Check if two locations are far away (> 30 meters)
     */
    public static boolean isFarApart(LatLng latLangOne, LatLng latLangTwo) {
        Location one = toLocation(latLangOne);
        Location two = toLocation(latLangTwo);

        // distanceTo measures metres on the WGS84 ellipsoid. Exactly 30 metres counts as not far
        // apart.
        return one.distanceTo(two) > 30;
    }

    /**
     * Check if two locations are within a defined range (30m – 1000m)
     */
    public static boolean isWithinRange(LatLng latLangOne, LatLng latLangTwo) {
        Location one = toLocation(latLangOne);
        Location two = toLocation(latLangTwo);

        // Both bounds are exclusive: 30 or 1000 metres returns false, 500 metres returns true.
        return one.distanceTo(two) < 1000 && one.distanceTo(two) > 30;
    }


    /*****************************************
     * Fragment
     *****************************************/

    /**
     * Hide keyboard from a Fragment context
     */
    public static void hideFragmentKeyboard(Fragment fragment) {
        try {
            // getActivity is null when the fragment is detached. That case and a finishing
            // activity do nothing.
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                InputMethodManager inputManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                View fragmentView = fragment.getView();
                // Prefers the focused view inside the fragment's layout. Otherwise it uses a new,
                // unattached View, whose window token is null.
                View currentFocusedView = (fragmentView != null && fragmentView.findFocus() != null)
                        ? fragmentView.findFocus()
                        : new View(activity);

                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(
                            currentFocusedView.getWindowToken(),
                            0);
                }
            }
        } catch (Exception e) {
            // Failures here go to reportException, while the dialog helpers use logException.
            LoggerManager.getInstance().reportException(e);
        }
    }

    /*****************************************
     * Snackbar & Toast
     *****************************************/
    /**
     * Tells the user that the request could not be prepared. A finishing activity shows nothing.
     */
    public static void handleError(FragmentActivity activity) {
        // A null activity is skipped as well. The text comes from the oops_something_went_wrong
        // string resource.
        if (activity != null && !activity.isFinishing()) {
            showSnackbar(activity, activity.getString(R.string.oops_something_went_wrong));
        }
    }

    public static void openHelp(FragmentActivity activity) {
        // A null activity does nothing. Otherwise HelpActivity is started on top of the caller.
        if (activity != null) {
            activity.startActivity(new Intent(activity, HelpActivity.class));
        }
    }

    /**
     * Show snackbar with an "Ok" action
     */
    public static void showSnackbar(Context context, String message) {
        // Returns silently for a null context or one whose package name is null.
        if (context == null || context.getPackageName() == null) return;
        try {
            if (context instanceof Activity) {
                // Anchors to the activity's android.R.id.content view, so this branch needs an
                // Activity. Any other context falls back to a long toast.
                Snackbar mSnackbar = Snackbar.make(((Activity) context) // casting your context to activity class, this line only work with activity context
                        .getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

                // setDuration(2000) overrides LENGTH_LONG with a custom two-second duration.
                // Tapping Ok dismisses it sooner.
                mSnackbar.setDuration(2000);
                mSnackbar.setAction("Ok", view -> mSnackbar.dismiss());

                mSnackbar.show();
            } else {
                showLongToast(message, context);
            }

        } catch (Exception e) {
            // If building or showing the snackbar throws, the same message appears as a long
            // toast.
            showLongToast(message, context);
        }
    }

    /**
     * Show snackbar with an "Ok" action that also runs the given listener
     */
    public static void showSnackbarWithAction(Context context, String message, View.OnClickListener onClickListener) {
        // Same null-context guard and toast fallback as showSnackbar.
        if (context == null || context.getPackageName() == null) return;

        try {
            if (context instanceof Activity) {
                final Snackbar snackbar = Snackbar.make(
                        ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content),
                        message,
                        Snackbar.LENGTH_LONG
                );

                snackbar.setDuration(2000);
                // onClickListener must be non-null: it is called without a check when Ok is
                // tapped, and the snackbar is dismissed after it returns.
                snackbar.setAction("Ok", view -> {
                    onClickListener.onClick(view);
                    snackbar.dismiss();
                });
                snackbar.show();
            } else {
                showLongToast(message, context);
            }
        } catch (Exception e) {
            showLongToast(message, context);
        }
    }

    /**
     * Show a long toast message.
     *
     * @param message message to display
     * @param context context
     */
    public static void showLongToast(String message, Context context) {
        // Same null-context guard as the snackbar helpers.
        if (context == null || context.getPackageName() == null) {
            return;
        }
        try {
            // Any exception from the toast, such as calling from a thread without a Looper, is
            // swallowed without logging.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /**
     * Hide keyboard from an Activity
     */
    public static void hideKeyboard(Activity activity) {
        // A null or finishing activity does nothing.
        if (activity == null || activity.isFinishing()) return;

        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            // With nothing focused, a new detached View supplies the token, so getWindowToken is
            // never called on null.
            focusedView = new View(activity);
        }

        // Hide keyboard
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(
                    focusedView.getWindowToken(),
                    0
            );
        }
    }

    /**
     * Show a long toast message.
     *
     * @param context context to use
     * @param message message to display
     */
    public static void showToast(Context context, String message) {
        // prevent a crash due to null context
        if (context == null || context.getPackageName() == null) {
            return;
        }

        try {
            // Behaves like showLongToast with the parameters in the opposite order. Failures are
            // swallowed.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    public static boolean isPackageInstalled(String packagename) {
        // Uses the application fallback context, so no activity is needed.
        PackageManager pm = ApplicationController.getFallbackContext().getPackageManager();
        try {
            // The returned info is discarded. Only whether NameNotFoundException is thrown decides
            // the result.
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Show snackbar with error (persistent until dismissed)
     *
     * @param context used to access the Activity
     * @param errorMessage  the message to display
     * @param buttonName    label of the dismiss action, if any
     */
    public static void showPersistentSnackbar(Context context, String errorMessage, String buttonName) {
        if (context == null || context.getPackageName() == null) {
            return;
        }
        try {
            // A non-Activity context shows nothing here, unlike showSnackbar, which falls back to
            // a toast.
            if (context instanceof Activity) {
                Snackbar mSnackbar = Snackbar.make(((Activity) context)
                        .getWindow().getDecorView().findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_INDEFINITE);
                // The dismiss button is added only when buttonName passes isMeaningful. A null or
                // "NA" label gives a snackbar with no button.
                if (Commonutils.isMeaningful(buttonName)) {
                    mSnackbar.setAction(buttonName, view -> dismissSnackbar(mSnackbar, view));
                }
                // setDuration(10000) replaces LENGTH_INDEFINITE, so the snackbar closes after ten
                // seconds unless its button is tapped first.
                mSnackbar.setDuration(10000);
                mSnackbar.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the stack trace is printed and the message is shown as a long
            // toast.
            Commonutils.showLongToast(errorMessage, context);
        }
    }

    /**
     * Capitalize first letter of a string
     */
    public static String capitalizeFirst(String input) {
        if (input == null) return null;
        try {
            // Trims first: "  blue line " becomes "Blue line". Only the first character changes,
            // using the default locale's upper case.
            input = input.trim();
            // Placeholders are returned trimmed but unchanged: " na " comes back as "na", because
            // isMeaningful rejects it.
            if (isMeaningful(input)) {
                input = input.substring(0, 1).toUpperCase() + input.substring(1);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return input;
    }

    /**
     * Check if dialog is currently showing
     */
    public static boolean isDialogShowing(TransparentProgressDialog progressDialog) {
        // True only when the fragment has created its Dialog and that Dialog is visible. A null
        // argument or a dialog not yet created gives false.
        return progressDialog != null && progressDialog.getDialog() != null && progressDialog.getDialog().isShowing();
    }

    /**
     * Check if device is connected to the internet
     */
    public static boolean isInternetConnected() {
        return ConnectionDetector.isNetworkAvailable();

    }

    /**
     * Check if a service of the given class is currently running
     */
    public static boolean isServiceRunning(Class serviceClass, Context context) {
        try {
            // A null context throws a NullPointerException here, which is not caught. Only
            // SecurityException is caught.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // getRunningServices is limited on newer Android versions to the caller's own
                // services. Matching is by the fully qualified class name.
                for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.getName().equals(service.service.getClassName())) {
                        // Stops at the first match after logging it.
                        LoggerManager.getInstance().logDebug("Service already", "running");
                        return true;
                    }
                }
            }
        } catch (SecurityException e) {
            LoggerManager.getInstance().reportException(e);
        }
        return false;
    }

    private static boolean isParsableDouble(String str) {
        try {
            // Accepts anything Double.parseDouble does, including "NaN", "Infinity" and hex
            // floats. Null throws inside the try and returns false.
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*****************************************
     * Policy Check
     *****************************************/

    private static boolean isPolicyUpdateRequired() {
        // True when any of three stored flags asks for policy acceptance, a first-login update or
        // SOS activation. navigateToStartScreen then checks the specific flags.
        return PreferenceHelper.getInstance().isRequiredAcceptancePolicy() ||
                PreferenceHelper.getInstance().getIsFirstTimeLoggedInForUpdate() ||
                PreferenceHelper.getInstance().isRequiredToAcivateSOS();
    }

    /*****************************************
     * Json checks
     *****************************************/

    public static boolean isJsonArray(String response) {
        try {
            // The whole string must parse as an array. "[1,2]" returns true, "{}" returns false.
            new JSONArray(response);
        } catch (JSONException err) {
            return false;
        }
        return true;
    }

    /**
     * Check if a string is a meaningful JSON object or JSON array
     */
    public static boolean isJsonString(String string) {
        try {
            // Placeholders such as "null" or "NA" are rejected before any parsing.
            if (!isMeaningful(string)) {
                return false;
            }
            // Tries an object first, then an array. "[1]" fails the first parse, passes the second
            // and returns true; "abc" fails both and returns false.
            new JSONObject(string);
        } catch (JSONException e) {
            try {
                new JSONArray(string);
            } catch (JSONException err) {
                return false;
            }
        }
        return true;
    }

    /*****************************************
     * Object checks
     *****************************************/
    public static boolean isNullObject(Object object) {
        try {
            // An empty String counts as null. Any other object, including an empty list or the
            // text "null", does not.
            if ((object == null) || object.equals("")) {
                return true;
            }
        } catch (Exception e) {
            // An exception from an overridden equals is printed to standard error, and the object
            // is treated as non-null.
            System.err.println("Error in LibWeb.isNull:" + e.getMessage());
            return false;
        }

        return false;
    }

    /*****************************************
     * String checks
     *****************************************/
    public static boolean isNullString(String s) {
        // Null, whitespace-only text and the word "null" in any case count as null. Unlike
        // isMeaningful, "NA" and "N/A" count as present.
        boolean isnull = true;
        if (s != null) {
            isnull = false;
            try {
                isnull = s.trim().isEmpty();
                if (s.trim().equalsIgnoreCase("null")) {
                    isnull = true;
                }
            } catch (Exception e) {
                System.err.println("Error in LibWeb.isNullString:" + e.getMessage());
            }
        }
        return isnull;
    }

    /*****************************************
     * Coordinate & Email Validation
     *****************************************/

    public static boolean isAlphanumeric(String str) {
        // Matches letters, digits, spaces and underscores, optionally ending in one dot. "Main
        // St." passes, "a.b" fails, an empty string fails because of the +, and null throws.
        final String regex = "[0-9 a-z_A-Z]+\\.?";
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str).matches();
    }

    /**
     * Returns true if a JSONObject contains a non-empty string value for key
     */
    public static boolean hasNonEmptyString(JSONObject object, String key) {
        if (object == null) return false;
        try {
            // Android's getString converts non-string values. A numeric 5 becomes "5" and passes;
            // a JSON null becomes "null" and fails isMeaningful.
            return object.has(key) && isMeaningful(object.getString(key));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Validate LatLng safely
     */
    public static boolean isValidLatLng(LatLng latLng) {
        if (latLng == null) return false;
        try {
            // Unboxing the LatLng fields cannot be null here. Any exception is logged and gives
            // false.
            return isValidCoordinates(latLng.latitude, latLng.longitude);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            return false;
        }
    }


    /**
     * Validate Double latitude/longitude
     */
    public static boolean isValidCoordinates(Double lat, Double lon) {
        if (lat == null || lon == null) return false;
        try {
            // The values are wrapped in a Location only to reuse isValidLocation, which compares
            // each one with 0.0 and checks no range.
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lon);
            return isValidLocation(location);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Validate String latitude/longitude
     */
    public static boolean isValidCoordinateStrings(String latStr, String lonStr) {
        try {
            // isMeaningful removes null and placeholders before parsing. "12.97" with "77.59"
            // passes, "0" for either fails in isValidLocation, and "abc" fails isParsableDouble.
            if (isMeaningful(latStr) && isMeaningful(lonStr)
                    && isParsableDouble(latStr) && isParsableDouble(lonStr)) {

                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(latStr));
                location.setLongitude(Double.parseDouble(lonStr));
                return isValidLocation(location);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * Validate an Android Location object
     */
    public static boolean isValidLocation(Location location) {
        if (location == null) return false;
        try {
            // Either coordinate exactly 0.0 makes the location invalid. (12.9, 0.0) returns false,
            // while (12.9, 0.0001) returns true.
            return location.getLatitude() != 0.0 && location.getLongitude() != 0.0;
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Validate email address
     */
    public static boolean isValidEmail(String email) {
        // isMeaningful runs first, so null never reaches the matcher and "NA" is rejected before
        // the pattern.
        return isMeaningful(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Validate phone number
     */
    public static boolean isValidPhone(String phone) {
        // Only the character count is checked, 10 to 14 inclusive. "+919876543210" (13 characters)
        // passes and "123456789" (9 characters) fails.
        return isMeaningful(phone)
                && phone.length() >= 10
                && phone.length() <= 14
                && !phone.matches("^\\s*$");
    }

    /**
     * Check if a string contains only alphabets (and spaces)
     */
    public static boolean isAlphabeticName(String name) {
        Pattern pattern = Pattern.compile("^[a-zA-Z\\s]*$");
        // Letters and whitespace only. "Blue Line" passes, "Line2" fails, and a name made only of
        // spaces fails the whitespace-stripped emptiness test. "null" in any case is rejected even
        // though it is alphabetic.
        return name != null
                && !name.equalsIgnoreCase("null")
                && !name.isEmpty()
                && !name.replaceAll("\\s+", "").isEmpty()
                && pattern.matcher(name).matches();
    }

    /**
     * Check if a list, collection, or map is not empty
     */
    public static boolean isNotEmpty(Object obj) {
        // Null counts as empty.
        if (obj == null) return false;

        // ArrayList and other Collections use isEmpty, Maps use isEmpty, and object arrays use
        // length.
        if (obj instanceof ArrayList) {
            ArrayList<?> list = (ArrayList<?>) obj;
            return !list.isEmpty() && list.size() != 0;
        } else if (obj instanceof Collection) {
            Collection<?> col = (Collection<?>) obj;
            return !col.isEmpty() && col.size() != 0;
        } else if (obj instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) obj;
            return !map.isEmpty() && !map.values().isEmpty();
        } else if (obj instanceof Object[]) {
            return ((Object[]) obj).length > 0;
        }
        // Any other type returns true, including int[] (not an Object[]) and even an empty String.
        return true;
    }

    public static String valueOrNA(String value) {
        // Unlike isMeaningful, whitespace is kept: "  " is returned as it is, while null, "" and
        // "null" become "NA".
        return value == null || value.equalsIgnoreCase("null") || value.isEmpty()
                ? "NA"
                : value;
    }

    /**
     * Text typed into a form field, trimmed. Null becomes "".
     */
    public static String cleanText(String text) {
        return text == null ? "" : text.trim();
    }

    public static boolean isMeaningful(String value) {
        // The shared presence test. Null, "null", "NA" and "N/A" in any case are absent, and so is
        // text with nothing but whitespace once spaces are removed and it is trimmed. "n/a " is
        // present, because the equality tests see the trailing space.
        return value != null
                && !value.equalsIgnoreCase("null")
                && !value.equalsIgnoreCase("NA")
                && !value.equalsIgnoreCase("N/A")
                && !value.replace(" ", "").trim().isEmpty();
    }

    /**
     * Treats the same inputs as absent as valueOrNA, but returns a default chosen by the caller.
     * Blank strings pass through unchanged.
     */
    public static String defaultIfEmpty(String value, String defaultValue) {
        return value == null || value.equalsIgnoreCase("null") || value.isEmpty()
                ? defaultValue
                : value;
    }

    /**
     * Like isMeaningful but without trimming, so " " counts as a value here while isMeaningful
     * rejects it.
     */
    public static boolean hasValue(String value) {
        return value != null
                && !value.equalsIgnoreCase("null")
                && !value.equalsIgnoreCase("NA")
                && !value.equalsIgnoreCase("N/A")
                && !value.isEmpty();
    }

    /*****************************************
     * Other Utilities
     *****************************************/

    private static void noOpClick(View v) { }

    /**
     * Create and show a new progress dialog, replacing the stored one
     */
    private static void createProgressDialog(String message, boolean cancelable, FragmentActivity activity) {
        // Runs on the UI thread through showProgressDialogOnUi. The shared reference is replaced
        // before show, so a dismiss posted afterwards targets this dialog.
        progressDialog = new TransparentProgressDialog(message);
        progressDialog.setCancelable(cancelable);

        progressDialog.show(activity.getSupportFragmentManager(), "transparentProgressDialog");
    }

    /**
     * Show an indefinite snackbar with a no-op action, red styling and yellow text
     */
    public static void showErrorSnackbar(CoordinatorLayout contextCoordinator, String messageText, String actionText) {

        // Tapping the action runs noOpClick. Snackbar closes itself after an action click, so the
        // label works as a close button for this otherwise indefinite snackbar.
        Snackbar snackBarView = Snackbar.make(contextCoordinator, messageText, Snackbar.LENGTH_INDEFINITE)
                .setAction(actionText, Commonutils::noOpClick);

        snackBarView.setBackgroundTint(Color.RED);

        View view = snackBarView.getView();
        // Finds the message view through the Material library's snackbar_text id to recolour it.
        // The cast expects that view to be a TextView.
        TextView tv = (TextView) view.findViewById(com.google.android.material.R.id.snackbar_text);

        tv.setTextColor(Color.YELLOW);
        snackBarView.show();
    }

    /**
     * Receives the presenter callback from logout. The arguments are not read, and logout clears
     * local state without waiting for this call.
     */
    private static void onLogoutResult(int status, boolean isLoggedOut, Object result) {
        // no-op
    }

    /**
     * Show info snackbar with yellow text
     */
    public static void showInfoSnackbar(CoordinatorLayout contextCoordinator, String message) {
        // LENGTH_LONG with no action, so it closes by itself.
        Snackbar snackBarView = Snackbar.make(contextCoordinator, message, Snackbar.LENGTH_LONG);
        View view = snackBarView.getView();
        TextView tv = (TextView) view.findViewById(com.google.android.material.R.id.snackbar_text);

        tv.setTextColor(Color.YELLOW);
        snackBarView.show();
    }

    private static void dismissDialogSafely(TransparentProgressDialog progressDialog) {
        try {
            // The dialog passed in is dismissed only if its Dialog exists and is showing.
            if (progressDialog != null &&
                    progressDialog.getDialog() != null &&
                    progressDialog.getDialog().isShowing()) {
                progressDialog.dismiss();
            }
            // The shared field is then dismissed unconditionally, and again if it still reports
            // showing. It may be the same object as the argument.
            if (Commonutils.progressDialog != null) {
                Commonutils.progressDialog.dismiss();
                if (Commonutils.progressDialog.getDialog() != null &&
                        Commonutils.progressDialog.getDialog().isShowing()) {
                    Commonutils.progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        } finally {
            // Cleared in finally, so a dismiss that throws still leaves no stale reference for the
            // next show.
            Commonutils.progressDialog = null;
        }
    }

    /**
     * Dismiss a snackbar programmatically
     */
    private static void dismissSnackbar(Snackbar snack, View view) {
        // Takes the clicked view only to fit the action lambda in showPersistentSnackbar.
        snack.dismiss();
    }

    /**
     * Open dialer with a given phone number
     */
    public static void dialPhone(FragmentActivity activity, String phone) {
        // The number is appended without encoding. ACTION_DIAL opens the dialer with it filled in
        // and needs no call permission.
        Uri uri = Uri.parse("tel:" + phone);

        try {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(uri);
            // The catch retries with an equivalent intent. A second failure is logged and does not
            // reach the caller.
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(dialIntent);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                LoggerManager.getInstance().logException(ex);
            }
        }
    }

    /**
     * Generate SHA hash of the app
     */
    public static String getAppSignatureHash() {
        try {
            PackageInfo info;
            // Reads the signing certificates of a fixed package name, not the one taken from the
            // context.
            info = ApplicationController.getAppContext().getPackageManager()
                    .getPackageInfo(
                            "com.bratador.astifleetmanagement",
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest;
                // "SHA" resolves to SHA-1 in Java's MessageDigest. The digest is encoded as
                // Base64.
                messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String appSignatureHash = Base64.encodeToString(
                        messageDigest.digest(), Base64.DEFAULT);
                // An empty encoding is skipped and the next signature tried. If none qualify, the
                // method falls through and returns null.
                if (!isMeaningful(appSignatureHash)) {
                    continue;
                }
                LoggerManager.getInstance().logWarning("KeyHash", "KeyHash:"
                        + appSignatureHash);
                // Base64.DEFAULT ends the text with a newline. The stored copy is trimmed, but the
                // returned string keeps the newline.
                PreferenceHelper.getInstance().setSecretHashKey(appSignatureHash.trim());
                return appSignatureHash;
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
           // Only a missing package or digest algorithm is caught. Other exceptions propagate to
           // the caller.
           LoggerManager.getInstance().reportException(e);
        }
        return null;
    }

    /**
     * Open the Play Store page of the given package, falling back to the web page
     */
    public static void openPlayStore(Context context, String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Build broadcast PendingIntent compatible with Android 12+
     */
    public static PendingIntent getBroadcastPendingIntent(Intent data, int requestCode) {
        // From API 31 (S) a PendingIntent must declare mutable or immutable; mutable lets extras
        // added at send time reach the receiver. Before that, FLAG_UPDATE_CURRENT alone replaces
        // the extras of a matching existing intent with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(ApplicationController.getFallbackContext(),
                    requestCode, data,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(ApplicationController.getFallbackContext(),
                    requestCode, data, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Build activity PendingIntent compatible with Android 12+
     */
    public static PendingIntent getActivityPendingIntent(Context context, Intent data, int requestCode) {
        // Same flag choice as getBroadcastPendingIntent, but for an activity and a context
        // supplied by the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context,
                    requestCode, data,
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(context,
                    requestCode, data, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Register a receiver as not exported on Android 13+
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = null;
        try {
            // From API 33 (TIRAMISU) the receiver is registered as not exported, so other apps
            // cannot send to it. Earlier levels use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                intent = context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        // Returns the current sticky broadcast that matches the filter, or null. A failed
        // registration is logged and also gives null.
        return intent;
    }

    /**
     * Parse JSON safely
     */
    public static JSONObject parseJsonObject(String json) {
        // Malformed input such as "[1]" or "abc" is logged, and null is returned.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
        return jsonObject;
    }

    /**
     * Read a serializable value from a bundle on all API levels
     */
    public static Object getSerializableExtra(Bundle bundle, String key, Class targetClass) {
        Object serializable = null;
        try {
            // The class-checked getSerializable exists from API 33. Older levels use the untyped
            // form, and the caller casts the result. A null bundle throws inside the try and
            // yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                serializable = bundle.getSerializable(key, targetClass);
            } else {
                serializable = bundle.getSerializable(key);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return serializable;
    }

    /**
     * Get device IMEI/unique ID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // A stored value wins. The telephony service is queried only when that value is missing or
        // a placeholder.
        String deviceIMEI = PreferenceHelper.getInstance().getDeviceIMEI();
        if (!isMeaningful(deviceIMEI)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) ApplicationController.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // getImei exists from API 26 (O); earlier levels use getDeviceId. A
                // SecurityException from either call, for example without the needed permission,
                // is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceIMEI = telephonyManager.getImei();
                } else {
                    deviceIMEI = telephonyManager.getDeviceId();
                }

                // The result is stored even when it is null or empty, and such a value fails
                // isMeaningful, so the next call queries again.
                PreferenceHelper.getInstance().setDeviceIMEI(deviceIMEI);
            } catch (SecurityException ignored) {
            }
        }

        if (!isMeaningful(deviceIMEI)) {
            // ANDROID_ID is the last fallback and is stored too, so the returned ID may come from
            // telephony or from settings depending on device and permissions.
            deviceIMEI = Settings.Secure.getString(
                    ApplicationController.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            PreferenceHelper.getInstance().setDeviceIMEI(deviceIMEI);
        }

        return deviceIMEI;
    }

    /**
     * Round a numeric string to 4 decimals
     */
    public static double roundTo4Decimals(String val) {
        try {
            if (isMeaningful(val)) {
                // BigDecimal.valueOf followed by doubleValue returns the same double for finite
                // input. "NaN" or "Infinity" makes BigDecimal.valueOf throw, and the catch returns
                // 0.0.
                double tempDouble = BigDecimal.valueOf(Double.parseDouble(val)).doubleValue();
                // Formatter rounds half-up, so "12.345678" becomes "12.3457" and then 12.3457. The
                // text is built with the root locale and parsed back. Any exception, or a
                // non-meaningful input, yields 0.0.
                return Double.parseDouble(String.format(Locale.ROOT, "%.4f", tempDouble));
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return 0.0;
    }

    /**
     * Parse String to int safely
     */
    public static int parseIntSafe(String val) {
        try {
            if (isMeaningful(val)) {
                // Integer.parseInt rejects spaces, decimals and values outside int range. "12"
                // gives 12, while "12.5" or "3000000000" give 0 after reporting.
                return Integer.parseInt(val);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
        return 0;
    }

    /**
     * Parse String to double safely
     */
    public static double parseDoubleSafe(String val) {
        try {
            // "NaN" parses and is returned as NaN, because it fails the whole-number test.
            if (isMeaningful(val)) {
                // The long cast clamps very large whole values: "1e20" returns
                // 9.223372036854776E18.
                double parsedVal = Double.parseDouble(val.replaceAll("\\s+", ""));
                // All whitespace is stripped first, so " 1 2.5 " parses as 12.5. Whole values go
                // through a long cast and back, and infinite values skip the cast. Any failure or
                // placeholder input returns 0.0.
                return (parsedVal == Math.floor(parsedVal)) && !Double.isInfinite(parsedVal) ? (long) parsedVal : parsedVal;
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
        return 0.0;
    }

    /**
     * Safe parse String to long
     */
    public static long parseLongSafe(String val) {
        try {
            if (isMeaningful(val)) {
                // Long.parseLong accepts no spaces or decimals. " 42 " is logged and returns 0L,
                // unlike parseDoubleSafe, which strips whitespace.
                return Long.parseLong(val);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return 0L;
    }

    /**
     * Prefix a relative path with the base URL
     */
    public static String toAbsoluteUrl(String legacyUrl) {
        if (isMeaningful(legacyUrl)) {
            if (!legacyUrl.contains("http://") && !legacyUrl.contains("https://")) {
                // Exactly one slash is put between base and path, so "img/a.png" and "/img/a.png"
                // both become base + "/img/a.png".
                if (legacyUrl.startsWith("/")) {
                    legacyUrl = ApplicationController.getInstance().getBaseUrl() + legacyUrl;
                } else {
                    legacyUrl = ApplicationController.getInstance().getBaseUrl() + "/" + legacyUrl;
                }
            }
        }

        return legacyUrl;
    }

    /**
     * Unregister the Firebase installation in background
     */
    public static class GCMUnregister extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // delete returns a Firebase Task and starts the removal. This method does not wait
                // for it, so failures after the call starts are not seen here.
                FirebaseInstallations.getInstance().delete();
            } catch (Exception e) {
                LoggerManager.getInstance().logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Get notification label
     */
    public static String getNotificationLabel(String notificationCategory) {
        // Compares case-insensitively with fixed category codes; "ROASTER" maps to "Roster" and
        // "BUS" to "Cab". A null category throws a NullPointerException.
        if (notificationCategory.equalsIgnoreCase("BOARD")) {
            return "Attendance - Board";
        } else if (notificationCategory.equalsIgnoreCase("LOCATIONREACHED")) {
            return "Location Reached";
        } else if (notificationCategory.equalsIgnoreCase("DROPBOARDINGREMINDER")) {
            return "Drop Boarding Reminder";
        } else if (notificationCategory.equalsIgnoreCase("DROPDEBOARDINGREMINDER")) {
            return "Drop De-Boarding Reminder";
        } else if (notificationCategory.equalsIgnoreCase("PICKUPBOARDINGREMINDER")) {
            return "Pickup Boarding Reminder";
        } else if (notificationCategory.equalsIgnoreCase("PICKUPDEBOARDINGREMINDER")) {
            return "Pickup De-Boarding Reminder";
        } else if (notificationCategory.equalsIgnoreCase("UNBOARD")) {
            return "Attendance - De-Board";
        } else if (notificationCategory.equalsIgnoreCase("TRIPGUIDELINES")) {
            return "Trip guidelines";
        } else if (notificationCategory.equalsIgnoreCase("ADHOCDECLINE")) {
            return "Adhoc Decline";
        } else if (notificationCategory.equalsIgnoreCase("ADHOCAPPROVE")) {
            return "Adhoc Approve";
        } else if (notificationCategory.equalsIgnoreCase("ADHOCVEHICLE")) {
            return "Adhoc Vehicle";
        } else if (notificationCategory.equalsIgnoreCase("ADHOC-CAB-REQUEST")) {
            return "Adhoc cab request";
        } else if (notificationCategory.equalsIgnoreCase("CAB-REQUEST")) {
            return "Cab request";
        } else if (notificationCategory.equalsIgnoreCase("ROASTER")) {
            return "Roster";
        } else if (notificationCategory.equalsIgnoreCase("CABREQAPPROVE")) {
            return "Cab request approve";
        } else if (notificationCategory.equalsIgnoreCase("CABREQEXPIRE")) {
            return "Cab request expire";
        } else if (notificationCategory.equalsIgnoreCase("CABREQDELETE")) {
            return "Cab request delete";
        } else if (notificationCategory.equalsIgnoreCase("VEHICLEREACHED")) {
            return "Vehicle reached";
        } else if (notificationCategory.equalsIgnoreCase("MODULEACTION")) {
            return "Module action";
        } else if (notificationCategory.equalsIgnoreCase("COMPANYPOLICY")) {
            return "Company policy";
        } else if (notificationCategory.equalsIgnoreCase("Token Generated")) {
            return "Token generated";
        } else if (notificationCategory.equalsIgnoreCase("BUS")) {
            return "Cab";
        } else if (notificationCategory.equalsIgnoreCase("ADDRESS-CHANGE")) {
            return "Address change";
        } else if (notificationCategory.equalsIgnoreCase("OFFICE-CHANGE")) {
            return "Office Address change";
        } else if (notificationCategory.contains("Adoc")) {
            return notificationCategory.replace("Adoc", "Adhoc");
        } else {
            return notificationCategory;
        }
    }

    /**
     * Round double to 2 decimals
     */
    public static double roundTo2Decimals(Double val) {
        try {
            // A null Double throws while unboxing, and the catch returns 0.0.
            double tempDouble = BigDecimal.valueOf(val).doubleValue();
            // Locale.ROOT keeps a dot as the decimal separator so parseDouble can read the text
            // back. 3.14159 becomes "3.14", then 3.14.
            return Double.parseDouble(String.format(Locale.ROOT, "%.2f", tempDouble));
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
        return 0.0;
    }


    /*****************************************
     * Generic
     *****************************************/


    /**
     * Ask for confirmation, then log out
     */
    public static void confirmLogout(FragmentActivity activity) {
        // Only onInputConfirmed triggers logout. The onPositiveClick body is empty.
        DialogUtils.getInstance().showConfirmationDelayed(
                activity, "Logout", "Are you sure you want to logout?", new AlertDialogListener() {
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onInputConfirmed(String data) {
                        logout(activity);
                    }
                }
        );
    }

    public static void logout(FragmentActivity activity) {
        PreferenceHelper instance = PreferenceHelper.getInstance();
        // The presenter's callback goes to onLogoutResult, so the steps below run at once without
        // waiting for its result.
        LogoutPresenter logoutPresenter = new LogoutPresenter((status, isLoggedOut, result) -> {
            Commonutils.onLogoutResult(status, isLoggedOut, result);
        });
        logoutPresenter.logout();

        // The SSO email is read before clearPrefAll and written back afterwards, so it survives
        // the wipe.
        String previousSSOLoginEmail = instance.getSSOLoginEmail();

        // The logged-in flag is set false before the full clear.
        PreferenceHelper.getInstance().setIsLoggedIn(false);
        PreferenceHelper.getInstance().clearPrefAll();

        // Keep SSO email for future logins after logout
        instance.setSSOLoginEmail(previousSSOLoginEmail);
        RuntimePreferenceHelper.getInstance().setIsFromAlreadyLoggedOut(true);

        // Deletes the Firebase installation on a background thread.
        new GCMUnregister().execute();

        Intent intent = new Intent(activity, LoginActivityNew.class);
        // NEW_TASK together with CLEAR_TASK makes the login screen the root of a fresh task. The
        // current task is finished and removed just before, and this activity still serves as the
        // context for the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finishAndRemoveTask();
        activity.startActivity(intent);
    }

    /**
     * Navigate user to proper screen (Login / Dashboard / Policy / Stepper)
     */
    public static void navigateToStartScreen(FragmentActivity activity, Bundle extras) {
        // Defaults to the login screen. A logged-in user gets the drawer screen unless a flag
        // below picks another.
        Intent intent = new Intent(activity, LoginActivityNew.class);
        if (PreferenceHelper.getInstance().getIsLoggedIn()) {
            intent = new Intent(activity, NavigationDrawerActivity.class);

            // Order for logged-in users: policy acceptance, then the first-login stepper, then an
            // expired password not yet changed. When only the SOS flag is set, the password check
            // still applies; otherwise the drawer screen stays.
            if (Commonutils.isPolicyUpdateRequired()) {
                if (PreferenceHelper.getInstance().isRequiredAcceptancePolicy()) {
                    intent = new Intent(activity, MainCompanyPolicyActivity.class);
                } else if (PreferenceHelper.getInstance().getIsFirstTimeLoggedInForUpdate()) {
                    intent = new Intent(activity, StepperActivity.class);
                } else if (!PreferenceHelper.getInstance().isExpiryPasswordChanged()) {
                    intent = new Intent(activity, ChangePasswordActivity.class);
                }
            } else if (!PreferenceHelper.getInstance().isExpiryPasswordChanged()) {
                intent = new Intent(activity, ChangePasswordActivity.class);
            }
        }
        // from_splash is always set. The caller's extras are merged afterwards, so a bundle with
        // the same key overrides it.
        intent.putExtra("from_splash", true);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The caller is finished after starting the next screen, so Back does not return to it.
        activity.finish();

    }

    /**
     * Returns a raw List of template names in input order. An empty input gives an empty list,
     * null names are kept, and a null list throws.
     */
    public static List getTemplateNames(List<LateOnboardingReasonModel> reasonModelList) {
        List<String> templates = new ArrayList<>();
        for (int k = 0; k < reasonModelList.size(); k++) {
            LateOnboardingReasonModel model = reasonModelList.get(k);
            templates.add(model.getTemplateName());
        }
        return templates;
    }

    /**
     * Same as getTemplateNames, but collects the SOS reason names.
     */
    public static List getSosReasonNames(List<SOSReasonModel> reasonModelList) {
        List<String> templates = new ArrayList<>();
        for (int k = 0; k < reasonModelList.size(); k++) {
            SOSReasonModel model = reasonModelList.get(k);
            templates.add(model.getSosReasonName());
        }
        return templates;
    }

    /**
     * Takes the message first and the context second, the reverse of showSnackbar, which it calls.
     */
    public static void showMessage(String message, Context context) {
        if (context == null || context.getPackageName() == null) {
            return;
        }
        Commonutils.showSnackbar(context, message);
    }

    /**
     * For trip type 3 the sub-type decides the label: 2 medical, 3 special, 4 spot rental, 5 late
     * stay, anything else normal. Types 1, 2 and 5 have fixed labels, and every other type gives
     * "N/A".
     */
    public static String getTripTypeLabel(int tripType, int subType) {
        if (tripType == 3) {
            if (3 == subType) {
                return "Adhoc Special";
            } else if (2 == subType) {
                return "Adhoc Medical";
            } else if (4 == subType) {
                return "Adhoc Spot Rental";
            } else if (5 == subType) {
                return "Adhoc Late Stay";
            } else {
                return "Adhoc Normal";
            }
        } else if (tripType == 1) {
            return "Schedule";
        } else if (tripType == 5) {
            return "Shuttle";
        } else if (tripType == 2) {
            return "Shift";
        } else {
            return "N/A";
        }
    }

    /**
     * Cache for getScaledIcon, filled on the first successful build.
     */
    static Bitmap scaledBitmap;

    public static Bitmap getScaledIcon() {
        // Returns the cached bitmap when one exists, so the resources are read only once.
        if (scaledBitmap != null) {
            return scaledBitmap;
        }
        int width, height;
        // The cast expects a BitmapDrawable. If the drawable is null the cache stays empty, null
        // is returned, and the next call tries again.
        BitmapDrawable bitmapdraw = (BitmapDrawable) ContextCompat.getDrawable(ApplicationController.getAppContext(), R.drawable.n0);
        if (bitmapdraw != null) {
            Bitmap iconBitmap = bitmapdraw.getBitmap();
            height = (int) ApplicationController.getAppContext().getResources().getDimension(com.intuit.sdp.R.dimen._28sdp); // Custom height
            width = (int) ApplicationController.getAppContext().getResources().getDimension(com.intuit.sdp.R.dimen._18sdp); // Custom width
            // Scales to the _18sdp width and _28sdp height in pixels. With filter set to false,
            // scaling uses nearest-neighbour sampling.
            scaledBitmap = Bitmap.createScaledBitmap(iconBitmap, width, height, false);
        }
        return scaledBitmap;
    }
}
