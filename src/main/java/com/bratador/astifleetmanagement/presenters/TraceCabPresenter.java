/*
 * Sends the employee's trip requests for running and upcoming trips, co-passengers, QR boarding,
 * SOS, late arrival and questionnaires, and turns each reply into preference updates and listener
 * callbacks. Each request is tagged with a numeric code and passes this object as its callback, so
 * replies come back through onTaskCompleted and failures through onError, and both switch on that
 * code. Running-trip replies go through parseShuttleSchedules and parseRunningTrips into
 * processRunningTrip, which stores trip state in PreferenceHelper and hands the trip to the
 * processor that matches its trip type. On HTTP 401 most requests are sent again from saved fields
 * or preferences. Other failures are reported to TraceBusDataListener or BasicListener, whichever
 * the request uses.
 */
package com.bratador.astifleetmanagement.presenters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.telephony.SmsManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusDataListener;
import com.bratador.astifleetmanagement.interfaces.TraceBusMqttDataListener;
import com.bratador.astifleetmanagement.models.AdHoc.AdHocLocateCabPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RatingModel.GetTripDetailsId;
import com.bratador.astifleetmanagement.models.RatingModel.RatingTripDetalis;
import com.bratador.astifleetmanagement.models.meal.DateWiseCabReqModel;
import com.bratador.astifleetmanagement.models.shuttle.CurrentLocation;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.dataprocessor.AdhocRunningProcessor;
import com.bratador.astifleetmanagement.others.dataprocessor.RosterRunningProcessor;
import com.bratador.astifleetmanagement.others.dataprocessor.ScheduleRunningProcessor;
import com.bratador.astifleetmanagement.others.dataprocessor.ScheduleUpcomingProcessor;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.networking.VolleyError;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.GPSMaster;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Triple;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request made here passes this object as its completion listener, so each new request code
 * needs a matching case in onTaskCompleted and, if failures matter, in onError.
 */
public class TraceCabPresenter implements AsyncTaskCompleteListener {
    private static final Log log = LogFactory.getLog(TraceCabPresenter.class);
    /**
     * Always set by init from ApplicationController, whichever constructor is used, so strings,
     * toasts and SMS use the application context.
     */
    public Context context;
    /**
     * Only the three-listener constructor creates this. Under the other constructors it stays
     * null, which is why the start and stop tracking methods check for null.
     */
    TraceCabMqttLocPresenter mqttLocPresenter;
    private PreferenceHelper preferenceHelper;
    private TraceBusDataListener traceBusDataListener;
    /**
     * Kept by sendSos so that onError can send the same SOS again after a 401.
     */
    private String otherSosReason, sosReasonId;
    private BasicListener basicListener;
    /**
     * Kept by sendLateArrivalReasons so that the request can be sent again with the same values
     * when code 200 fails with 401.
     */
    private String lateArrivalReasonId, lateArrivalReasonMessage;
    private GPSMaster gpsMaster;
    /**
     * Location given to the last sendSos, reused when the SOS is sent again after a 401.
     */
    private Location location;
    /**
     * Last questionnaire body, kept so that onError can resend it for code 125. It starts empty
     * until sendQuestionnaireAcceptance is called.
     */
    private  String questionnaireData = "";
    /**
     * Handles the reply to code 101. Synchronized so that two overlapping running-trip replies
     * cannot interleave their preference writes.
     */
    private synchronized void parseShuttleSchedules(String resp) {
        List<TripResultModel> scheduleResultList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(resp);

            // Any missing Message or Success key, a false Success, or a res_Obj that fails the
            // non-empty check is treated as "no running trip". That clears the stored trip and
            // sends nulls to the listener.
            if (!jsonObject.has("Message") || !jsonObject.has("Success") || !jsonObject.getBoolean("Success") ||
                    !Commonutils.hasNonEmptyString(jsonObject, "res_Obj")) {
                handleNoRunningTrip();
                return;
            }

            JSONObject resObj = jsonObject.getJSONObject("res_Obj");
            JSONArray arrayShuttleSchedule = resObj.optJSONArray("ShuttleSchedules");

             // Without a ShuttleSchedules array the list stays empty but not null, so the listener
             // still receives a list.
             if (arrayShuttleSchedule != null) {
                Type listType = new TypeToken<List<TripResultModel>>() {}.getType();
                scheduleResultList = new Gson().fromJson(arrayShuttleSchedule.toString(), listType);
            }

            // Running trips are handled before the schedule callback, so the preferences for the
            // running trip are already written when onShuttleDataFetched fires. A JSONException
            // here, for example when there is no "running" key, lands in the catch and ends in
            // handleNoRunningTrip.
            parseRunningTrips(resObj);

            if (traceBusDataListener != null) {
                traceBusDataListener.onShuttleDataFetched(scheduleResultList);
            }

        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            handleNoRunningTrip();
        }
    }

    /**
     * Only reached from case 89 of onTaskCompleted. It calls subscribeSchedule in three cases:
     * Success is false, the reply's tripId differs from the stored running trip id, or the same
     * trip has Message "3" and its adhoc plan id differs from the stored running schedule id.
     */
    private void parseTripDetails(String response) {
        LoggerManager.getInstance().logWarning("TraceCabPresenter", "Inside Parse detils===" + response);

        if (response != null) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                // A reply without a Message key does nothing at all, even when Success is false.
                if (jsonResponse.has("Message")) {
                    if (jsonResponse.has("Success") && jsonResponse.optBoolean("Success")) {
                        if (jsonResponse.has("res_Obj")) {
                            JSONObject jsonObject = jsonResponse.optJSONObject("res_Obj");
                            if (jsonObject != null) {
                                // optInt gives 0 when tripId is missing, so any stored positive
                                // running trip id counts as different and leads to a subscribe.
                                int tripId = jsonObject.optInt("tripId");
                                if (preferenceHelper != null && tripId != preferenceHelper.getRunningTripId()) {
                                    subscribeSchedule();
                                } else {
                                    // Message "3" is the only value that gets the adhoc plan
                                    // comparison. Other messages for a matching trip id do
                                    // nothing.
                                    if (jsonResponse.optString("Message").equalsIgnoreCase("3")) {
                                        Gson gson = new Gson();
                                        AdHocLocateCabPojo adHocLocateCabPojo = gson.fromJson(jsonObject.toString(), AdHocLocateCabPojo.class);

                                        if (preferenceHelper.getRunningScheduleId() != null &&
                                                adHocLocateCabPojo != null && !preferenceHelper.getRunningScheduleId().
                                                equalsIgnoreCase(adHocLocateCabPojo.getAdhocPlanId())) {
                                            subscribeSchedule();
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        subscribeSchedule();
                    }
                }
            } catch (JSONException ignored) {

            }

        }
    }

    /**
     * The finally block always notifies the listener, even when the body is not valid JSON. A
     * JSONException is only logged.
     */
    private void parseUpcomingTripInfo(String responseString) {
        android.util.Log.d("TraceCabPresenter", "parseUpcomingTripInfo: " + responseString);
        List<DateWiseCabReqModel> list = new ArrayList<>();
        // message and isSuccess are read before the res_Obj check, so the listener gets the
        // server's Success flag and Message even when the list stays empty.
        String message = "";
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            message = jsonObject.optString("Message");
            isSuccess = jsonObject.optBoolean("Success");
            if (jsonObject.optBoolean("Success")) {
                // The array is only read when res_Obj passes the non-empty check. Otherwise a
                // successful reply still reports an empty list.
                if (Commonutils.hasNonEmptyString(jsonObject, "res_Obj")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                    Type listType = new TypeToken<List<DateWiseCabReqModel>>() {
                    }.getType();
                    list = new Gson().fromJson(jsonArray.toString(), listType);
                }
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        } finally {
            if (traceBusDataListener != null) {
                traceBusDataListener.onDateWiseCabReqFetchSuccess(list, isSuccess, message);
            }
        }
    }

    /**
     * Picks the failure text from the boarded flag. Not yet boarded means the scan was a boarding
     * attempt; already boarded means it was a de-boarding attempt. Both the failure paths of code
     * 191 and the "Failed" message path use it.
     */
    private String getValidationFailureMessage() {
        if (!preferenceHelper.isBoardedOnCab()) {
            return "Your boarding for this trip has been failed.";
        }
        return "Your de-boarding for this trip has been failed.";
    }

    /**
     * Shared by every constructor. It must run before any request, because the request methods
     * read preferenceHelper and context, and sendSosSms uses gpsMaster.
     */
    private void init() {
        context = ApplicationController.getAppContext();
        preferenceHelper = PreferenceHelper.getInstance();
        gpsMaster=new GPSMaster();
    }

    /**
     * Checks if the currently running trip is of type 5.
     *
     * @return true if running trip type is 5, false otherwise
     */
    public static boolean isCabQrTrip() {
        // A null stored trip type gives false without parsing.
        String runningTripType = PreferenceHelper.getInstance().getRunningTripType();
        return runningTripType != null && Integer.parseInt(runningTripType) == 5;
    }

    /**
     * The running flag is read before clearRunningTripDetails, so the check sees the stored state
     * from before this call. Last-ended trips are only fetched when no trip was marked running.
     */
    private void handleNoRunningTrip() {
        if (!PreferenceHelper.getInstance().getTripRunning()) {
            fetchLastEndedTrips();
        }

        PreferenceHelper.getInstance().clearRunningTripDetails();

        // Nine nulls are how the listener is told that there is no running trip. parseRunningTrips
        // sends the same call.
        if (traceBusDataListener != null) {
            traceBusDataListener.onRunningTripDataFetched(null, null, null, null, null, null, null, null, null);
        }
    }

    /**
     * onError for code 116 passes null here, so the listener still gets called. The isMeaningful
     * check decides whether any parsing happens.
     */
    private void parseCoPassengers(String response) {
        LoggerManager.getInstance().logWarning("TraceCabPresenter", response);
        ArrayList<CopassengerModel> copassengerModels = new ArrayList<>();

        try {
            if (Commonutils.isMeaningful(response)) {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.has("Message") && jsonObject.has("Success")
                        && jsonObject.getBoolean("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                    // Models are added one at a time. If element i is not an object, getJSONObject
                    // throws, and the listener receives the entries parsed before it.
                    if (jsonArray.length() > 0)
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            CopassengerModel copassengerModel = new CopassengerModel();
                            // opt getters fill missing fields with "", false or 0, so an entry
                            // with missing keys is still added rather than skipped.
                            copassengerModel.setEmployeeName(object.optString("EmployeeName"));
                            copassengerModel.setPhoneNumber(object.optString("PhoneNumber"));
                            copassengerModel.setEta(object.optString("ETA"));
                            copassengerModel.setEmployeeCode(object.optString("EmployeeCode"));
                            copassengerModel.setIsBoarded(object.optBoolean("IsBoarded"));
                            copassengerModel.setIsOnLeave(object.optBoolean("IsOnLeave"));
                            copassengerModel.setCorrespondingId(object.optInt("CorrespondingId"));

                            copassengerModels.add(copassengerModel);
                        }
                }
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }

        // Runs after the try/catch, so the listener is called on success, on bad JSON and on a
        // null reply alike.
        if (traceBusDataListener != null) {
            traceBusDataListener.onCoPassengersList(copassengerModels);
        }
    }

    /**
     * Builds at most one GetTripDetailsId from res_Obj. Every field uses a strict getter, so a
     * single missing key, for example TripDetails, throws. The list then stays empty, and the
     * finally block reports isSuccess(115, false, emptyList).
     */
    private void parseLastEndedTrips(String response) {
        List<GetTripDetailsId> mList = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(response);
            if (jObj.optBoolean("Success")) {
                // The nested check repeats the outer one, so it never changes the result.
                if (jObj.optBoolean("Success")) {

                    LoggerManager.getInstance().logWarning("Rating", "Rating value 2" + response);
                    JSONObject getTripDetailjsonObject = jObj.getJSONObject("res_Obj");
                    GetTripDetailsId getTripDetailsId = new GetTripDetailsId();
                    getTripDetailsId.setTripId(getTripDetailjsonObject.getString("TripId"));
                    getTripDetailsId.setRatingManadatory(getTripDetailjsonObject.getBoolean("IsRatingManadatory"));
                    JSONObject mjsonObject = getTripDetailjsonObject.getJSONObject("TripDetails");
                    RatingTripDetalis ratingTripDetalis = new RatingTripDetalis();
                    ratingTripDetalis.setDriverId(mjsonObject.getString("DriverId"));
                    ratingTripDetalis.setVehicleName(mjsonObject.getString("VehicleName"));
                    ratingTripDetalis.setVehicleId(mjsonObject.getString("VehicleId"));
                    ratingTripDetalis.setDriverName(mjsonObject.getString("DriverName"));
                    ratingTripDetalis.setPlanName(mjsonObject.getString("PlanName"));
                    ratingTripDetalis.setPlanId(mjsonObject.getString("PlanId"));
                    ratingTripDetalis.setTripStartDate(mjsonObject.getString("TripStartDate"));
                    ratingTripDetalis.setTripEndDate(mjsonObject.getString("TripEndDate"));
                    getTripDetailsId.setTripDetails(ratingTripDetalis);
                    mList.add(getTripDetailsId);
                }
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logWarning("Rating", "Rating value 2" + e);
            LoggerManager.getInstance().logException(e);
        } finally {
            // Reporting sits in finally, so every reply parsed here, including malformed JSON,
            // produces exactly one callback with code 115. The same call shape is used by onError
            // for 115.
            if (basicListener != null) {
                basicListener.isSuccess(115, Commonutils.isNotEmpty(mList), mList);
            }
        }
    }

    /**
     * Synchronized with parseShuttleSchedules. Trips that fail to parse, or whose id is not
     * positive, are skipped entirely, so no preferences are written and no processor is called.
     */
    public synchronized void processRunningTrip(JSONObject trip) {
        TripResultModel tripResultModel = ScheduleUpcomingProcessor.parseTripResult(trip);

        if (tripResultModel != null && tripResultModel.getTripId() > 0) {

            CurrentLocation currentLocation = tripResultModel.getCurrentLocation();

            if (Commonutils.isNotEmpty(currentLocation)&& Commonutils.isValidCoordinateStrings(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                // The location is stored only when none is saved for this trip id yet. Later
                // replies therefore never overwrite a cab location that is already saved.
                if (preferenceHelper.getTripCabLastLocatedUpdate(tripResultModel.getTripId()) == null) {
                    LocationUpdate locationUpdate = new LocationUpdate();
                    locationUpdate.setLatitude(Commonutils.parseDoubleSafe(currentLocation.getLatitude()));
                    locationUpdate.setLongitude(Commonutils.parseDoubleSafe(currentLocation.getLongitude()));
                    preferenceHelper.setTripCabLastLocatedUpdate(tripResultModel.getTripId(), locationUpdate);
                }
            }

            // These flags are written before the processor runs, so the processors and
            // generateDynamicQrCode read the current trip's values.
            preferenceHelper.setTripRunning(true);
            preferenceHelper.setTripBoardingType(tripResultModel.getBoardingType());
            preferenceHelper.setAttendanceType(tripResultModel.getAttendenceType());
            preferenceHelper.setIsP2PCallEnabledForTrip(tripResultModel.getP2PCallEnabled());

            Integer tripType = tripResultModel.getTripType();

            // Set trip guidelines acceptance based on trip type
            if (2 == tripType) {
                // Trip type 2 keeps the accept status from the API response
                preferenceHelper.setIsTripGuideLinesAccepted(tripResultModel.isTripGuideLinesAccepted());
            } else {
                // Other trip types are always accepted and saved
                tripResultModel.setIsTripGuideLinesAccepted(Boolean.TRUE);
                preferenceHelper.setIsTripGuideLinesAccepted(true);
            }

            // Dispatch by trip type: 3 goes to the adhoc processor, 2 to the roster processor, and
            // anything else, such as 1 or 5, to the schedule processor. Each one receives the same
            // data listener.
            if (tripType == 3) {
                AdhocRunningProcessor.getInstance().fetchRunningTripData(tripResultModel, traceBusDataListener);
            } else if (tripType == 2) {
                RosterRunningProcessor.getInstance().fetchRunningTrip(tripResultModel, traceBusDataListener);
            } else {
                ScheduleRunningProcessor.getInstance().fetchScheduleTrip(tripResultModel, traceBusDataListener);

            }

            // A dynamic QR is requested only when no OTP code is stored (value 0 or less), the
            // trip type is not 5, and no trip QR code is stored. A type 5 trip therefore never
            // triggers code 161 from here.
            if (preferenceHelper.getOTPCode() <= 0 && tripType != 5 && preferenceHelper.getTripQRCode() == null) {
                generateDynamicQrCode(tripResultModel.getTripId() + "");
            }

            // Save the current running trip data
            PreferenceHelper.getInstance().setRunningTripData(trip.toString());
        }

    }

    /**
     * getJSONArray throws when "running" is absent or not an array. That exception reaches the
     * caller before the emptiness check is made.
     */
    public void parseRunningTrips(JSONObject jsonObjectRes) throws JSONException {
        JSONArray runningJsonArray = jsonObjectRes.getJSONArray("running");

        if (Commonutils.hasNonEmptyString(jsonObjectRes, "running") && runningJsonArray.length() > 0) {
            // Only the first running trip is processed, even if the array holds several.
            processRunningTrip(runningJsonArray.optJSONObject(0));
        } else {
            PreferenceHelper.getInstance().clearRunningTripDetails();
            if (traceBusDataListener != null) {
                traceBusDataListener.onRunningTripDataFetched(null, null, null, null, null, null, null, null, null);
            }
        }
    }



    /**
     * Sent with code 58. After a 401, onError calls this method again, so the plan id and trip
     * type are read again from preferences.
     */
    public void callDriver() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "CallToDriver");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        params.put("PlanId", String.valueOf(preferenceHelper.getRunningPlanId()));
        params.put("TripType", preferenceHelper.getRunningTripType());
        LoggerManager.getInstance().logWarning("SOSDATA", params.toString());
        // The reply shows the server's Message in a snackbar. onCallRequestSendSuccess follows
        // whenever the body parses, whatever the Success value.
        new HttpRequester(context, Const.statusActive, params, 58, this);
    }

    /**
     * The reason is stored in fields before sending, because the 401 retry in onError has no other
     * copy of it.
     */
    public void sendLateArrivalReasons(String reasonId, String reasonMessage) {
        lateArrivalReasonId = reasonId;
        lateArrivalReasonMessage = reasonMessage;

        HashMap<String, String> params = new HashMap<>();
        params.put("url", "AddEmployeeLateArrivalReason");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        params.put("TripId", preferenceHelper.getRunningTripId() + "");
        params.put("ReasonId", reasonId);
        params.put("ReasonMessage", reasonMessage);
        android.util.Log.d("TraceCabPresenter", "sendLateArrivalBoardingReasons: " + params.toString());
        // Code 200. Success needs both a Success key and a true value. The server's Message goes
        // to basicListener.
        new HttpRequester(context, Const.statusActive, params, 200, this);
    }

    /**
     * Only the first emergency contact gets the SMS. Without a last known location no SMS is sent
     * and a message is shown instead. Any exception is printed and a failure message is shown.
     */
    public void sendSosSms(){
        try {
            // The SmsManager is looked up inside the try, so a failed lookup or a failed send
            // shows the generic request_failed message.
            SmsManager smsManager =  context.getSystemService(SmsManager.class);
            List<String> sosContactsList = PreferenceHelper.getInstance().getEmergencyContacts();
            if (Commonutils.isNotEmpty(sosContactsList) && Commonutils.isNotEmpty(sosContactsList.get(0).trim())) {

                // The location comes from GPSMaster at send time, not from the Location last
                // passed to sendSos.
                LatLng latLng = gpsMaster.getLastKnownLatLng(context);

                if (latLng != null) {
                    smsManager.sendTextMessage(sosContactsList.get(0).trim(), null,
                            "Employee has triggered SOS alert,last known location is "
                            + latLng.latitude +","+ latLng.longitude, null, null);
                } else {
                    Commonutils.showMessage(context.getString(R.string.sos_location_not_available), context);
                }

            } else {
                Commonutils.showMessage(context.getString(R.string.sos_contact_not_available), context);
                    }
        }catch (Exception e)
        {
            e.printStackTrace();
            Commonutils.showMessage(context.getString(R.string.request_failed), context);
        }

    }
    /**
     * Saves its arguments before building the request, so onError can call this again after a 401
     * with the same reason and location.
     */
    public void sendSos(String sosReasonName, String sosReasonId, Location location) {
        android.util.Log.d("TraceCabPresenter", "sendSos:sosReasonName " + sosReasonName + "...." + sosReasonId + "....." + location);
        otherSosReason = sosReasonName;
        this.sosReasonId = sosReasonId;
        this.location = location;
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "SOSV3");
        params.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        params.put("TripId", PreferenceHelper.getInstance().getRunningTripId() + "");
        // When location is null, both coordinate keys are left out rather than sent empty.
        if (location != null) {
            params.put("CurrentLongitude", String.valueOf(location.getLongitude()));
            params.put("CurrentLatitude", String.valueOf(location.getLatitude()));
        }
        params.put("SosReasonId", sosReasonId);
        params.put("OtherSosReason", sosReasonName);
        LoggerManager.getInstance().logDebug("TraceCabPresenter", "SOS data ->" + params);
        // Code 38. A JSON reply goes to basicListener (success only if Success is present and
        // true), and its Message is then shown in a snackbar.
        new HttpRequester(context, Const.statusActive, params, 38, this);
    }

    /**
     * Unlike the other requests, this one sends a JSON body. AttendanceType is always "1" and the
     * current time is used as LogDatetime. Code 156.
     */
    public void markAttendanceByQr(String qrCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EmployeeId", preferenceHelper.getEmployeeId());
            jsonObject.put("VehicleQRCode", qrCode);
            jsonObject.put("VerifiedBy", preferenceHelper.getEmployeeName());
            jsonObject.put("LogDatetime", TimeUtils.getCurrentDateTimeDashed());
            jsonObject.put("AttendanceType", "1");
            new HttpRequester(context, Const.statusActive, "QRCodeEmployeeAttendence", jsonObject, 156, this);
        } catch (JSONException ignored) {

        }
    }

    /**
     * Stops location tracking for cab trips
     */
    public void stopLocationTracking() {
        // Stop MQTT location updates for this trip
        if (mqttLocPresenter != null) {
           // Does nothing when this presenter was built without the MQTT data listener.
           mqttLocPresenter.stopPolling();
        }
    }

    /**
     * Fires four separate requests, each answered through its own code. fetchCoPassengers reads
     * the running trip id and flag as they stand now, before the running-trips reply updates them.
     * When the running-trips reply finds no trip and none was marked running, handleNoRunningTrip
     * requests last-ended trips a second time.
     */
    public synchronized void refreshTripData() {
        fetchRunningTrips();
        fetchUpcomingTrips();
        fetchCoPassengers();
        fetchLastEndedTrips();
    }


    //fetches employee qr code
    public void fetchEmployeeQrCode() {
        HashMap<String, String> params = new HashMap<>();
        // The employee id travels in the query string, not as a separate parameter. Code 127.
        params.put("url", "GetEmployeeQRCode?Id=" + PreferenceHelper.getInstance().getEmployeeId());
        new HttpRequester1(context, Const.statusActive, params, 127, this);
    }

    /**
     * Verify QR code for trip boarding/de-boarding
     *
     * @param qrCode The scanned QR code
     */
    public void verifyTripQrCode(String qrCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "VerifyTripQrCode");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        // Missing coordinates are sent as empty strings, so the keys are always present.
        params.put("ScanLat", Commonutils.defaultIfEmpty(preferenceHelper.getEmployeeCurrentLat(), ""));
        params.put("ScanLong", Commonutils.defaultIfEmpty(preferenceHelper.getEmployeeCurrentLng(), ""));
        params.put("ScannedBy", preferenceHelper.getEmployeeName());
        params.put("QrCode", qrCode);
        // The trailing boolean is what case 191 of onTaskCompleted reads as object. true means the
        // employee is already boarded, so this scan is handled as de-boarding. false means
        // boarding.
        new HttpRequester1(context, Const.statusActive, params, 191, this,preferenceHelper.isBoardedOnCab());
    }

    /**
     * Send questionnaire acceptance data to server.
     *
     * @param data The questionnaire data to be sent to the server.
     */
    public void sendQuestionnaireAcceptance(String data) {
        // Stored first so that the code 125 retry can resend the same body.
        questionnaireData = data;
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "TripQuestionnaireAcceptanceV3");
        LoggerManager.getInstance().logWarning("TraceCabPresenter", "map" + params);
        // This overload gets no context, and the data is passed separately from the params map,
        // which holds only the url.
        new HttpRequester1(Const.statusActive, params, data, 125, this);
    }

    public void startLocationTracking() {
        // Start MQTT location updates for this trip via the presenter
        if (mqttLocPresenter != null) {
            // Without the MQTT presenter, which only the three-listener constructor creates, this
            // does nothing.
            mqttLocPresenter.fetchCabLocations();
        }
    }

    public void showSosConfirmDialog(Activity activity){

        // Only onInputConfirmed sends the SOS SMS. onPositiveClick is empty, so that callback
        // sends nothing.
        DialogUtils.getInstance().showConfirmationAndGet(activity,
                activity.getString(R.string.no_internet_connection),
                activity.getString(R.string.send_sos_sms), false,
                new AlertDialogListener() {

                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onInputConfirmed(String inputString) {
                        sendSosSms();
                    }
                });
    }

    /**
     * Whole part is minutes. The fraction times 60, rounded and padded to two digits, is
     * seconds. For example, 2.5 gives "2 Min 30 Sec's" and 3.05 gives "3 Min 03 Sec's".
     */
    String formatDuration(Double t){

        try {
            // A null t throws on intValue and the catch returns "nullMin's". Other values take the
            // format path.
            int minutes = t.intValue();
            int seconds = (int) Math.round((t - minutes) * 60);
            return String.format("%d Min %02d Sec's", minutes, seconds);

        }
        catch (Exception e)
        {
            return t+ "Min's";
        }

    }

    /**
     * Every value is read from preferences, so processRunningTrip must have stored the boarding
     * type and running trip id first. The reply, code 161, stores res_Obj as the trip's dynamic QR
     * whenever the body is JSON, even if Success is false.
     */
    public void generateDynamicQrCode(String tripId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "GenerateDynamicQRCode/");
        params.put("BoardType", PreferenceHelper.getInstance().getTripBoardingType() + "");
        params.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        params.put("TripId", PreferenceHelper.getInstance().getRunningTripId() + "");
        LoggerManager.getInstance().logWarning("TraceCabPresenter", "map" + params);
        new HttpRequester1(context, Const.statusActive, params, 161, this);
    }

    public void fetchCoPassengers() {
        int tripId = PreferenceHelper.getInstance().getRunningTripId();
        // Nothing is sent, and no callback happens, unless a trip is marked running with a
        // positive id.
        if (tripId > 0 && PreferenceHelper.getInstance().getTripRunning()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", "CoPassengerByTripId/" + tripId);
            LoggerManager.getInstance().logWarning("TraceCabPresenter", "map" + params);
            new HttpRequester1(context, Const.statusNone, params, 116, this);
        }
    }

    public void fetchUpcomingTrips() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "DatewiseCabrequestByEmpId");
        params.put("EmpId", preferenceHelper.getEmployeeId());
        params.put("FromDate", TimeUtils.getCurrentDateString());
        // The date range runs from today to the date six days later. Code 166 replies go through
        // parseUpcomingTripInfo.
        params.put("ToDate", TimeUtils.formatDateDashed(TimeUtils.getCalendarPlusDays(6).getTime()));
        LoggerManager.getInstance().logWarning("TraceCabPresenter", "map" + params);
        new HttpRequester1(context, Const.statusActive, params, 166, this);
    }


    /**
     * Fetch two way transport restriction config from backend.
     */
    public void fetchTwoWayRestrictionConfig() {
        // Code 207. Success false sets drop-required to false, and Success true sets it to
        // res_Obj.isEnable, defaulting to false. If res_Obj is missing, the flag keeps its old
        // value. Failures other than 401 are not reported.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "EmployeeTwoWayTransportRestrictionConfig");
        params.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        new HttpRequester1(context, Const.statusActive, params, 207, this);
    }
    public void fetchLateArrivalTemplates() {
        // Code 199. A JSON reply is stored as is, in setLateArrivalJson, and forwarded to
        // basicListener.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "GetListOfLateArrivalTemplate");
        params.put("EmployeeId", preferenceHelper.getEmployeeId());
        params.put("BranchId", preferenceHelper.getBranchId());
        new HttpRequester1(context, Const.statusActive, params, 199, this);
    }

    public void fetchLastEndedTrips() {
        // Code 115, handled by parseLastEndedTrips. The same request is also sent by
        // refreshTripData and handleNoRunningTrip.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "GetLastEndedTrips/" + preferenceHelper.getEmployeeId());
        new HttpRequester1(context, Const.statusNone, params, 115, this);
    }


    /**
     * Returns null unless the three-listener constructor was used.
     */
    public TraceCabMqttLocPresenter getMqttLocPresenter() {
        return mqttLocPresenter;
    }

    public void fetchRunningTrips() {
        // Code 101. Its reply drives the whole running-trip path through parseShuttleSchedules.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "RunningTrips/" + preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("TraceCabPresenter", "map" + params);
        new HttpRequester1(context, Const.statusNone, params, 101, this);
    }

    /**
     * For most codes a 401 sends the same request again, using saved fields or current
     * preferences. There is no retry limit here, so every 401 leads to one more request. Other
     * failures are reported to whichever listener the request uses. Codes without a case, such as
     * 11 from subscribeSchedule, are ignored.
     */
    @Override
    public void onError(int requestCode, int statusCode, Object volleyError) {
        switch (requestCode) {
            case 38:
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    sendSos(otherSosReason, sosReasonId, location);
                } else {
                    if (basicListener != null)
                        basicListener.isSuccess(requestCode, false, VolleyError.getErrorMessage(statusCode));
                }
                break;


            case 58:
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    callDriver();
                } else {
                    if (traceBusDataListener != null)
                        traceBusDataListener.onCallRequestSendFailed();
                }
                break;

            case 156:
                if (this.traceBusDataListener != null) {
                    // The message depends on connectivity at the time of the failure:
                    // request_failed when a network is available, no_internet_connection when it
                    // is not.
                    if (ConnectionDetector.isNetworkAvailable()) {
                        traceBusDataListener.QrEmpTripStatus(false, 0, context.getString(R.string.request_failed));
                    } else {
                        traceBusDataListener.QrEmpTripStatus(false, 0, context.getString(R.string.no_internet_connection));
                    }
                }
                break;

            case 191:
                if (traceBusDataListener != null) {
                    if (ConnectionDetector.isNetworkAvailable()) {
                        // The failure text follows the boarded flag, so a de-boarding scan that
                        // fails reports a de-boarding failure.
                        traceBusDataListener.onValidateTripStatus(false, 0, getValidationFailureMessage());
                    } else {
                        traceBusDataListener.onValidateTripStatus(false, 0, context.getString(R.string.no_internet_connection));
                    }
                }
                break;

            case 161:
                if (basicListener != null) {
                    basicListener.isSuccess(161, false, context.getString(R.string.request_failed));
                }
                break;

            case 115:
                if (basicListener != null) {
                    // Sends the same empty-list result that parseLastEndedTrips gives for an
                    // unusable reply, so the listener needs only one failure path.
                    basicListener.isSuccess(115, false, new ArrayList<GetTripDetailsId>());
                }
                break;

            case 116:
                // Reuses the parser so that the listener receives an empty co-passenger list.
                parseCoPassengers(null);
                break;

            case 124:
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // The retry reads plan id and trip type from preferences, not from the
                    // arguments of the first call.
                    fetchTripGuidelines(PreferenceHelper.getInstance().getRunningPlanId(), PreferenceHelper.getInstance().getRunningTripType());
                } else {
                    if (basicListener != null) {
                        basicListener.isSuccess(124, false, context.getString(R.string.trip_guidelines_failed));
                    }
                }
                break;

            case 101:
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchRunningTrips();
                } else {
                    // Failure of the running-trips request uses the same callback as failure of
                    // upcoming trips, code 166.
                    if (traceBusDataListener != null)
                        traceBusDataListener.onUpcomingTripDataFethFailed("Something Went wrong, Please try again");
                }
                break;


            case 127:
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchEmployeeQrCode();
                } else {
                    if (basicListener != null) {
                        basicListener.isSuccess(127, false, context.getString(R.string.employee_qr_code_failed));
                    }
                }
                break;

            case 207:
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchTwoWayRestrictionConfig();
                }
                break;

            case 199:

             if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchLateArrivalTemplates();
                } else {
                    if (basicListener != null) {
                        basicListener.isSuccess(requestCode, false, VolleyError.getErrorMessage(statusCode));
                    }
                }
                break;

            case 200:
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    sendLateArrivalReasons(lateArrivalReasonId, lateArrivalReasonMessage);
                } else {
                    if (basicListener != null) {
                        basicListener.isSuccess(requestCode, false, VolleyError.getErrorMessage(statusCode));
                    }
                }
                break;

            case 165:
                    // Retried only while a running trip id is stored, because the SOS reasons
                    // request needs that id.
                    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED &&
                            preferenceHelper.getRunningTripId() > 0) {
                        fetchSosReasons(preferenceHelper.getRunningTripId() + "");
                    } else {
                        if (basicListener != null) {
                            basicListener.isSuccess(requestCode, false, VolleyError.getErrorMessage(statusCode));
                        }
                    }
                    break;

            case 125:
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    sendQuestionnaireAcceptance(questionnaireData);
                } else {
                    if (basicListener != null) {
                        basicListener.isSuccess(requestCode, false, context.getString(R.string.questionnaire_acceptance_failed));
                    }
                }
                break;

            case 166:
            // The 401 retry also needs the logged-in flag, so a logged-out user gets the failure
            // callback instead.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED &&
                        PreferenceHelper.getInstance().getIsLoggedIn()) {
                    fetchUpcomingTrips();
                } else {
                    if (traceBusDataListener != null)
                        traceBusDataListener.onUpcomingTripDataFethFailed("Something Went wrong, Please try again");
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object object) {
        // The response may be null for some codes. Cases that parse it check first, either for
        // null or with isJsonString.
        switch (requestCode) {
            case 58:
                // Needs more than one character. The server's Message is shown, and success is
                // reported whatever the Success value.
                if (response != null && response.length() > 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Commonutils.showSnackbar(context, jsonObject.optString("Message"));
                        if (traceBusDataListener != null)
                            traceBusDataListener.onCallRequestSendSuccess();
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;

            case 115:
                if (null != response) {
                    parseLastEndedTrips(response);
                }
                break;

            case 116:
                if (null != response) {
                    parseCoPassengers(response);
                }
                break;

            case 161: {
                boolean isSuccess = false;
                String dynamicQrCode = "";
                try {
                    // A non-JSON reply reports false with an empty code and leaves the stored
                    // dynamic QR unchanged.
                    if (Commonutils.isJsonString(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        isSuccess = jsonObject.optBoolean("Success");
                        dynamicQrCode = jsonObject.optString("res_Obj");
                        PreferenceHelper.getInstance().putTripDynamicQRCode(dynamicQrCode);
                    }
                } catch (JSONException ignored) {
                }
                if (basicListener != null) {
                    basicListener.isSuccess(161, isSuccess, dynamicQrCode);
                }
                break;
            }

            case 101:
                if (null != response) {
                    parseShuttleSchedules(response);
                }
                break;

            case 89:
                if (null != response) {
                    parseTripDetails(response);
                }
                break;

            case 124:
                if (basicListener != null) {
                    // Valid JSON is passed through raw as a success and is not checked for a
                    // Success flag.
                    if (Commonutils.isJsonString(response)) {
                        basicListener.isSuccess(124, true, response);
                    } else {
                        basicListener.isSuccess(124, false, context.getString(R.string.trip_guidelines_failed));
                    }
                }
                break;

            case 156:
                if (traceBusDataListener != null) {
                    if (Commonutils.isJsonString(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // res_Obj is read as the new trip id, defaulting to 0. A positive id
                            // marks the trip running before the listener hears about it. A
                            // successful reply then refreshes running trips, so the new trip
                            // reaches processRunningTrip.
                            int tripId = jsonObject.optInt("res_Obj", 0);
                            if (tripId > 0) {
                                PreferenceHelper.getInstance().setTripRunning(true);
                                PreferenceHelper.getInstance().setRunningTripId(tripId);
                            }
                            traceBusDataListener.QrEmpTripStatus(jsonObject.optBoolean("Success"), tripId, jsonObject.optString("Message"));
                            if (jsonObject.optBoolean("Success")) {
                                fetchRunningTrips();
                            }
                        } catch (JSONException ignored) {
                            traceBusDataListener.QrEmpTripStatus(false, 0, context.getString(R.string.qr_attendance_failed));
                        }
                    } else {
                        // A non-JSON body is shown to the user as the message itself.
                        traceBusDataListener.QrEmpTripStatus(false, 0, response);
                    }
                }
                break;
            case 127:
                if (basicListener != null) {
                    if (Commonutils.isMeaningful(response)) {
                        // Removes every double quote. For example, a body of "XYZ" with quotes
                        // becomes XYZ, and that is what gets stored.
                        response = response.replace("\"", "");
                        PreferenceHelper.getInstance().setEmployeeQRCode(response);
                        basicListener.isSuccess(127, true, response);
                    } else {
                        basicListener.isSuccess(127, false, context.getString(R.string.employee_qr_code_failed));
                    }
                }
                break;

            case 191:
                if (traceBusDataListener != null) {
                    // Captured before parsing, so the failure paths report the trip id from before
                    // this reply.
                    int runningTripId = PreferenceHelper.getInstance().getRunningTripId();
                    if (Commonutils.isJsonString(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The trip id is stored before Success is read. A reply with a
                            // positive res_Obj but no Success key therefore updates the running
                            // trip, then throws in getBoolean and is reported as a failure.
                            int tripId = jsonObject.optInt("res_Obj", 0);
                            if (tripId > 0) {
                                PreferenceHelper.getInstance().setTripRunning(true);
                                PreferenceHelper.getInstance().setRunningTripId(tripId);
                            }

                            String message = jsonObject.optString("Message");
                            if (jsonObject.getBoolean("Success")) {
                                // Example: the first scan is sent with false (not yet boarded). On
                                // success it sets boarded, and the message says boarding. The next
                                // scan is sent with true, so on success it sets both the boarded
                                // and unboarded flags and the message says de-boarding. Without a
                                // Boolean object the boarding text is used.
                                if (object instanceof Boolean) {
                                    boolean isDeboarding = (Boolean) object;
                                    if (isDeboarding) {
                                        preferenceHelper.setIsBoardedOnCab(true);
                                        preferenceHelper.setIsUnBoardedOnCab(true);
                                        message = "Your de-boarding for this trip has been successfully completed.";
                                    } else {
                                        preferenceHelper.setIsBoardedOnCab(true);
                                        message = "Your boarding for this trip has been successfully completed.";
                                    }
                                } else {
                                    message = "Your boarding for this trip has been successfully completed.";
                                }
                            } else {
                                // Only the exact server message "Failed", in any letter case, is
                                // replaced with the boarding or de-boarding failure text. Other
                                // failure messages pass through unchanged.
                                if ("Failed".equalsIgnoreCase(message)) {
                                    message = getValidationFailureMessage();
                                }
                            }

                            traceBusDataListener.onValidateTripStatus(jsonObject.optBoolean("Success"), tripId, message);
                            if (jsonObject.optBoolean("Success")) {
                                fetchRunningTrips();
                            }
                        } catch (JSONException e) {
                            traceBusDataListener.onValidateTripStatus(false, runningTripId, getValidationFailureMessage());
                        }
                    } else {
                        traceBusDataListener.onValidateTripStatus(false, runningTripId, getValidationFailureMessage());
                    }
                }
                break;
            case 166:
                if (response != null) {
                    parseUpcomingTripInfo(response);
                }
                break;

            case 38:
                if (Commonutils.isJsonString(response)) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.optString("Message");
                        if (basicListener != null) {
                            // Success requires the key to be present and true. The listener is
                            // called before the snackbar is shown.
                            basicListener.isSuccess(requestCode, jsonObject.has("Success") && jsonObject.optBoolean("Success"), message);
                        }
                        Commonutils.showSnackbar(context, message);

                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
            case 207:
                if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.optString("Message");
                        if(!jsonObject.optBoolean("Success")){
                            preferenceHelper.setCabRequestDropRequired(false);
                        }else{
                            JSONObject respObject = jsonObject.optJSONObject("res_Obj");
                            if(respObject!=null){
                                boolean isCheck =respObject.optBoolean("isEnable",false);
                                preferenceHelper.setCabRequestDropRequired(isCheck);
                            }
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
            case 199:
                if(Commonutils.isJsonString(response)){
                    // The raw JSON is stored before the listener is told, so the listener can read
                    // it back from preferences. A non-JSON reply produces no callback.
                    PreferenceHelper.getInstance().setLateArrivalJson(response);
                    if(basicListener!=null){
                        basicListener.isSuccess(requestCode,true,response);
                    }
                }
                break;
            case 200:
                if(Commonutils.isJsonString(response)){
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.optString("Message");
                        boolean isSuccess = jsonObject.has("Success") && jsonObject.optBoolean("Success");
                        if(basicListener!=null){
                            basicListener.isSuccess(requestCode, isSuccess, message);
                        }
                    }catch(JSONException e){
                        LoggerManager.getInstance().logException(e);
                    }
                }
                break;
            case 165:
                if(Commonutils.isJsonString(response)){
                    // The raw reason list is stored, and basicListener receives it only when the
                    // body is JSON. Otherwise nothing is reported.
                    PreferenceHelper.getInstance().setSOSReasonsJson(response);
                    if(basicListener!=null){
                        basicListener.isSuccess(requestCode, true, response);
                    }
                }
                break;

            case 125:
                if(basicListener != null) {
                    if(Commonutils.isJsonString(response)){
                        basicListener.isSuccess(requestCode, true, response);
                    }else{
                        basicListener.isSuccess(requestCode, false, context.getString(R.string.questionnaire_acceptance_failed));
                    }
                }
                break;

        }
    }

    /**
     * Sent with code 11, which has no case in either onTaskCompleted or onError, so its reply and
     * its failures produce no callback.
     */
    public void subscribeSchedule() {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "SubscribeScheduleV3/" + preferenceHelper.getEmployeeId());

        LoggerManager.getInstance().logWarning("TraceCabPresenter", "map" + params);
        new HttpRequester1(context, Const.statusNone, params, 11, this);
    }

    public void fetchTripGuidelines(Integer planId, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "GetTripGuidelinesByEmployee");
        params.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
        // A null planId becomes the string "null" through String.valueOf(Object).
        params.put("PlanId", String.valueOf(planId));
        params.put("TripType", type);
        LoggerManager.getInstance().logWarning("TraceCabPresenter", "map" + params);
        new HttpRequester1(context, Const.statusActive, params, 124, this);
    }

    /**
     * SOSReasonTriggerType is always "1". Code 165 replies are stored as the SOS reasons JSON.
     */
    public void fetchSosReasons(String tripId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "GetAllSOSReasonType");
        params.put("TripId", tripId);
        params.put("SOSReasonTriggerType", "1");
        LoggerManager.getInstance().logWarning("TraceCabPresenter", "map" + params);
        new HttpRequester1(context, Const.statusActive, params, 165, this);
    }

    /**
     * A null stored trip type gives false.
     */
    public boolean isAdhocTrip() {
        String runningType = PreferenceHelper.getInstance().getRunningTripType();
        return runningType != null && Integer.parseInt(runningType) == 3;
    }

    /**
     * Type 1 or 5 counts as a schedule trip, so cab QR trips (type 5) return true here as well.
     */
    public boolean isScheduleTrip() {
        String runningType = PreferenceHelper.getInstance().getRunningTripType();
        return runningType != null && (Integer.parseInt(runningType) == 1 || Integer.parseInt(runningType) == 5);

    }

    // Returns the rounded duration value, the distance divided by 1000 and the formatted duration text
    public Triple parseDurationPair(String minutesStr, String metersStr) {
        double totalHours = 0.0;
        double distance = 0.0;
        String durationText;

        try {
            // The meters value is divided by 1000. For example, 2500 meters becomes 2.5 as the
            // second element of the Triple.
            distance = Commonutils.roundTo4Decimals(metersStr);
            totalHours = Commonutils.roundTo4Decimals(minutesStr);
            distance = distance / 1000.0;

            // Keeps only the first four characters of Double.toString. For example, 12.3456
            // becomes "12.3", and 125.0 becomes "125." and then 125.0.
            if (Double.toString(totalHours).length() >= 4) {
                totalHours = Double.parseDouble(Double.toString(totalHours).substring(0, 4));
            }

            double mins = totalHours;
            // Up to 60, the value is shown as seconds, so 45.0 gives "45.0Sec's". From 60 to 3600
            // it is divided by 60 once and formatted, so 150 gives 2.5 and "2 Min 30 Sec's".
            if (mins > 60.0) {
                totalHours = mins / 60.0;
                // Above 3600 the value is divided by 60 twice. For 7500: 7500/60 is 125, then
                // 125/60 is about 2.08, so hours is 2. remainingMinutes is (int)(7500 - 7200) /
                // 60, which is 5, giving "2h 5m".
                if (totalHours > 60.0) {
                    totalHours /= 60.0;
                    totalHours = Commonutils.roundTo2Decimals(totalHours);
                    int hours = (int) totalHours;
                    int remainingMinutes = (int) (mins - (hours * 3600)) / 60;
                    durationText = hours + "h " + remainingMinutes + "m";
                } else {
                    totalHours = Commonutils.roundTo2Decimals(totalHours);
                    durationText = formatDuration(totalHours);
                }
            } else {
                totalHours = Commonutils.roundTo2Decimals(totalHours);
                durationText = totalHours + "Sec's";
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
            // On any exception the text is "Secs", and the numbers already computed before the
            // failure are still returned.
            durationText = "Secs";
        }

        // The first element holds totalHours as the branch above left it, rounded again to two
        // places.
        return new Triple<>(Commonutils.roundTo2Decimals(totalHours), distance, durationText);
    }

    /**
     * The only constructor that creates the MQTT location presenter, so location tracking works
     * only with this one.
     */
    public TraceCabPresenter(TraceBusDataListener traceBusDataListener, BasicListener basicListener, TraceBusMqttDataListener traceBusMqttDataListener) {
        this.basicListener=basicListener;
        this.traceBusDataListener=traceBusDataListener;
        mqttLocPresenter=new TraceCabMqttLocPresenter(traceBusMqttDataListener);
       init();
    }

    /**
     * Sets only basicListener. Every TraceBusDataListener callback is skipped, and the Context
     * argument is not used, because init takes the application context.
     */
    public TraceCabPresenter(Context context, BasicListener basicListener) {
        this.basicListener=basicListener;
        init();
    }

    /**
     * basicListener stays null, so results reported through it, such as codes 115, 161 and 38, are
     * dropped.
     */
    public TraceCabPresenter(TraceBusDataListener traceBusDataListener) {
        this.traceBusDataListener = traceBusDataListener;
        init();
    }
}
