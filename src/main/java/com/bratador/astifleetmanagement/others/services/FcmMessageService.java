/*
 * Turns each incoming Firebase Cloud Messaging message into local notifications and background
 * data refreshes, choosing the action from the data payload's "NotificationType" value.
 * onMessageReceived first assigns preferenceHelper, basePresenter and tripCabPresenter, and the
 * private helpers read those fields, so they only work after it has run in the same instance. Each
 * type branch may refresh trip data, re-fetch base data or manager pending requests, then hands
 * title, message and image to a per-kind notification manager; unmatched types fall into a generic
 * alert. Whatever the branch, the finally block resets the sync time, bumps the stored
 * notification counter and fetches notifications. onNewToken stores a rotated token and asks
 * FirebaseValidator to refresh it.
 */
package com.bratador.astifleetmanagement.others.services;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.exceptions.HighLevelException;
import com.bratador.astifleetmanagement.exceptions.LowLevelException;
import com.bratador.astifleetmanagement.interfaces.BaseActivityDataListener;
import com.bratador.astifleetmanagement.interfaces.ManagerPendingRequestsDataListener;
import com.bratador.astifleetmanagement.managers.AddressPushManager;
import com.bratador.astifleetmanagement.managers.CabRequestPushManager;
import com.bratador.astifleetmanagement.managers.CallUtilityManager;
import com.bratador.astifleetmanagement.managers.ModuleManager;
import com.bratador.astifleetmanagement.models.ManagerPendingRequests;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.TokenManager;
import com.bratador.astifleetmanagement.others.utils.AdhocVehiclePushNotificationManager;
import com.bratador.astifleetmanagement.others.utils.AttendanceNotificationManager;
import com.bratador.astifleetmanagement.others.utils.BusNotificationManager;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.FeedbackPushNotificationManager;
import com.bratador.astifleetmanagement.others.utils.FirebaseValidator;
import com.bratador.astifleetmanagement.others.utils.ManagerChangePushNotificationManager;
import com.bratador.astifleetmanagement.others.utils.ManagerPushNotifications;
import com.bratador.astifleetmanagement.others.utils.OfficeLocationChangePushNotificationManager;
import com.bratador.astifleetmanagement.others.utils.PushNotificationManager;
import com.bratador.astifleetmanagement.others.utils.ReimbursementTokenGenneratedNotificationManager;
import com.bratador.astifleetmanagement.others.utils.RosterNotificationManager;
import com.bratador.astifleetmanagement.others.utils.SafetyCheckNotificationManager;
import com.bratador.astifleetmanagement.others.utils.WeekOffPushNotificationManager;
import com.bratador.astifleetmanagement.presenters.BaseActivityPresenter;
import com.bratador.astifleetmanagement.presenters.ManagerPendingRequestsPresenter;
import com.bratador.astifleetmanagement.presenters.NotificationPresenter;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;
import com.bratador.astifleetmanagement.view.fragments.HistoryFragment;

import java.util.Map;

/**
 * Also acts as the listener for the presenters it creates; its listener callbacks are empty, so
 * results from those presenters' fetches are not handled here.
 */
public class FcmMessageService extends FirebaseMessagingService implements BaseActivityDataListener, ManagerPendingRequestsDataListener {
    /**
     * SystemClock.elapsedRealtime() value, in milliseconds, of the last "refreshnotificationcount"
     * dispatch; starting at 0 lets the first call through unless the device booted less than 3
     * seconds earlier.
     */
    long lastRefreshTime = 0;

    /**
     * Tag passed to both Log and LoggerManager for this service's debug lines.
     */
    public static String TAG = "MyFcmListenerService";
    /**
     * Reassigned at the start of every onMessageReceived call and read by the finally block and
     * the private helpers.
     */
    private PreferenceHelper preferenceHelper;
    /**
     * Built per message with this service as its listener, so callbacks arrive at the empty
     * onSuccess; used by handleCompanyPolicy, resetModuleSync and refreshBaseData.
     */
    BaseActivityPresenter basePresenter;
    /**
     * Built per message with a null listener and read only by sendTripGuideBroadcast.
     */
    private TraceCabPresenter tripCabPresenter;

    /**
     * The inner try rewraps HighLevelException as LowLevelException; the outer try only exists so
     * the finally block runs on every exit, including the early returns.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            try {
                preferenceHelper = PreferenceHelper.getInstance();
                // Logged-out users get no notification, but because this return is inside the try,
                // the finally block still increments the counter and fetches notifications.
                if (!preferenceHelper.getIsLoggedIn()) {
                    return;
                }

                // The presenters are created before the payload is examined, so they exist even
                // for messages that end up showing nothing.
                basePresenter = new BaseActivityPresenter(this);
                ManagerPendingRequestsPresenter managerPendingRequestsPresenter = new ManagerPendingRequestsPresenter(this);
                tripCabPresenter = new TraceCabPresenter(getApplicationContext(), null);
                // Runs for every message from a logged-in user, including notification-only ones,
                // before any payload checks.
                if (HistoryFragment.isFragmentVisible) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notificationrefreshevent"));
                }

                Log.d(TAG, "onMessageReceived: MyFcmListenerService");
                LoggerManager.getInstance().logDebug(TAG, "From: " + message.getFrom());

                // Only data payloads are dispatched; a message carrying only a notification
                // section just has its body logged further down.
                if (!message.getData().isEmpty()) {
                    LoggerManager.getInstance().logDebug(TAG, "Message data payload keys: " + message.getData().keySet());
                    // Without the notification permission this returns before the OTP is stored or
                    // any refresh runs; the finally block still executes.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    Map<String, String> payload = message.getData();
                    // A missing key yields null here, which later blocks the whole dispatch when
                    // it is the message or the type.
                    String notificationMessagePayload = payload.get("NotificationMessage") != null ? payload.get("NotificationMessage") : null;
                    Log.d(TAG, "onMessageReceived:notificationMessage " + notificationMessagePayload);
                    String notificationTitlePayload = payload.get("NotificationTitle") != null ? payload.get("NotificationTitle") : null;
                    String notificationTypePayload = payload.get("NotificationType") != null ? payload.get("NotificationType") : null;
                    // Unlike the other fields, an absent "NotificationTime" key becomes the
                    // current epoch time in milliseconds as a string; a key that is present but
                    // holds null stays null.
                    String notificationTime = payload.containsKey("NotificationTime") ? payload.get("NotificationTime") : System.currentTimeMillis() + "";
                    // headline is the title passed to Commonutils.defaultIfEmpty with the type as
                    // its fallback argument; several branches build their titles from it.
                    String headline = Commonutils.defaultIfEmpty(notificationTitlePayload, notificationTypePayload);
                    String otpPayload = null;
                    // An OTP is stored for any notification type, not only the "OTP" branch, and
                    // otpPayload is reused by that branch; Integer.parseInt throws
                    // NumberFormatException on a non-numeric value, which is not caught here, so
                    // it propagates after the finally block runs.
                    if (payload.get("OTP") != null) {
                        otpPayload = payload.get("OTP");
                        LoggerManager.getInstance().logWarning(TAG, "Message data payload: otp received");
                        preferenceHelper.setOTPCode(Integer.parseInt(otpPayload));
                        refreshTripCabs();
                    }
                    String imageUrl = payload.get("ImageUrl") != null ? payload.get("ImageUrl") : null;
                    String type = payload.get("type") != null ? payload.get("type") : null;
                    // Throttled, so a burst of messages triggers at most one count refresh per 3
                    // seconds.
                    refreshNotificationCount();

                    // Both the message and the type must be present before anything is shown;
                    // otherwise only the refreshes above have happened.
                    if (notificationMessagePayload != null) {
                        LoggerManager.getInstance().logWarning("GCM", "Inside Messege check if.....");
                        LoggerManager.getInstance().logWarning("DateTime", "Notification should be triggered");
                        if (notificationTypePayload != null) {
                            // equalsIgnoreCase makes every type match case-insensitive, so
                            // "voicecall" also lands here.
                            if ("VOICECALL".equalsIgnoreCase(notificationTypePayload)) {
                                String participantId = payload.get("ParticipantId");
                                String roomId = payload.get("RoomId");
                                // The call gets the message time parsed to a long; with no
                                // "NotificationTime" key this is the receive time set above.
                                new CallUtilityManager().placeDirectPtoPCall(participantId, roomId, Commonutils.parseLongSafe(notificationTime));
                                // A voice call skips the notification body log below
                                return;
                            } else if (notificationTypePayload.equalsIgnoreCase("BUS")) {
                                // Trip data is refreshed before the bus notification so an opened
                                // screen sees current data.
                                refreshTripCabs();
                                sendBusNotification(notificationMessagePayload, notificationTypePayload, "Cab");
                            } else if (notificationTypePayload.equalsIgnoreCase("FORCE_LOGOUT")) {
                                // The runtime flag is set before the session is expired so the
                                // expiry path sees it; no notification is posted for a forced
                                // logout.
                                RuntimePreferenceHelper.getInstance().setIsShowNormalExipryAlert(true);
                                TokenManager.getInstance().notifySessionExpired();
                            } else if (notificationTypePayload.equalsIgnoreCase("ROASTER")) {
                                refreshTripCabs();
                                // The type string goes in as the manager's title argument, and
                                // "roaster" is the value passed as its last parameter.
                                sendRosterNotification(notificationMessagePayload, notificationTypePayload, payload.get("RequestId") != null ? payload.get("RequestId") : null, payload.get("StartDate") != null ? payload.get("StartDate") : null, payload.get("EndDate") != null ? payload.get("EndDate") : null, "roaster");
                            } else if (notificationTypePayload.equalsIgnoreCase("BOARD") || notificationTypePayload.equalsIgnoreCase("UNBOARD")) {
                                // Both boarding and unboarding share one handler, which receives
                                // the raw type to tell them apart.
                                sendAttendanceBoard(notificationTypePayload);
                                refreshTripCabs();
                            } else if (notificationTypePayload.equalsIgnoreCase("Vehicle Replace")) {
                                // "Vehicle Replace" is matched with its space, so the payload must
                                // send exactly those two words, in any case.
                                sendAlertNotification(headline, notificationMessagePayload, imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("DROPBOARDINGREMINDER")) {
                                refreshTripCabs();
                                LoggerManager.getInstance().logWarning("drop", "DROPBOARDINGREMINDER");
                                // The literal "Drop" is passed as the title and then goes through
                                // buildTitle inside sendAlertNotification.
                                sendAlertNotification("Drop", Commonutils.defaultIfEmpty(notificationMessagePayload, "Boarding reminder received"), imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("TRIP START")) {
                                refreshTripCabs();
                                LoggerManager.getInstance().logWarning("drop", "TRIP START");
                                // The body is the employee name, a space, then the message, e.g.
                                // name "Asha" with message "trip started" gives "Asha trip
                                // started"; an empty message falls back to "Your trip started".
                                sendAlertNotification(Commonutils.defaultIfEmpty(headline, "Trip"), PreferenceHelper.getInstance().getEmployeeName() + " " + Commonutils.defaultIfEmpty(notificationMessagePayload, "Your trip started"), imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("TRIPABSENT")) {
                                refreshTripCabs();
                                LoggerManager.getInstance().logWarning("drop", "TRIPABSENT");
                                CabRequestPushManager cabRequestPushManager = new CabRequestPushManager(this);
                                cabRequestPushManager.showCabRequestReminderNotification(notificationTypePayload, notificationMessagePayload, "14785", this, "CABREQUEST-REMAINDER", "14-07-2017", "21-08-2020");
                            } else if (notificationTypePayload.equalsIgnoreCase("TRIPRATING") && ModuleManager.getInstance().hasAnyModule("TripReview")) {
                                refreshTripCabs();
                                String tripId = null;
                                // Without a TripId nothing is shown, though trip data has already
                                // been refreshed.
                                if (payload.get("TripId") != null) {
                                    tripId = payload.get("TripId");
                                    LoggerManager.getInstance().logWarning("drop", "TRIPABSENT" + notificationMessagePayload + tripId);
                                    AttendanceNotificationManager attendanceNotificationManager = new AttendanceNotificationManager(this);
                                    // Clears the rating-later flag before posting so a new rating
                                    // request is not suppressed by an earlier deferral.
                                    preferenceHelper.setRatingLater(false);
                                    attendanceNotificationManager.showTripRatingNotification(type, this, "TRIPRATING", notificationMessagePayload, tripId);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("BOARDINGREMINDER") && Commonutils.isMeaningful(type)) {
                                refreshTripCabs();
                                LoggerManager.getInstance().logWarning("drop", "BOARDINGREMINDER");
                                sendAlertNotification(Commonutils.defaultIfEmpty(headline, type), Commonutils.defaultIfEmpty(notificationMessagePayload, "Boarding reminder received"), imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("VEHICLEARRIVING")) {
                                // Only sets the arriving flag and posts a fixed "Vehicle arrived"
                                // body; the payload message and image are not used, and trip data
                                // is not refreshed.
                                PreferenceHelper.getInstance().setIsArrivingShortly(true);
                                PushNotificationManager pushNotificationManager = new PushNotificationManager(this);
                                pushNotificationManager.showNotification(headline, "Vehicle arrived", "", this, "vechical_arrived");
                            } else if (notificationTypePayload.equalsIgnoreCase("PLAN_UPDATED")) {
                                // Falls back to "Route Plan" when the headline is not meaningful.
                                String planTitle = Commonutils.isMeaningful(headline) ? headline : "Route Plan";
                                refreshTripCabs();
                                LoggerManager.getInstance().logWarning("plan", "PLAN_UPDATED");
                                PushNotificationManager pushNotificationManager = new PushNotificationManager(this);
                                pushNotificationManager.showNotification(planTitle, notificationMessagePayload, "", this, "plan_updated");
                            } else if (notificationTypePayload.equalsIgnoreCase("ADHOCVEHICLE")) {
                                refreshTripCabs();
                                // AdhocType resolves to null both when the key is absent and when
                                // its value is null.
                                sendAdhocVehicleNotification(notificationMessagePayload, notificationTypePayload, payload.get("RequestId") != null ? payload.get("RequestId") : null, payload.containsKey("AdhocType") != false ? payload.get("AdhocType") != null ? payload.get("AdhocType") : null : null);
                            } else if (notificationTypePayload.equalsIgnoreCase("ADHOCAPPROVE")) {
                                // Approve and decline share one handler; the type passed as the
                                // title tells them apart.
                                sendAdhocStatusNotification(notificationMessagePayload, notificationTypePayload, imageUrl, payload.get("RequestId") != null ? payload.get("RequestId") : null);
                            } else if (notificationTypePayload.equalsIgnoreCase("ADHOCDECLINE")) {
                                sendAdhocStatusNotification(notificationMessagePayload, notificationTypePayload, imageUrl, payload.get("RequestId") != null ? payload.get("RequestId") : null);
                            } else if (notificationTypePayload.equalsIgnoreCase("ADMINREPLY")) {
                                // The arguments are bound positionally, so imageUrl lands in the
                                // helper's feedbackId parameter and RequestId in messageId.
                                sendFeedbackNotification(notificationMessagePayload, notificationTypePayload, imageUrl, payload.get("RequestId") != null ? payload.get("RequestId") : null);
                            } else if (notificationTypePayload.equalsIgnoreCase("Token Generated")) {
                                // imageUrl is bound to the helper's tokenId parameter.
                                sendReimbursementTokenNotification(notificationMessagePayload, notificationTypePayload, imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("ADDRESSAPPROVE") || notificationTypePayload.equalsIgnoreCase("ADDRESSREJECT")) {
                                // Employee details are re-fetched before the notification because
                                // an approved or rejected address changes them.
                                refreshBaseData();
                                AddressPushManager addressPushManager = new AddressPushManager(this);
                                // buildTitle maps the headline through
                                // Commonutils.getNotificationLabel, falling back to "Notification
                                // Alert".
                                addressPushManager.showAddressNotification(buildTitle(headline), notificationMessagePayload, imageUrl, this, "Address_update");
                            } else if (notificationTypePayload.equalsIgnoreCase("ALERT")) {
                                AddressPushManager addressPushManager = new AddressPushManager(this);
                                addressPushManager.showCabNearbyNotification(buildTitle(headline), notificationMessagePayload, imageUrl, this, "near_by");
                            } else if (notificationTypePayload.equalsIgnoreCase("CABREQAPPROVE")) {
                                // The flag is set before the notification is posted, so it is
                                // already true whenever the notification is shown.
                                preferenceHelper.setShowCabHistory(true);
                                CabRequestPushManager cabRequestPushManager = new CabRequestPushManager(this);
                                cabRequestPushManager.showCabRequestNotification(buildTitle(headline), notificationMessagePayload, imageUrl, this, "cabapprov");
                            } else if (notificationTypePayload.equalsIgnoreCase("CABREQDECLINE")) {
                                CabRequestPushManager cabRequestPushManager = new CabRequestPushManager(this);
                                cabRequestPushManager.showCabRequestNotificationWithExtra(buildTitle(headline), notificationMessagePayload, imageUrl, this, "cabdecline");
                            } else if (notificationTypePayload.equalsIgnoreCase("CABREQUEST-REMAINDER")) {
                                CabRequestPushManager cabRequestPushManager = new CabRequestPushManager(this);
                                cabRequestPushManager.showCabRequestReminderNotification(notificationTypePayload, notificationMessagePayload, payload.get("RequestId") != null ? payload.get("RequestId") : null, this, "CABREQUEST-REMAINDER", payload.get("StartDate") != null ? payload.get("StartDate") : null, payload.get("EndDate") != null ? payload.get("EndDate") : null);
                            } else if (notificationTypePayload.equalsIgnoreCase("OTP")) {
                                refreshTripCabs();
                                // otpPayload is null unless the payload also carried an "OTP" key.
                                sendAttendanceOtp(notificationMessagePayload, otpPayload, imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("WEEKOFF")) {
                                // notificationTypePayload is already known to be non-null here;
                                // the helper receives the type as its title and the body as its
                                // message.
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendWeekOffNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("MANAGERCHANGE")) {
                                // "MANAGERCHANGE" is a different value from "MANAGER-CHANGE"
                                // below; this one goes to ManagerChangePushNotificationManager.
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendManagerChangeNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("OFFICELOCAPPROVE")) {
                                // Base data is re-fetched only on approval, before the
                                // notification is posted.
                                refreshBaseData();
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendOfficeLocationAcceptNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("OFFICELOCDECLINE")) {
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendOfficeLocationDeclineNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("CAB-REQUEST")) {
                                // Each manager-request branch re-fetches pending requests and
                                // broadcasts "refreshpendingrequestsevent" so an open screen
                                // reloads; the type is passed into the helper's message parameter
                                // and the body into its title.
                                managerPendingRequestsPresenter.fetchPendingRequests();
                                sendPendingRequestsRefresh();
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendManagerCabNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("ADHOC-CAB-REQUEST")) {
                                managerPendingRequestsPresenter.fetchPendingRequests();
                                sendPendingRequestsRefresh();
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendManagerAdhocNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("ADDRESS-CHANGE")) {
                                managerPendingRequestsPresenter.fetchPendingRequests();
                                sendPendingRequestsRefresh();
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendManagerAddressNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("OFFICE-CHANGE")) {
                                managerPendingRequestsPresenter.fetchPendingRequests();
                                sendPendingRequestsRefresh();
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendOfficeAddressNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("MANAGER-CHANGE")) {
                                managerPendingRequestsPresenter.fetchPendingRequests();
                                sendPendingRequestsRefresh();
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    sendManagerChangeRequestNotification(notificationTypePayload, notificationMessagePayload);
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("CABREQEXPIRE")) {
                                // Expired and deleted requests each use their own
                                // CabRequestPushManager method and a separate string as the last
                                // argument.
                                CabRequestPushManager cabRequestPushManager = new CabRequestPushManager(this);
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    cabRequestPushManager.showCabRequestStatusNotification(notificationTypePayload, notificationMessagePayload, imageUrl, this, "expiryrequest");
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("CABREQDELETE")) {
                                CabRequestPushManager cabRequestPushManager = new CabRequestPushManager(this);
                                if (!Commonutils.isNullString(notificationTypePayload)) {
                                    cabRequestPushManager.showCabHistoryNotification(notificationTypePayload, notificationMessagePayload, imageUrl, this, "requestdelete");
                                }
                            } else if (notificationTypePayload.equalsIgnoreCase("MODULEACTION")) {
                                // Module sync state is reset before the alert so a fresh module
                                // list is requested.
                                resetModuleSync();
                                sendAlertNotification(headline, notificationMessagePayload, imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("COMPANYPOLICY")) {
                                // Title rules: with a meaningful message, use the headline or else
                                // "Company policy"; with no meaningful message, use "Required
                                // acceptance policy". For example, headline "" and message "Read
                                // this" gives "Company policy".
                                handleCompanyPolicy();
                                String policyTitle = Commonutils.isMeaningful(headline) ? headline : "Company policy";
                                String safeTitle = Commonutils.isMeaningful(notificationMessagePayload) ? policyTitle : "Required acceptance policy";
                                sendAlertNotification(safeTitle, notificationMessagePayload, imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("TRIPGUIDELINES")) {
                                // Same title rules as the company policy branch, with "Trip
                                // Guidelines" and "Required acceptance guidelines" as the
                                // fallbacks.
                                sendTripGuideBroadcast();
                                String guidelinesTitle = Commonutils.isMeaningful(headline) ? headline : "Trip Guidelines";
                                String safeTitle = Commonutils.isMeaningful(notificationMessagePayload) ? guidelinesTitle : "Required acceptance guidelines";
                                sendAlertNotification(safeTitle, notificationMessagePayload, imageUrl);
                            } else if (notificationTypePayload.equalsIgnoreCase("SAFETYCHECK") || notificationTypePayload.equalsIgnoreCase("SAFEREACHED")) {
                                // A missing TripId becomes an empty string rather than null.
                                String tripId = payload.get("TripId") == null ? "" : payload.get("TripId");
                                new SafetyCheckNotificationManager(this).showSafetyCheckNotification(headline, notificationMessagePayload, this, notificationTypePayload, tripId);
                            } else {
                                // Any type not matched above ends here and is shown as an alert
                                // titled with the raw type; "NCNS" first clears the
                                // unblock-request flag and re-fetches its status.
                                if (notificationTypePayload.equalsIgnoreCase("NCNS")) {
                                    preferenceHelper.setIsRequestUnderUnblockNcNs(false);
                                    // This presenter gets its own no-op callback instead of this
                                    // service, so its result is discarded.
                                    new BaseActivityPresenter((isSuccess, response, responseCode) -> ignoreCallback(isSuccess, response, responseCode)).fetchNcNsStatus();
                                }
                                sendAlertNotification(notificationTypePayload, notificationMessagePayload, imageUrl);
                            }
                        }
                    }
                }

                // Reached for data and notification-only messages alike, but not after the
                // voice-call return or the early returns.
                if (message.getNotification() != null) {
                    LoggerManager.getInstance().logDebug(TAG, "Message Notification Body: " + message.getNotification().getBody());
                }
            } catch (HighLevelException highLevelException) {
                // Rewrapping keeps the finally block in effect while changing the exception type
                // seen by callers.
                throw new LowLevelException(highLevelException);
            }
        } finally {
            // The stored sync time reads 0 after every message, including ignored ones.
            preferenceHelper.setLastNotificationSyncTime(0L);
            // Incremented on every exit path, e.g. a stored 4 becomes 5 even when the user is
            // logged out and nothing is shown.
            int noOfNotificatonCount = preferenceHelper.getNoOfNotificatonCount();
            preferenceHelper.setNoOfNotificationCount(++noOfNotificatonCount);
            // A new presenter is created per message to fetch the notification list.
            NotificationPresenter notificationPresenter = new NotificationPresenter();
            notificationPresenter.fetchNotifications();
        }
    }

    /**
     * Stores the rotated token first, then passes false to FirebaseValidator.refreshFcmToken.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PreferenceHelper.getInstance().setGcmToken(token);
        FirebaseValidator.refreshFcmToken(this,false);
    }

    /**
     * Requires basePresenter, so only valid when called from onMessageReceived; the flag is set
     * before the fetch and the app-wide event.
     */
    private void handleCompanyPolicy() {
        preferenceHelper.setIsRequiredAcceptancePolicy(true);
        basePresenter.fetchCompanyPolicy();
        ApplicationController.getInstance().performNotificationAction("companyPolicyNotificationEvent");
    }

    /**
     * Clears the updated flag and sets the last module sync to 0 before fetching modules again.
     */
    private void resetModuleSync() {
        preferenceHelper.setUpdatedAppModules(false);
        preferenceHelper.saveLastModuleSync(0);
        basePresenter.fetchCompanyModules();
    }

    /**
     * Two fetches on basePresenter, which must already be assigned by onMessageReceived.
     */
    private void refreshBaseData() {
        basePresenter.fetchEmployeeDetails();
        basePresenter.fetchOtherBasicDetails();
    }

    /**
     * Despite the parameter name, callers pass headlines and titles; an empty label result becomes
     * "Notification Alert".
     */
    private String buildTitle(String typePayload) {
        return Commonutils.defaultIfEmpty(Commonutils.getNotificationLabel(typePayload), "Notification Alert");
    }

    /**
     * On Android 12 (API 31) and above the intent is tied to this app's package; guidelines are
     * only re-fetched when a running trip type is meaningful and the plan id is non-zero.
     */
    private void sendTripGuideBroadcast() {
        Intent intent = new Intent("isTripGuideAccepted");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent.setPackage(getPackageName());
        }
        sendBroadcast(intent);

        if (Commonutils.isMeaningful(preferenceHelper.getRunningTripType()) && preferenceHelper.getRunningPlanId() != 0) {
            tripCabPresenter.fetchTripGuidelines(preferenceHelper.getRunningPlanId(), preferenceHelper.getRunningTripType());
        }
    }

    /**
     * No-op target for the NCNS status callback.
     */
    private static void ignoreCallback(boolean isSuccess, Object response, int responseCode) {
    }


    /**
     * No-op target for the trip refresh callback in refreshTripCabs.
     */
    private static void ignoreTripCallback(int serviceCalled, boolean isSuccess, Object response) {
    }

    /**
     * Each helper builds a new manager per call, so no notification manager state carries over
     * between messages.
     */
    private void sendAdhocVehicleNotification(String message, String title, String requestId, String adhocType) {
        AdhocVehiclePushNotificationManager adhocVehiclePushNotificationManager = new AdhocVehiclePushNotificationManager(this);
        adhocVehiclePushNotificationManager.showAdhocVehicleNotification(title, message, requestId, this, "adhoc", adhocType);
    }

    /**
     * Always titles the roster notification "Roster"; the caller's type arrives as the title
     * parameter and is passed third.
     */
    private void sendRosterNotification(String message, String title, String requestId, String startDate, String endDate, String roasterTitle) {
        RosterNotificationManager rosterNotificationManager = new RosterNotificationManager(this);
        rosterNotificationManager.showRosterNotification("Roster", message, title, requestId, startDate, endDate, this, roasterTitle);
    }

    // Refreshes the notification count at most once every 3 seconds
    private void refreshNotificationCount() {
        // Example: last refresh at 10000 ms and now 12000 ms gives 2000 < 3000, so it skips; at
        // 13500 ms it dispatches and records 13500.
        if (SystemClock.elapsedRealtime() - lastRefreshTime < 3000) {
            return;
        }
        // Recorded before dispatching, so the window starts even if the dispatch fails.
        lastRefreshTime = SystemClock.elapsedRealtime();
        ApplicationController.getInstance().performNotificationAction("refreshnotificationcount");
    }

    private void sendPendingRequestsRefresh() {
        // Sent through the context's global broadcast with no package set, unlike the trip guide
        // broadcast.
        sendBroadcast(new Intent("refreshpendingrequestsevent"));
    }

    private void refreshTripCabs() {
        // Tries the application-level boarding event first; only when that returns false is trip
        // data refreshed directly, with its result ignored.
        if (!ApplicationController.getInstance().dispatchBoardingEvent()) {
            new TraceCabPresenter(getApplicationContext(), (serviceCalled, isSuccess, response) -> ignoreTripCallback(serviceCalled, isSuccess, response)).refreshTripData();
        }
    }

    /**
     * The literal "Board" is passed for both boarding and unboarding; the type argument tells them
     * apart.
     */
    private void sendAttendanceBoard(String type) {
        AttendanceNotificationManager attendanceNotificationManager = new AttendanceNotificationManager(this);
        attendanceNotificationManager.showBoardingNotification(type, this, "Board");
    }

    /**
     * Despite the parameter name, type receives the OTP value from the payload, which may be null.
     */
    private void sendAttendanceOtp(String message, String type, String imageurl) {
        AttendanceNotificationManager attendanceNotificationManager = new AttendanceNotificationManager(this);
        attendanceNotificationManager.showOtpNotification(message, type, imageurl, this, "attenotp");
    }

    /**
     * Parameters are positional; the caller fills feedbackId with the image URL and messageId with
     * the request id.
     */
    private void sendFeedbackNotification(String message, String title, String feedbackId, String messageId) {
        FeedbackPushNotificationManager feedbackPushNotificationManager = new FeedbackPushNotificationManager(this);
        feedbackPushNotificationManager.showNotification(title, message, feedbackId, messageId, this, "feedback");
    }

    /**
     * Manager-side request notifications share ManagerPushNotifications, differing only in method
     * and the string passed last.
     */
    private void sendManagerAdhocNotification(String message, String title) {
        ManagerPushNotifications pushNotification = new ManagerPushNotifications(this);
        pushNotification.showAdhocCabNotification(message, title, this, "adhocman");
    }

    private void sendManagerAddressNotification(String message, String title) {
        ManagerPushNotifications pushNotification = new ManagerPushNotifications(this);
        pushNotification.showHomeAddressChangeNotification(message, title, this, "addressrequest");
    }

    private void sendManagerCabNotification(String message, String title) {
        ManagerPushNotifications pushNotification = new ManagerPushNotifications(this);
        pushNotification.showNormalCabNotification(message, title, this, "mangercab");
    }

    /**
     * Uses a separate manager from the "MANAGER-CHANGE" pending-request path.
     */
    private void sendManagerChangeNotification(String message, String title) {
        ManagerChangePushNotificationManager pushNotification = new ManagerChangePushNotificationManager(this);
        pushNotification.showNotification(message, title, this, "mangaerchange");
    }

    private void sendManagerChangeRequestNotification(String message, String title) {
        ManagerPushNotifications pushNotification = new ManagerPushNotifications(this);
        pushNotification.showManagerPendingNotification(message, title, this, "changerequest");
    }

    private void sendOfficeAddressNotification(String message, String title) {
        ManagerPushNotifications pushNotification = new ManagerPushNotifications(this);
        pushNotification.showOfficeAddressChangeNotification(message, title, this, "officeadress");
    }

    /**
     * Accept and decline use the same manager; decline calls the variant that adds extras.
     */
    private void sendOfficeLocationAcceptNotification(String message, String title) {
        OfficeLocationChangePushNotificationManager pushNotification = new OfficeLocationChangePushNotificationManager(this);
        pushNotification.showNotification(message, title, this, "officlocationaccept");
    }

    private void sendOfficeLocationDeclineNotification(String message, String title) {
        OfficeLocationChangePushNotificationManager pushNotification = new OfficeLocationChangePushNotificationManager(this);
        pushNotification.showNotificationWithExtra(message, title, this, "officlocationdecline");
    }

    /**
     * Every generic alert, whatever its type, goes through buildTitle and is posted with the
     * "Alerts" string.
     */
    private void sendAlertNotification(String title, String message, String imageUrl) {
        PushNotificationManager pushNotificationManager = new PushNotificationManager(this);
        pushNotificationManager.showNotification(buildTitle(title), message, imageUrl, this, "Alerts");
    }

    /**
     * The caller passes the type string as the title.
     */
    private void sendWeekOffNotification(String title, String message) {
        WeekOffPushNotificationManager weekOffPushNotificationManager = new WeekOffPushNotificationManager(this);
        weekOffPushNotificationManager.showWeekOffNotification(title, message, this, "weekoff");
    }

    /**
     * The caller passes the image URL as tokenId.
     */
    private void sendReimbursementTokenNotification(String message, String title, String tokenId) {
        ReimbursementTokenGenneratedNotificationManager reimbursementTokenManager = new ReimbursementTokenGenneratedNotificationManager(this);
        reimbursementTokenManager.showNotification(title, message, tokenId, this, "tokenstatus");
    }

    /**
     * Serves both "ADHOCAPPROVE" and "ADHOCDECLINE"; title carries the type.
     */
    private void sendAdhocStatusNotification(String message, String title, String imagePath, String requestId) {
        AdhocVehiclePushNotificationManager adhocVehicleManager = new AdhocVehiclePushNotificationManager(this);
        adhocVehicleManager.showRequestNotification(title, message, imagePath, requestId, this, "adhocstatus");
    }

    /**
     * The notification title is always "Cab". The caller also passes "Cab" as channelId.
     */
    public void sendBusNotification(String message, String serviceRequestType, String channelId) {
        // A new BusNotificationManager is built for each bus message.
        BusNotificationManager busManager = new BusNotificationManager(this);
        busManager.showVehicleStatusNotification("Cab", message, serviceRequestType, this, channelId);
    }

    /****************************************************************************************
     * DATA LISTENERS
     ****************************************************************************************/

    @Override
    public void onSuccess(boolean isSuccess, Object response, int serviceCalled) {

    }

    /**
     * Pending-request results from fetchPendingRequests arrive here and are discarded; the
     * broadcast from sendPendingRequestsRefresh is what signals screens.
     */
    @Override
    public void onPendingRequestFetched(ManagerPendingRequests requests) {

    }

    /**
     * Approval results are ignored; this service never approves requests itself.
     */
    @Override
    public void onPendingRequestApproved(String message) {

    }

    /**
     * Rejection results are ignored.
     */
    @Override
    public void onPendingRequestRejected(String message) {

    }

    /**
     * Fetch failures are not logged or retried here.
     */
    @Override
    public void onPendingRequestFailed(String message) {

    }

}
