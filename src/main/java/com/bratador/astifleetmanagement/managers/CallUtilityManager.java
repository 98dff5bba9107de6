/*
 * Places calls to a trip's driver, either as an in-app VoIP call through PtoPCallBuilder or by
 * dialing a fixed number with an encoded trip or plan payload. requestCallConfirmation validates
 * the trip, stores the call type, ids and trip type in instance fields, and shows a bottom sheet.
 * On confirm, startPtoPCall picks VoIP or dialing. Dialing goes dialEncodedNumber → placeCall →
 * startCallIntent, with a SIM chooser when two subscriptions are active. setActivityLauncher must
 * run before a VoIP call so the builder gets the launcher. onCallActivityResult reads the stored
 * fields to offer a plain dial after a connect timeout.
 */
package com.bratador.astifleetmanagement.managers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elsafen.voip.PtoPCallBuilder;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.RequestPermissionHandler;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.CallConformationBottomSheetFragment;

import java.util.List;
import java.util.Locale;

public class CallUtilityManager {
    public static int CALL_TYPE_DIRECT = 1;
    public static int CALL_TYPE_PTOP = 2;
    public static int CALL_CODE_PREFIX = 2;
    ActivityResultLauncher activityLauncher;
    String dialogMessage;
    private int callType;
    private int runningPlanId;
    private int runningTripId;
    private int tripType;

    public static void dialEncodedNumber(FragmentActivity activity, int callType, int planId, String tripType) {
        // An int has at most ten digits, so a non-negative id always fills exactly ten characters
        // after zero padding.
        String paddedId = String.format(Locale.ENGLISH, "%010d", Integer.valueOf(planId));
        // Prefix, call type, trip type and padded id are joined, then "#" is appended. With
        // call type 2, trip type "7" and plan 42, this gives "2270000000042#".
        String encodedPayload = "" + CALL_CODE_PREFIX + callType + tripType + paddedId + "#";
        // The payload goes after a fixed number and separator; placeCall then decides which SIM
        // places it.
        CallUtilityManager.placeCall(activity, "+910000000000,3," + encodedPayload);
    }

    public static void placeCall(FragmentActivity activity, String callNumber) {
        try {
            Log.d("CallUtilityManager", "callNumber" + callNumber);
            // Without READ_PHONE_STATE the subscription list can't be read, so the user is warned
            // and the call still goes out on slot 0.
            if (!RequestPermissionHandler.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
                Commonutils.showSnackbar(activity, "Couldn't make a call due to security reasons");
                CallUtilityManager.startCallIntent(activity, 0, callNumber);
                return;
            }
            final SubscriptionManager subscriptionManager =
                    (SubscriptionManager) activity.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

            // If this returns null, the loop below throws and the generic handler dials on slot 0.
            List<SubscriptionInfo> subList = subscriptionManager.getActiveSubscriptionInfoList();

            String sim1Iccid = null;
            String sim2Iccid = null;
            int index = -1;
            // The first subscription's ICCID goes to sim1Iccid and every later one overwrites
            // sim2Iccid, so with three active subscriptions sim2Iccid holds the third.
            for (SubscriptionInfo info : subList) {
                index++;
                if (index == 0) {
                    sim1Iccid = info.getIccId();
                } else {
                    sim2Iccid = info.getIccId();
                }
            }

            if (sim1Iccid != null && sim2Iccid != null) {
                // Dual SIM → show dialog
                DialogUtils.getInstance().showSimSelectionDialog(activity,
                        null,
                        null,
                        v -> {
                            // The dialog hands back the chosen slot as an Object;
                            // callWithSelectedSim unboxes it as an Integer slot index.
                            CallUtilityManager.callWithSelectedSim(activity, callNumber, v);
                        });
            } else {
                // Single SIM → dial directly
                CallUtilityManager.startCallIntent(activity, 0, callNumber);
            }

        } catch (SecurityException e) {
            // Both handlers still dial on slot 0, so a failure while detecting SIMs never stops
            // the call; the security case also tells the user.
            LoggerManager.getInstance().logException(e);
            Commonutils.showSnackbar(activity, "Couldn't make a call due to security reasons");
            CallUtilityManager.startCallIntent(activity, 0, callNumber);
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
            CallUtilityManager.startCallIntent(activity, 0, callNumber);
        }
    }

    /**
     * The VoIP-or-dial choice is made here, when the user confirms, so a network change after the
     * sheet opened still counts.
     */
    private void startPtoPCall(boolean p2PCallEnabledForTrip, int upcomingCallType, int tripId, int upcomingPlanId, FragmentActivity activity, String tripType, String userName, String participantId, String participantName, Object slot) {
        if (ConnectionDetector.isNetworkAvailable() && p2PCallEnabledForTrip) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            // The launcher comes from setActivityLauncher; userName, participantId and
            // participantName are filled from the arguments exactly as requestCallConfirmation
            // passes them.
            PtoPCallBuilder callManager = new PtoPCallBuilder.Builder(activity)
                    .withUserId(preferenceHelper.getEmployeeId())
                    .withUserName(userName)
                    .withParticipantId(participantId)
                    .withParticipantName(participantName)
                    .withTripId(tripId)
                    .withTripType(Commonutils.parseIntSafe(tripType))
                    .withPlanId(upcomingPlanId)
                    .withCallerType(2)
                    .withLauncher(activityLauncher)
                    .build();
            callManager.startCall(true);
        } else {
            // For CALL_TYPE_PTOP the trip id is encoded, otherwise the plan id: call type 2 with
            // trip 15 and plan 42 dials with 15.
            dialEncodedNumber(activity, upcomingCallType, upcomingCallType == CALL_TYPE_PTOP ? tripId : upcomingPlanId, tripType);
        }
    }

    /**
     * The slot Object is unboxed straight to an int slot index for the intent extras and the
     * phone-account lookup.
     */
    private static void callWithSelectedSim(FragmentActivity activity, String callNumber, Object slot) {
        CallUtilityManager.startCallIntent(activity, (Integer) slot, callNumber);
    }

    /**
     * Rebuilds the encoded number and re-enters placeCall, so SIM selection happens there.
     */
    private static void dialWithSelectedSlot(FragmentActivity activity, int callType, int planId, String tripType, Object slot) {
        dialEncodedNumber(activity, callType, planId, tripType);
    }

    private static void startCallIntent(Context context, int simSlotIndex, String callNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // NEW_TASK is needed because the context here may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("tel", callNumber, null));
        try {
            final TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // Slot extras and the phone account are added only with READ_PHONE_STATE, which
            // getCallCapablePhoneAccounts requires; without it the intent dials on the system
            // default.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                final List<PhoneAccountHandle> callCapablePhoneAccounts = telecomManager.getCallCapablePhoneAccounts();
                intent.putExtra("com.android.phone.force.slot", true);
                intent.putExtra("Cdma_Supp", true);

                // Different dialers read the chosen SIM slot from different extras
                for (String key : CallUtilityManager.SIM_SLOT_EXTRAS) {
                    intent.putExtra(key, simSlotIndex);
                }
                if ((callCapablePhoneAccounts != null) && (!callCapablePhoneAccounts.isEmpty())) {
                    // The handle is picked by list position. Slot 1 with only one account throws,
                    // the catch logs it, and the call still starts with the slot extras but no
                    // handle.
                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, callCapablePhoneAccounts.get(simSlotIndex));
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        } finally {
            try {
                // Runs in finally so the call is attempted even if building the extras failed; a
                // missing CALL_PHONE grant ends up as the SecurityException below.
                context.startActivity(intent);
            } catch (SecurityException e) {
                Commonutils.showSnackbar(context, "Couldn't make a call due to security reasons,Please Allow call permissions.");
                LoggerManager.getInstance().logException(e);
            } catch (RuntimeException e) {
                Commonutils.showSnackbar(context, "Couldn't make a call due to security reasons");
                LoggerManager.getInstance().logException(e);
            }


        }

    }

    /**
     * Used for the timeout retry. Confirming here always dials the encoded number and never tries
     * VoIP again.
     */
    private static void showCallConfirmation(FragmentActivity activity, int callType, int planId, String tripType, String confirmationMessage) {
        DialogFragment dialogFragment = CallConformationBottomSheetFragment.show(activity.getString(R.string.call_confirmation_title), confirmationMessage, object -> dialWithSelectedSlot(activity, callType, planId, tripType, object));
        try {
            // Errors from showing the sheet are only logged, so no call prompt appears.
            dialogFragment.show(activity.getSupportFragmentManager(), CallConformationBottomSheetFragment.TAG);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Joins a call by room UUID with the application context and the stored employee identity. No
     * launcher is passed to the builder.
     */
    public void placeDirectPtoPCall(String callText, String roomUuid, long timeLimit) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        PtoPCallBuilder callManager = new PtoPCallBuilder.Builder(ApplicationController.getInstance())
                .withUserId(preferenceHelper.getEmployeeId())
                .withUserName(preferenceHelper.getEmployeeName())
                .withCallerType(2)
                .withRoomUuid(roomUuid)
                .withTimestamp(timeLimit)
                .withParticipantName(callText)
                .build();
        callManager.startCall(false);
    }

    /**
     * Rejects negative plan ids and a blank trip type or driver name before anything is stored or
     * shown.
     */
    public void requestCallConfirmation(FragmentActivity activity, int callType, int planId, int tripId, String tripType, String driverName, boolean p2PCallEnabledForTrip) {
        if (planId < 0 || !Commonutils.isMeaningful(tripType) || !Commonutils.isMeaningful(driverName)) {
            Commonutils.showSnackbar(activity, "Driver and Vehicle details are not yet allocated to this planned trip to call");
            return;
        }
        String employeeName = PreferenceHelper.getInstance().getEmployeeName();
        String employeeId = PreferenceHelper.getInstance().getEmployeeId();
        // These fields are read later by onCallActivityResult to rebuild the dial after a timeout;
        // each new request overwrites them.
        this.callType = callType;
        this.runningPlanId = planId;
        this.runningTripId = tripId;
        this.tripType = Commonutils.parseIntSafe(tripType);
        String title = activity.getString(R.string.call_confirmation_title);
        // Offline with P2P enabled gets a separate message because confirming will fall back to
        // dialing.
        if (!ConnectionDetector.isNetworkAvailable() && p2PCallEnabledForTrip) {
            dialogMessage = activity.getString(R.string.p2p_call_offline_message);
        } else {
            dialogMessage = activity.getString(R.string.call_confirmation_message);
        }
        // The driver name is appended in bold after two HTML line breaks to whichever message was
        // chosen.
        dialogMessage += ("<br/><br/><b>" + driverName + "</b>");

        // The lambda captures the arguments, not the fields, so a later request that overwrites
        // the fields does not change this pending call.
        DialogFragment dialogFragment = CallConformationBottomSheetFragment.show(title, dialogMessage, object -> startPtoPCall(p2PCallEnabledForTrip, callType, tripId, planId, activity, tripType, employeeName, employeeId, driverName, object));
        try {
            dialogFragment.show(activity.getSupportFragmentManager(), CallConformationBottomSheetFragment.TAG);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Call type is always CALL_TYPE_PTOP here, so a dial fallback encodes the running trip id.
     */
    public void callRunningTripDriver(FragmentActivity activity) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        int upcomingCallType = CallUtilityManager.CALL_TYPE_PTOP;
        int upcomingPlanId = preferenceHelper.getRunningPlanId();
        int upcomingTripId = preferenceHelper.getRunningTripId();
        String upcomingTripType = preferenceHelper.getRunningTripType();
        String driverName = preferenceHelper.getDriverName();
        boolean p2PCallEnabledForTrip = preferenceHelper.isP2PCallEnabledForTrip();
        requestCallConfirmation(activity, upcomingCallType, upcomingPlanId, upcomingTripId, upcomingTripType, driverName, p2PCallEnabledForTrip);
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public CallUtilityManager setActivityLauncher(ActivityResultLauncher activityLauncher) {
        this.activityLauncher = activityLauncher;
        return this;
    }

    public void onCallActivityResult(ActivityResult result, FragmentActivity activity) {
        // Only result code 5001 is handled; every other result is ignored.
        if (result.getResultCode() == 5001) {
            Log.d("USER_ID", "RESULT_TIMEOUT_TO_CONNECT_CALL");
            String confirmationText = activity.getString(R.string.call_connect_timeout_message);
            int callType = this.callType;
            // With stored call type 2, trip 15 and plan 42, callingId is 15; any other call type
            // gives 42.
            int callingId = callType == CallUtilityManager.CALL_TYPE_PTOP ? runningTripId : runningPlanId;
            // tripType was stored as an int, so it is turned back into a string for the encoded
            // payload.
            showCallConfirmation(activity, callType, callingId, "" + tripType, confirmationText);
        }
    }

    /**
     * startCallIntent writes the same slot index under every key, so order does not matter.
     */
    public static final String[] SIM_SLOT_EXTRAS = {
            "extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "subscription",
            "Subscription",
            "phone",
            "com.android.phone.DialingMode",
            "simSlot",
            "slot_id",
            "simId",
            "simnum",
            "phone_type",
            "slotId",
            "slotIdx"
    };
}
