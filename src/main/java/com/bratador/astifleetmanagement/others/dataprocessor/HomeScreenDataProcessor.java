/*
 * Decides which home-screen alert dialog to show and shows it: unblock request, password expiry,
 * DND or Aarogya Setu. The show paths and shouldShowPasswordAlert first ask
 * hasPendingBlockingDialogs, so a required policy acceptance, a first-login update or any visible
 * DialogFragment holds the others back. The password expiry state comes from isDateWithinDays
 * applied to two stored day counts. The static preferenceHelper is assigned only inside
 * getInstance, so getInstance must have run before any code that reads it, including the static
 * result handlers.
 */
package com.bratador.astifleetmanagement.others.dataprocessor;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.ChangePasswordActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;
import com.bratador.astifleetmanagement.view.fragments.UnBlockRequestDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Pair;

public class HomeScreenDataProcessor {
    private static HomeScreenDataProcessor instance = null;
    public static String logTag = "HomeScreenDataProcessor";
    public static PreferenceHelper preferenceHelper;
    /**
     * Set when the unblock dialog is shown and not reset anywhere in this class, so
     * shouldShowUnblockNcNs stops offering that dialog for the life of the singleton.
     */
    public boolean unblockRequested;
    /**
     * Set by showPasswordExpiryDialog; once it is true, shouldShowPasswordAlert returns false.
     */
    public boolean passwordExpiryAlertShown;

    public static HomeScreenDataProcessor getInstance() {
        if (instance == null) {
            instance = new HomeScreenDataProcessor();
            preferenceHelper = PreferenceHelper.getInstance();
        }
        return instance;
    }

    public static String getDndMessage() {
        String dndMessage = PreferenceHelper.getInstance().getDndActivateMsg();
        // fall back to the default message when the stored one is missing or unexpected

        if (!Commonutils.isMeaningful(dndMessage) || !dndMessage.contains("Enable DND exception")) {
            dndMessage = ApplicationController.getAppContext().getString(R.string.dnd_alert);
        }
        return dndMessage;
    }

    public void showUnblockRequestDialog(final FragmentActivity fragmentActivity, final ObjectViewClickListener objectViewClickListener) {

        try {
            unblockRequested = true;
            UnBlockRequestDialogFragment.showDialog(fragmentActivity, objectViewClickListener);
        } catch (Exception ex) {
            LoggerManager.getInstance().reportException(ex);
        }

    }

    /**
     * Returns true when today plus days falls on or before today, that is, when days is zero or
     * negative. Today is reset to midnight by a format-and-parse round trip, shifted by days, then
     * round-tripped through MM-dd-yyyy. For days 0 both sides describe today's midnight and match
     * through their string form. For -1 the date is before today. For 1 it is tomorrow, so the
     * result is false.
     */
    public boolean isDateWithinDays(int days) {
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String strDate = sdf.format(calendar.getTime());
        try {
            calendar.setTime(sdf.parse(strDate));
        } catch (ParseException e) {
            LoggerManager.getInstance().logException(e);
        }
        calendar.add(Calendar.DATE, days);

        sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        strDate = sdf.format(calendar.getTime());
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1); //to set it to previous day

        Calendar currentCal = Calendar.getInstance();

        // Milliseconds are not cleared; the toString comparison below ignores them because it
        // shows only whole seconds.
        currentCal.set(Calendar.HOUR, 0);
        currentCal.set(Calendar.MINUTE, 0);
        currentCal.set(Calendar.SECOND, 0);

        currentCal.set(Calendar.HOUR_OF_DAY, 0);

        try {

            Date date = sdf.parse(strDate);
            String currentDateStr = currentCal.getTime().toString();
            if (date != null) {
                if (date.before(currentCal.getTime()) || currentDateStr.equalsIgnoreCase(date.toString())) {
                    return true;
                } else {
                    return false;
                }

            }

        } catch (ParseException e) {
            return false;
        }

        return false;
    }

    /**
     * method to check if we should (go ahead) and show password expiry alert
     */
    public synchronized boolean shouldShowPasswordExpiryAlert(FragmentActivity fragmentActivity) {
        // Goes ahead only for non-SSO users with an activity, and only when the second element of
        // getPasswordExpiryState is true. If the alert was marked shown before, it goes ahead
        // again only after 8,640,000 ms (2.4 hours) since the last recorded showing. Going ahead
        // also resets the expiry-password-changed preference to false.
        boolean shouldShowPasswordExpiryAlert = false;
        if (!preferenceHelper.isSSO_USER() && fragmentActivity != null) {
            if ((Boolean) getPasswordExpiryState().getSecond()) {
                boolean shouldGoAhead = !preferenceHelper.getChangePassExpryAdncAlertShown();
                if (!shouldGoAhead) {
                    long millisPassExpryChecked = preferenceHelper.getLastChangePassExpryAdncAlertTimeShown();
                    boolean isReminderIntervalPassed = System.currentTimeMillis() - millisPassExpryChecked >= 8640000L;
                    if (isReminderIntervalPassed)
                        shouldGoAhead = true;
                }
                if (shouldGoAhead) {
                    preferenceHelper.setIsExpiryPasswordChanged(false);
                    shouldShowPasswordExpiryAlert = true;
                }
            }
        }
        return shouldShowPasswordExpiryAlert;
    }

    public boolean hasPendingBlockingDialogs(FragmentActivity fragmentActivity) {
        return preferenceHelper.isRequiredAcceptancePolicy()
                || preferenceHelper.getIsFirstTimeLoggedInForUpdate()
                || hasVisibleDialogFragment(fragmentActivity);
    }

    public boolean isAarogyaSetuRequired() {
        return ModuleManager.getInstance().isModuleEnabled("ArogyaSetu") && !Commonutils.isPackageInstalled("nic.goi.aarogyasetu");
    }

    boolean hasVisibleDialogFragment(FragmentActivity fragmentActivity) {
        // Scans every fragment of the activity's support fragment manager and stops at the first
        // visible DialogFragment.
        for (Fragment fragment : fragmentActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a raw Pair of (expired, shouldLogout). A stored day count counts as reached when it
     * is zero or negative. The first element is true if either count is reached, and the second
     * only if both are. Expiry 0 and alert days 3 give (true, false); -2 and -1 give (true, true).
     */
    public Pair getPasswordExpiryState() {
        boolean isExpiredPassword = false;
        boolean shouldLogout = false;
        Log.d(logTag, "isExpiredPassword: " + PreferenceHelper.getInstance().getPasswordExpiry() + "'''''''''''" + PreferenceHelper.getInstance().getPasswordExpiryAlertDays());

        boolean isExpiredDate = isDateWithinDays(PreferenceHelper.getInstance().getPasswordExpiry());

        boolean isLogoutExpiredDate = isDateWithinDays(PreferenceHelper.getInstance().getPasswordExpiryAlertDays());

        if (isExpiredDate)
            isExpiredPassword = true;
        if (isLogoutExpiredDate)
            isExpiredPassword = true;
        if (isExpiredDate && isLogoutExpiredDate)
            shouldLogout = true;

        return new Pair<>(isExpiredPassword, shouldLogout);
    }

    public boolean shouldShowUnblockNcNs() {
        return !unblockRequested && isNcNsBlockPending();
    }

    public boolean isNcNsBlockPending() {
        try {
            boolean isRequiredToUnblockNcNs = preferenceHelper.isRequiredToUnblockNcNs();
            Integer nsBlockEmpId = preferenceHelper.getNcNsBlockedId();
            boolean requestUnderUnblockNcNs = preferenceHelper.isRequestUnderUnblockNcNs();
            // A null blocked id fails on unboxing; the NullPointerException is caught below and
            // reported, and the method returns false.
            return isRequiredToUnblockNcNs && nsBlockEmpId > 0 && !requestUnderUnblockNcNs;
        } catch (Exception ex) {
            LoggerManager.getInstance().reportException(ex);
        }
        return false;
    }

    public boolean shouldShowPasswordAlert(FragmentActivity fragmentActivity) {
        if (hasPendingBlockingDialogs(fragmentActivity)) {
            return false;
        }
        // This call runs before the login checks, so its preference reset happens even when the
        // result below is false.
        boolean isShouldShowPassExp = getInstance().shouldShowPasswordExpiryAlert(fragmentActivity);
        // Both accepted branches use the same test. Only a user who is not logging in for the
        // first time and is marked as coming from an earlier logout gets false outright.
        if (preferenceHelper.getIsFirstTimeLoggedIn()) {
            return !preferenceHelper.isSSO_USER() && !passwordExpiryAlertShown && isShouldShowPassExp;

        } else if (!RuntimePreferenceHelper.getInstance().getIsFromAlreadyLoggedOut()) {
            return !preferenceHelper.isSSO_USER() && !passwordExpiryAlertShown && isShouldShowPassExp;
        }
        return false;
    }


    public void showAarogyaSetuDialog(FragmentActivity activity) {
        // A positive answer opens the Play Store for the same package name that
        // isAarogyaSetuRequired checks.
        if (!hasPendingBlockingDialogs(activity)) {
            String msg = "Please Install Aarogya Setu App to help the govt. to be well informed during this pandemic.";
            String title = "Aarogya Setu";
            DialogUtils.getInstance().showConformationDialogWithListener(activity, title, msg, ConformationDialogFragment.DialogType.AROGYA_SETU_APP, result -> {
                handleAarogyaSetuResult(activity, result);
            });
        }
    }

    private static void handleAarogyaSetuResult(FragmentActivity activity, Object result) {
        if (result instanceof Boolean) {
            if ((Boolean) result) {
                Commonutils.openPlayStore(activity, "nic.goi.aarogyasetu");
            }
        }
    }

    public void showDndDialog(NavigationDrawerActivity activity) {
        if (!hasPendingBlockingDialogs(activity) && !PreferenceHelper.getInstance().isRecentlyShowedDnd()) {
            DialogUtils.getInstance().showConformationDialogWithListener(activity, activity.getString(R.string.dnd_alert_title), HomeScreenDataProcessor.getDndMessage(), ConformationDialogFragment.DialogType.DND_ALERT, result -> handleDndResult(activity, result));
        }
    }

    /**
     * Without internet only a toast is shown and the result is ignored. When connected, true
     * fetches the SOS details, false does nothing extra, and any non-Boolean result clears the
     * activate-SOS requirement. Every connected case ends with a DND check.
     */
    private static void handleDndResult(NavigationDrawerActivity activity, Object result) {
        if (Commonutils.isInternetConnected()) {
            if (result instanceof Boolean) {
                if ((Boolean) result) {
                    activity.geoSOSDetails();
                }
            } else {
                preferenceHelper.setRequiredToAcivateSOS(false);
            }
            ApplicationController.getInstance().checkDndActive();
        } else {
            Commonutils.showToast(activity, activity.getString(R.string.no_internet_connection));
        }
    }

    public void showPasswordExpiryIfNeeded(FragmentActivity fragmentActivity, boolean isSettingsScreen) {
        if (!preferenceHelper.isSSO_USER()) {
            showPasswordExpiryDialog(fragmentActivity, isSettingsScreen);
        }
    }

    /**
     * Records the showing, sets passwordExpiryAlertShown and the last-checked time before any
     * dialog appears, so a failure while showing still counts as shown. A positive day count such
     * as 5 gives "Your password will expire in 5days..." and a confirm opens
     * ChangePasswordActivity. Zero or less shows the expired message and marks the alert as shown
     * in preferences, and a confirm also finishes the current activity.
     */
    private void showPasswordExpiryDialog(FragmentActivity fragmentActivity, boolean isSettingsScreen) {
        try {
            if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                int passwordExpiryDays = PreferenceHelper.getInstance().getPasswordExpiry();
                PreferenceHelper.getInstance().setLastChangePassExpryAdncAlertTimeShown();
                passwordExpiryAlertShown = true;
                preferenceHelper.setCheckLastTimePassExpryTimeChecked();
                if (passwordExpiryDays > 0) {
                    String messasge = "Your password will expire in " + passwordExpiryDays + "days.  Click here to change now.";
                    ConformationDialogFragment.showDialog(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getString(R.string.password_expiry_title),
                            messasge, ConformationDialogFragment.DialogType.PASSWORD_DIALOG, result -> openChangePasswordOnConfirm(fragmentActivity, result));
                } else {
                    String message = fragmentActivity.getString(R.string.password_expired_message);
                    PreferenceHelper.getInstance().setChangePassExpryAdncAlertShown(true);
                    ConformationDialogFragment.showDialog(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getString(R.string.password_expiry_title),
                            message, ConformationDialogFragment.DialogType.PASSWORD_EXPIRED_DIALOG, result -> openChangePasswordAndFinish(fragmentActivity, result));

                }
            }
        } catch (Exception ex) {
            LoggerManager.getInstance().reportException(ex);
        }
    }

    private static void openChangePasswordOnConfirm(FragmentActivity fragmentActivity, Object result) {
        if (result instanceof Boolean) {
            if ((Boolean) result) {
                Intent intent = new Intent(fragmentActivity, ChangePasswordActivity.class);
                fragmentActivity.startActivity(intent);
            }
        }
    }

    /**
     * Finishing after starting ChangePasswordActivity removes the current activity, so back
     * navigation does not return to it.
     */
    private static void openChangePasswordAndFinish(FragmentActivity fragmentActivity, Object result) {
        if (result instanceof Boolean) {
            if ((Boolean) result) {
                Intent intent = new Intent(fragmentActivity, ChangePasswordActivity.class);
                fragmentActivity.startActivity(intent);
                fragmentActivity.finish();
            }
        }
    }
}
