/*
 * Loads the employee's past ad-hoc cab requests and cancels one of them over HTTP, reporting the
 * outcome to an AdHocHistoryDataListener. Each call builds a map whose "url" entry names the
 * endpoint and hands it to HttpRequester with a service code (61 for the history, 62 for a normal
 * cancel, 103 for a special-request cancel). The results come back through onTaskCompleted or
 * onError, which branch on that code. A cancel stores its id and mode in fields, so a retry or the
 * success callback can use them later.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AdHocHistoryDataListener;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.AdHocPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AdHocHistoryPresenter implements AsyncTaskCompleteListener {
    private Context context;
    private PreferenceHelper preferenceHelper;

    private AdHocHistoryDataListener dataListener;

    /**
     * Id and mode of the most recent sendCancelRequest. A 401 retry for code 62 resends these, and
     * a successful cancel reports requestId back to the listener, so each new cancel overwrites
     * them.
     */
    private String requestId;
    private int requestMode;

    public AdHocHistoryPresenter(AdHocHistoryDataListener dataListener) {
        this.dataListener = dataListener;
        initDependencies();
    }

    private void initDependencies() {
        this.context = ApplicationController.getInstance().getApplicationContext();
        preferenceHelper = PreferenceHelper.getInstance();
    }

    /**
     * Picks the endpoint and service code from mode: 1 goes to "AdHocSpecialRequest/<id>" under
     * code 103, and any other value goes to "CancelAdHocRequest/<id>" under code 62. Both cancel
     * paths use Const.statusActive.
     */
    public void sendCancelRequest(String id, int mode) {
        this.requestId = id;
        this.requestMode = mode;
        HashMap<String, String> map = new HashMap<>();

        if (mode == 1) {
            // Mode 1 cancels a special request
            map.put("url", "AdHocSpecialRequest/" + id);
            LoggerManager.getInstance().logWarning("AdHocHistoryPresenter", "map" + map);

            new HttpRequester(context, Const.statusActive, map, 103, this);
        } else {
            // Any mode other than 1, including 0 or a negative value, takes this normal-cancel
            // path.
            map.put("url", "CancelAdHocRequest/" + id);
            LoggerManager.getInstance().logWarning("AdHocHistoryPresenter", "map" + map);

            new HttpRequester(context, Const.statusActive, map, 62, this);
        }
    }

    /**
     * Requests the history list for the employee id kept in PreferenceHelper. It uses code 61 and
     * the extra true argument of HttpRequester's overload.
     */
    public void fetchPreviousRequests() {
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "HocCabRequestV3/" + preferenceHelper.getEmployeeId());
        LoggerManager.getInstance().logWarning("AdHocHistoryPresenter", "map" + map);
        new HttpRequester(context, Const.statusNone, map, 61, this, true);
    }

    @Override
    public void onError(int serviceCode, int statusCode, Object errorObject) {
        // Service code 103 errors show a toast and report the cancel as failed.
        switch (serviceCode) {
            case 61:
                // A 401 on the history fetch resends the same request. No toast is shown and no
                // listener callback is made for it.
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fetchPreviousRequests();
                } else {
                    Toast.makeText(context, context.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    dataListener.onPreviousRequestFetchFailed();
                }
                break;
            case 62:
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A 401 on a normal cancel replays the id and mode saved by the last
                    // sendCancelRequest.
                    sendCancelRequest(requestId, requestMode);
                } else {
                    Toast.makeText(context, context.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                    dataListener.onRequestCancelFailed();
                }
                break;
            case 103:
                Toast.makeText(context, context.getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
                dataListener.onRequestCancelFailed();
                break;
            default:
                break;
        }
    }

    /**
     * Success responses are dispatched by service code. Codes 62 and 103 are handled identically,
     * and any other code is ignored.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode, Object errorObject) {
        LoggerManager.getInstance().logWarning("AdHocHistoryPresenter", "serviceCode" + serviceCode + "Response======" + response);

        switch (serviceCode) {
            case 61:
                // The history is parsed into a List<AdHocPojo> only when the body is meaningful
                // and is JSON. Any other body is reported as a fetch failure rather than as an
                // empty list.
                if (Commonutils.isMeaningful(response) && Commonutils.isJsonString(response)) {
                    Type type = new TypeToken<List<AdHocPojo>>() {
                    }.getType();
                    List<AdHocPojo> adHocPojoList = new Gson().fromJson(response, type);
                    dataListener.onPreviousRequestFetchSuccess(adHocPojoList);
                } else {
                    dataListener.onPreviousRequestFetchFailed();
                }

                break;
            case 62:
                // A null cancel response produces no listener callback at all, so the caller hears
                // neither success nor failure.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optBoolean gives false when "Success" is missing, so such a body counts
                        // as a failed cancel. In both branches the server's "Message" is shown as
                        // a toast.
                        boolean success = jsonObject.optBoolean("Success");
                        String message = jsonObject.optString("Message");
                        if (success) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            dataListener.onRequestCancelSuccess(success, requestId);
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            dataListener.onRequestCancelFailed();
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                        dataListener.onRequestCancelFailed();
                    }
                }
                break;

            // The special-request cancel reads the same "Success" and "Message" fields as code 62.
            // Malformed JSON is logged and reported as a failed cancel.
            case 103:
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.optBoolean("Success");
                        String message = jsonObject.optString("Message");
                        if (success) {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            dataListener.onRequestCancelSuccess(success, requestId);
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            dataListener.onRequestCancelFailed();
                        }
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                        dataListener.onRequestCancelFailed();
                    }
                }
                break;
        }
    }
}
