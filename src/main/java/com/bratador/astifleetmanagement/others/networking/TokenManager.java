/*
 * Coordinates token renewal for requests the server rejected. queueRequest stores a FailedRequest
 * in a static queue and, unless a refresh is already running, starts a refresh call tagged with
 * service code 84. The reply comes back through onTaskCompleted or onError on the same singleton.
 * On success the new tokens are stored and retryFailedRequests rebuilds and resends each queued
 * request. A refusal raises the session-expired event instead. The refreshInProgress flag is what
 * keeps parallel failures down to a single refresh call.
 */
package com.bratador.astifleetmanagement.others.networking;

import android.util.Log;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.FailedRequest;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RuntimePreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager implements AsyncTaskCompleteListener {

    /**
     * Static and concurrent, so requests can be added and polled from different threads. Entries
     * stay queued across failed refreshes until a successful one drains them.
     */
    static ConcurrentLinkedQueue pendingRequests = new ConcurrentLinkedQueue();
    static TokenManager instance;
    /**
     * Set when a refresh starts and cleared on every outcome for codes 84 and 94, whether success,
     * refusal, parse failure or network error.
     */
    boolean refreshInProgress = false;


    private TokenManager() {

    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * Expects {"Success": true, "res_Obj": {"AccessToken", "RefreshToken"}}. Both tokens must be
     * non-empty before they are stored and the queue is retried. Otherwise the queue is left as it
     * is.
     */
    private void handleRefreshResponse(final String response) {
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jObj = jsonObject.optJSONObject("res_Obj");
                if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
                    if (jsonObject.has("res_Obj")) {
                        JSONObject responseObject = jsonObject.optJSONObject("res_Obj");
                        String accessToken = responseObject.optString("AccessToken");
                        String refreshToken = responseObject.optString("RefreshToken");
                        if (!(accessToken.isEmpty()) && !(refreshToken.isEmpty())) {
                            PreferenceHelper.getInstance().setAccessToken(accessToken);
                            PreferenceHelper.getInstance().setRefreshToken(refreshToken);
                            retryFailedRequests();
                        }
                    }
                } else if (jsonObject.has("Success") && jsonObject.getBoolean("Success") == false) {
                    // If the user is already logged out, the refusal is ignored and no
                    // session-expired event is raised.
                    if (!PreferenceHelper.getInstance().getIsLoggedIn()) {
                        refreshInProgress = false;
                        return;
                    }
                    if (jObj != null) {
                        // TimeOutType 1 sets the normal expiry alert to false. Any other value
                        // sets it to true, including a missing field, which optInt reads as 0.
                        // Both branches then notify.
                        int timeOutType = jObj.optInt("TimeOutType");
                        if (timeOutType == 1) {
                            RuntimePreferenceHelper.getInstance().setIsShowNormalExipryAlert(false);
                            notifySessionExpired();
                        } else {
                            RuntimePreferenceHelper.getInstance().setIsShowNormalExipryAlert(true);
                            notifySessionExpired();
                        }
                    } else {
                        RuntimePreferenceHelper.getInstance().setIsShowNormalExipryAlert(true);
                        notifySessionExpired();
                    }
                }
            } catch (JSONException e) {
                Log.e("TokenManager", "Refresh reply could not be parsed", e);
            } catch (Exception e) {
                Log.e("TokenManager", "Refresh reply could not be handled", e);
            }
        }
        // Cleared after every path, including an empty or unparseable reply, so the next
        // queueRequest can start a new refresh.
        refreshInProgress = false;
    }

    /**
     * Handles replies tagged 94, whose tokens sit one level deeper, under res_Obj.Tokens. A
     * missing Tokens object makes getJSONObject throw, and the exception is only logged.
     */
    private void handleTokenResponse(final String response) {
        if (response != null && response.length() > 1) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("Success") && jsonObject.getBoolean("Success") && jsonObject.has("res_Obj")) {
                    JSONObject responseObject = jsonObject.getJSONObject("res_Obj");
                    if (responseObject != null) {
                        JSONObject token = responseObject.getJSONObject("Tokens");
                        String accessToken = token.optString("AccessToken");
                        String refreshToken = token.optString("RefreshToken");
                        if (accessToken != null && refreshToken != null && !accessToken.isEmpty() && !refreshToken.isEmpty()) {
                            PreferenceHelper.getInstance().setAccessToken(accessToken);
                            Log.d("auth_tokensss", token.optString("LoginType"));
                            PreferenceHelper.getInstance().setRefreshToken(refreshToken);
                            retryFailedRequests();
                        }
                    }

                }
            } catch (JSONException e) {
                LoggerManager.getInstance().logException(e);
            }
        }
        refreshInProgress = false;
    }

    /**
     * Captures everything needed to rebuild the call later. Only queueing happens here: no refresh
     * is started.
     */
    public void enqueueFailedRequest(Map requestDetails, AsyncTaskCompleteListener listener, boolean fromHeader, Object contextObject, JSONObject jsonObject, String requestBody, boolean isResponseJSONArray) {
        FailedRequest failedRequest = new FailedRequest();
        failedRequest.setAsyncTaskCompleteListener(listener);
        failedRequest.setRequestData(requestDetails);
        failedRequest.setFromHeader(fromHeader);
        failedRequest.setJsonObject(jsonObject);
        failedRequest.setContextObject(contextObject);
        failedRequest.setRequestbody(requestBody);
        failedRequest.setResponseJSONArray(isResponseJSONArray);
        pendingRequests.add(failedRequest);
    }

    // Re-issues every queued request once new tokens have been stored.
    public synchronized void retryFailedRequests() {
        while ((pendingRequests.peek() != null)) {
            FailedRequest failedRequest = (FailedRequest) pendingRequests.poll();
            Map requestDetails = failedRequest.getRequestData();
            final AsyncTaskCompleteListener mHandler = failedRequest.getAsyncTaskCompleteListener();
            // Entries with no details or no listener are dropped without any callback.
            if (requestDetails != null & mHandler != null) {
                String requestType = (String) requestDetails.get("RequestType");
                String serviceCode = (String) requestDetails.get("ServiceCodeValue");
                // The routing keys are removed so they are not sent again as request parameters. A
                // non-numeric value makes parseInt throw NumberFormatException, which is not
                // caught here.
                requestDetails.remove("RequestType");
                requestDetails.remove("ServiceCodeValue");
                if (StringUtils.isNotEmpty(requestType) && StringUtils.isNotEmpty(serviceCode)) {
                    // Branch order decides the constructor. A request that carries both a JSON
                    // object and a raw body is resent with the JSON object, and the array-response
                    // flag only matters when neither is present.
                    if (failedRequest.isFromHeader()) {
                        new HttpRequester1(ApplicationController.getFallbackContext(), Integer.parseInt(requestType), requestDetails, Integer.parseInt(serviceCode), mHandler, failedRequest.getContextObject());
                    } else if (failedRequest.getJsonObject() != null) {
                        String url = (String) requestDetails.get("url");
                        new HttpRequester(ApplicationController.getAppContext(), Integer.parseInt(requestType), url, failedRequest.getJsonObject(), Integer.parseInt(serviceCode), mHandler);
                    } else if (failedRequest.getRequestbody() != null) {
                        String url = (String) requestDetails.get("url");
                        new HttpRequester(ApplicationController.getAppContext(), failedRequest.getRequestbody(), Integer.parseInt(requestType), url, Integer.parseInt(serviceCode), mHandler);

                    } else if (failedRequest.isResponseJSONArray()) {
                        new HttpRequester(ApplicationController.getAppContext(), Integer.parseInt(requestType), requestDetails, Integer.parseInt(serviceCode), mHandler, true);
                    } else {
                        new HttpRequester(ApplicationController.getAppContext(), Integer.parseInt(requestType), requestDetails, Integer.parseInt(serviceCode), mHandler);
                    }
                } else if (StringUtils.isNotEmpty(serviceCode)) {
                    // With no request type the call cannot be rebuilt, so the listener gets
                    // onError with its service code, or -1 when that is missing too, plus response
                    // code -1.
                    mHandler.onError(Integer.parseInt(serviceCode), -1, null);
                } else {
                    mHandler.onError(-1, -1, null);
                }
            }
        }

    }

    /**
     * Works only while logged in; otherwise the request is neither queued nor answered. For
     * example, the first failure enqueues and starts the refresh, and a second failure during that
     * refresh is only enqueued.
     */
    public void queueRequest(Map requestDetails, AsyncTaskCompleteListener asyncTaskCompleteListener, JSONObject jsonObject, boolean fromHeader, Object contextObject, String requestbody, boolean isResponseJSONArray) {
        if (PreferenceHelper.getInstance().getIsLoggedIn()) {
            enqueueFailedRequest(requestDetails, asyncTaskCompleteListener, fromHeader, contextObject, jsonObject, requestbody, isResponseJSONArray);
            if (!refreshInProgress) {
                refreshInProgress = true;
                Map<String, String> params = new HashMap<>();
                params.put("url", Const.ServiceType.refreshAccessToken);
                // Service code 84 routes the reply to handleRefreshResponse through
                // onTaskCompleted on this instance.
                new HttpRequester(ApplicationController.getFallbackContext(), Const.statusActive, params, 84, this);
            }
        }
    }

    /**
     * Broadcasts the session-expired event and marks the user as logged out for runtime checks.
     */
    public void notifySessionExpired() {
        ApplicationController.getInstance().performNotificationAction("sessionexpiredevent");
        RuntimePreferenceHelper.getInstance().setIsFromAlreadyLoggedOut(true);

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, Object contextObject) {
        // Replies with any other service code are ignored.
        switch (serviceCode) {
            case 84:
                handleRefreshResponse(response);
                break;
            case 94:
                handleTokenResponse(response);
                break;
        }

    }

    @Override
    public void onError(int serviceCode, int responseCode, Object contextObject) {
        // A network error only clears the flag. Queued requests wait for the next queueRequest to
        // trigger a fresh refresh.
        switch (serviceCode) {
            case 84:
                refreshInProgress = false;
                break;
            case 94:
                refreshInProgress = false;
                break;
        }
    }
}
