/*
 * Turns server JSON responses into values the app uses and reports most outcomes as a Pair or
 * Triple whose first element is the success flag. Each method logs the parse errors it catches and
 * returns a failure value, or an empty or partial list, instead of throwing; parseLoginDetails
 * catches every Exception. Login parsing is the only method that writes state: it may first clear
 * user preferences, then saves tokens, service URLs and related flags only for a non-OTP success.
 * The Context is used only to read message strings.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.QueryData;
import com.bratador.astifleetmanagement.models.StopsDetailsData;
import com.bratador.astifleetmanagement.models.TripGuidelines;
import com.bratador.astifleetmanagement.models.UserPreferenceHelper;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parse {
    /**
     * Shared PreferenceHelper instance, fetched once at construction.
     */
    private final PreferenceHelper preferences;
    Context context;

    public Parse(Context context) {
        this.context = context;
        preferences = PreferenceHelper.getInstance();
    }

    public Parse(Activity context) {
        this.context = context;
        preferences = PreferenceHelper.getInstance();
    }

    /**
     * True only when the body is JSON whose Success value org.json reads as true, meaning a
     * boolean true or the string true in any letter case. Null or empty input, invalid JSON, a
     * missing key, or a value such as 1 all give false; the last case goes through the caught
     * JSONException.
     */
    public boolean isSuccessResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Success")) {
                return jsonObject.getBoolean("Success");
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
        return false;
    }

    /**
     * Returns a Pair of Boolean and String, the String being a resource message. Success needs
     * JSON input whose Success passes hasNonEmptyString and that optBoolean reads as true. Every
     * other case, including a JSONException, falls through to the failure pair.
     */
    public Pair parseStatusResponse(String responseData) {
        if (Commonutils.isJsonString(responseData)) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                if (Commonutils.hasNonEmptyString(jsonObject, "Success")) {
                    if (jsonObject.optBoolean("Success")) {
                        return new Pair(true, context.getString(R.string.loginSuccessMessage));
                    }
                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
        return new Pair(false, context.getString(R.string.loginFailureMessage));
    }

    /**
     * Returns Triple(loginOk, message, otpRequired). If the login id differs from the stored user
     * name, ignoring case, all user preferences are wiped before the response is parsed, so they
     * are wiped even when the login then fails. A missing tokens, serviceUrls or Message field, or
     * any other exception, ends in the fixed failure text with both flags false.
     */
    public Triple parseLoginDetails(String response, String mLoginId) {
        try {
            // The response carries access and refresh tokens, so it is not logged
            Log.d("TAG", "parseLoginDetails: response received");
            UserPreferenceHelper userPreferenceHelper = UserPreferenceHelper.getInstance();
            if (null != mLoginId && null != userPreferenceHelper.getUserName()
                    && !mLoginId.equalsIgnoreCase(userPreferenceHelper.getUserName())) {
                userPreferenceHelper.clearPrefAll();
            }
            JSONObject jsonObj = new JSONObject(response);
            LoggerManager.getInstance().logWarning("LoginjsonObj", "&&&&" + jsonObj.optBoolean("Success"));
            if (jsonObj.optBoolean("Success") && jsonObj.optJSONObject("res_Obj") != null) {
                JSONObject result_obj = jsonObj.optJSONObject("res_Obj");
                if (result_obj != null) {
                    JSONObject tokens = result_obj.getJSONObject("tokens");
                    JSONObject serviceUrls = result_obj.getJSONObject("serviceUrls");

                    Log.d("TAG", "parseLoginDetails: " + serviceUrls.toString());
                    // An OTP login stores nothing and returns (false, Message, true) so the caller
                    // can continue with OTP. Only a non-OTP success writes the session.
                    if (!result_obj.optBoolean("isOTPLogin")) {
                        preferences.setRefreshToken(tokens.optString("RefreshToken"));
                        preferences.setAccessToken(tokens.optString("AccessToken"));
                        preferences.setLoginType(tokens.optString("LoginType"));
                        // optInt gives 0 when LogedInId is missing or not numeric, and the stored
                        // id is then "0".
                        preferences.setEmployeeId(String.valueOf(tokens.optInt("LogedInId")));
                        preferences.setPasswordExpiry(tokens.optInt("PasswordExpiry"));
                        // The alert threshold is ten less than the expiry value. For example,
                        // PasswordExpiry 30 stores 30 and 20, and a missing value stores 0 and
                        // -10.
                        preferences.setPasswordExpiryAlertDays(tokens.optInt("PasswordExpiry") - 10);
                        preferences.setProfile(true);
                        preferences.setIsLoggedIn(true);
                        preferences.updateUrls(serviceUrls);
                        preferences.setUpdatedAppModules(false);
                        applyLoginExtras(tokens);
                        preferences.setSessionExpires(false);
                        return new Triple(true, jsonObj.getString("Message"), false);
                    } else {
                        return new Triple(false, jsonObj.getString("Message"), true);
                    }
                } else {
                    return new Triple(false, jsonObj.getString("Message"), false);
                }
            } else {
                return new Triple(false, jsonObj.getString("Message"), false);

            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return new Triple(false, "Failed to login,Please connect to support team or try again.", false);

    }

    /**
     * optString gives an empty string for a missing CompanyLogo, and that case is skipped, so a
     * logo stored earlier is kept. FirstLogin equal to 0 marks the user as first-time logged in
     * for update; a missing FirstLogin does the same, because optInt then returns 0.
     */
    private void applyLoginExtras(JSONObject tokens) {
        if (tokens != null) {
            String code = tokens.optString("CompanyLogo");
            if (!code.equalsIgnoreCase("")) {
                preferences.putImageString(code);
            }
            preferences.setIsFirstTimeLoggedInForUpdate(tokens.optInt("FirstLogin") == 0);
        }
    }

    /**
     * Returns Pair(true, TripResultModel) on success but Pair(false, String message) on failure,
     * so callers must check the first element before casting the second. Gson syntax errors are
     * JsonParseException subclasses and are caught. Input that fails isJsonString never reaches
     * Gson.
     */
    public Pair parseTripResult(String responseData) {
        if (Commonutils.isJsonString(responseData)) {

            Type type = new TypeToken<TripResultModel>() {
            }.getType();

            try {
                TripResultModel queriesList = new Gson().fromJson(responseData, type);

                return new Pair(true, queriesList);
            } catch (JsonParseException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
        return new Pair(false, context.getString(R.string.tripResultFailureMessage));
    }

    /**
     * Builds a QueryData only for items that have RequestType, RequestMessage and RaisedOn; other
     * items are skipped. A JSONException at any point, including input that is not a JSON array,
     * stops the loop and returns the items built so far.
     */
    public ArrayList<QueryData> parseQueries(String data) {
        ArrayList<QueryData> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            LoggerManager.getInstance().logWarning("Parse", "&&&" + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LoggerManager.getInstance().logWarning("Parse", "&&&" + jsonObject);

                if (jsonObject.has("RequestType") && jsonObject.has("RequestMessage") && jsonObject.has("RaisedOn")) {
                    QueryData queryData = new QueryData();
                    queryData.setDate(jsonObject.getString("RaisedOn"));
                    // RequestType 1, 2 and 3 map to Request, Feedback and Complaint; any other
                    // value leaves the type unset. getString also converts numbers to text, so
                    // both 1 and "1" match.
                    if (jsonObject.getString("RequestType").equalsIgnoreCase("1")) {
                        queryData.setType("Request");
                    }
                    if (jsonObject.getString("RequestType").equalsIgnoreCase("2")) {
                        queryData.setType("Feedback");
                    }
                    if (jsonObject.getString("RequestType").equalsIgnoreCase("3")) {
                        queryData.setType("Complaint");
                    }
                    queryData.settext(jsonObject.getString("RequestMessage"));
                    queryData.setRequestId(jsonObject.optInt("RequestId"));
                    queryData.setAttachment(jsonObject.optBoolean("AllowAttachment"));
                    ArrayList<String> attachmentUrls = new ArrayList<>();

                    // Each AttachmentURLs entry is itself a string that holds a JSON array; it is
                    // parsed again and flattened. For example, two entries whose texts are arrays
                    // of two URLs and of one URL give three URLs in order. Entries that fail
                    // isMeaningful are skipped.
                    JSONArray attachmentUrlArrays = jsonObject.optJSONArray("AttachmentURLs");
                    if (attachmentUrlArrays != null) {
                        for (int j = 0; j < attachmentUrlArrays.length(); j++) {
                            if (Commonutils.isMeaningful(attachmentUrlArrays.getString(j))) {
                                JSONArray urlArray = new JSONArray(attachmentUrlArrays.getString(j));
                                for (int k = 0; k < urlArray.length(); k++) {
                                    attachmentUrls.add(urlArray.getString(k));
                                }
                            }
                        }
                    }

                    queryData.setAttachmentURLs(attachmentUrls);

                    arrayList.add(queryData);
                }
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }

        return arrayList;
    }

    /**
     * Returns a raw list of StopsDetailsData and reads only a response whose Success is true and
     * whose res_Obj is an array. Fields missing from a stop keep StopsDetailsData's defaults. A
     * stopType of shuttle, ignoring case, keeps only stops flagged IsShuttleStop; any other value,
     * or one that isNullObject treats as null, keeps every stop. Any exception returns the stops
     * collected before it.
     */
    public ArrayList parseStops(String stopsJsonStr, String stopType) {

        ArrayList stopsList = new ArrayList();

        try {
            if (Commonutils.isJsonString(stopsJsonStr)) {
                JSONObject jsonObject = new JSONObject(stopsJsonStr);
                if (Commonutils.hasNonEmptyString(jsonObject, "Success") && jsonObject.getBoolean("Success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("res_Obj");
                    if (Commonutils.isMeaningful(jsonArray.toString())) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            StopsDetailsData stopsDetailsDataObj = new StopsDetailsData();
                            JSONObject stopObject = jsonArray.getJSONObject(i);
                            if (stopObject.has("Id")) {
                                // getInt throws if Id is present but not numeric, which ends
                                // parsing for this stop and every later one.
                                stopsDetailsDataObj.setStopId(stopObject.getInt("Id"));
                            }
                            if (stopObject.has("Name")) {
                                stopsDetailsDataObj.setStopNumber(stopObject.getString("Name"));
                            }
                            if (stopObject.has("Address")) {
                                stopsDetailsDataObj.setStopAddress(stopObject.getString("Address"));
                            }
                            if (stopObject.has("Latitude")) {
                                stopsDetailsDataObj.setStopLattitude(stopObject.getString("Latitude"));
                            }
                            if (stopObject.has("Longitude")) {
                                stopsDetailsDataObj.setStopLongitude(stopObject.getString("Longitude"));
                            }
                            if (stopObject.has("IsShuttleStop")) {
                                stopsDetailsDataObj.setShuttleStop(stopObject.optBoolean("IsShuttleStop"));
                            }
                            if (stopObject.has("IsDefaultStop")) {
                                stopsDetailsDataObj.setDefaultStop(stopObject.optBoolean("IsDefaultStop"));
                            }
                            if (stopObject.has("CanDelete")) {
                                stopsDetailsDataObj.setCanDelete(stopObject.optBoolean("CanDelete"));
                            }
                            if (!Commonutils.isNullObject(stopType)) {
                                if (stopType.equalsIgnoreCase("shuttle")) {
                                    if (stopsDetailsDataObj.isShuttleStop()) {
                                        stopsList.add(stopsDetailsDataObj);
                                    }
                                } else {
                                    stopsList.add(stopsDetailsDataObj);
                                }
                            } else {
                                stopsList.add(stopsDetailsDataObj);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
        return stopsList;
    }

    /**
     * Returns a Pair of Boolean and the TripGuidelines list; the second element is the list in
     * every case. Success needs JSON input with Success true and a res_Obj that passes
     * hasNonEmptyString. A JSONException anywhere, such as res_Obj not being an array or an item
     * not being an object, is logged and gives false with the guidelines added before it.
     */
    public Pair parseTripGuidelines(String result) {
        ArrayList<TripGuidelines> tripList = new ArrayList<>();
        try {
            if (Commonutils.isJsonString(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (Commonutils.hasNonEmptyString(jsonObject, "Success") && jsonObject.optBoolean("Success")) {
                    if (Commonutils.hasNonEmptyString(jsonObject, "res_Obj")) {
                        JSONArray resultObj = jsonObject.getJSONArray("res_Obj");
                        for (int i = 0; i < resultObj.length(); i++) {
                            JSONObject object = resultObj.getJSONObject(i);
                            // optString and optBoolean fill in empty text and false for missing
                            // fields instead of failing the whole list.
                            tripList.add(new TripGuidelines(object.optString("QuestionId"),
                                    object.optString("QuestionnaireText"),
                                    object.optBoolean("IsAccepted"),
                                    object.optBoolean("IsAccepted")));
                        }
                        return new Pair(true, tripList);
                    }
                }
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
        return new Pair(false, tripList);
    }
}
