/*
 * Sends cab request cancellations (single, for one date, or bulk) and bulk refund-summary
 * calculations, and routes the replies to a status listener or a refund listener. Each send stores
 * its arguments in fields and tags the request with a code (52, 110, 209 or 210). onTaskCompleted
 * and onError switch on that code, so a 401 can resend with the same inputs. Single and bulk
 * cancel replies are not passed on at once: they open a confirmation dialog, and the listener is
 * told only when it is confirmed, through handleCancelResponse. Successful cancellations with a
 * request id add that id to the application-wide pendingItems collection.
 */
package com.bratador.astifleetmanagement.presenters;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.CabRequestStatusDataListener;
import com.bratador.astifleetmanagement.interfaces.RefundReqDataListener;
import com.bratador.astifleetmanagement.models.CabRefundSummaryModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.fragments.ConformationDialogFragment;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CabRequestStatusPresenter implements AsyncTaskCompleteListener {

    /**
     * Null when built with the context-and-refund-listener constructor; every use checks it first,
     * so such a presenter gives no status callbacks.
     */
    private final CabRequestStatusDataListener statusListener;
    private final PreferenceHelper preferenceHelper;
    /**
     * Cast to FragmentActivity when a cancel reply opens its dialog, so callers of
     * cancelCabRequest or sendCancelRequestAll must pass an activity context; otherwise the
     * ClassCastException is caught and only logged.
     */
    private final Context context;
    /**
     * Set only by the two constructors that take it and null after the first; every refund path
     * checks it before calling.
     */
    RefundReqDataListener refundListener;
    /**
     * Request bodies from the last refund and bulk-cancel calls, kept so a 401 can post them
     * again.
     */
    JSONObject refundRequest;
    JSONObject cancelAllRequest;
    /**
     * Read on a successful cancel to mark the request pending; sendCancelRequestAll clears it so a
     * bulk cancel marks nothing.
     */
    private String requestId;
    /**
     * Kept only so a 401 on the date cancel can resend the same day.
     */
    private String date;

    public CabRequestStatusPresenter(CabRequestStatusDataListener statusListener, Context context) {
        this.statusListener = statusListener;
        this.context = context;
        preferenceHelper = PreferenceHelper.getInstance();
    }

    public CabRequestStatusPresenter(CabRequestStatusDataListener statusListener, Context context, RefundReqDataListener refundListener) {
        this.statusListener = statusListener;
        this.context = context;
        preferenceHelper = PreferenceHelper.getInstance();
        this.refundListener = refundListener;
    }

    /**
     * Refund-only presenter: with statusListener null, cancel replies and cancel errors produce no
     * status callback.
     */
    public CabRequestStatusPresenter(Context context, RefundReqDataListener refundListener) {
        this.context = context;
        preferenceHelper = PreferenceHelper.getInstance();
        this.refundListener = refundListener;
        statusListener = null;
    }

    /**
     * Posts the JSON body under code 209, and the reply reaches refundListener through
     * onTaskCompleted or onError; refundRequest must be non-null because its toString is logged
     * before sending.
     */
    public void calculateRefundAmount(JSONObject refundRequest) {
        this.refundRequest = refundRequest;
        Log.d("CabReqStatusPresenter", "calculateRefundAmount: " + refundRequest.toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "PrepaidCabService/Refund/CalculateBulkRefundSummary");

        new HttpRequester1(Const.statusActive, map, 209, refundRequest, this);
    }

    /**
     * Target of the dialog's confirm action; the data the dialog hands back is ignored and only
     * the stored reply is used.
     */
    private void onStatusDialogConfirmed(JSONObject response, Object data) {
        handleCancelResponse(response);
    }

    /**
     * On success a set requestId is added to pendingItems before the listener hears true. If
     * "Success" is absent, getBoolean throws JSONException, which is only printed, so the listener
     * gets no callback.
     */
    public void handleCancelResponse(JSONObject response) {
        if (statusListener != null) {
            try {
                if (response.has("Success") && response.getBoolean("Success")) {
                    if (requestId != null) {
                        ApplicationController.getInstance().pendingItems.add(requestId);
                    }
                    statusListener.onRequestStatusChanged(response.getBoolean("Success"));
                } else {
                    statusListener.onRequestStatusChanged(response.getBoolean("Success"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The id travels in the URL path, not as a parameter, and is stored both for a 401 resend and
     * for pendingItems once the dialog is confirmed.
     */
    public void cancelCabRequest(String requestId) {
        this.requestId = requestId;
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "CancelCabRequest/" + requestId);
        LoggerManager.getInstance().logWarning("Cancel Cab request", "map" + map);
        new HttpRequester1(context, Const.statusNone, map, 52,
                this);
    }

    /**
     * Example: cancelCabRequest("A") followed by sendCancelRequestAll(body) leaves requestId null,
     * so confirming the 210 reply adds nothing to pendingItems.
     */
    public void sendCancelRequestAll(JSONObject cancelAllRequest) {
        this.cancelAllRequest = cancelAllRequest;
        this.requestId = null;
        Log.d("CabReqStatusPresenter", "sendCabRequestCancelRequestAll: " + cancelAllRequest.toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "PrepaidCabService/Refund/CancelCabRequests");

        new HttpRequester1(Const.statusActive, map, 210, cancelAllRequest, this);
    }

    /**
     * The same date is sent as FromDate and ToDate, so one call covers a single day.
     */
    public void cancelCabRequestForDates(String requestId, String date) {
        this.requestId = requestId;
        this.date = date;

        HashMap<String, String> map = new HashMap<>();
        map.put("url", "CancelCabRequestForSpecificDates/");
        map.put("RequestId", requestId);
        map.put("EmployeeId", preferenceHelper.getEmployeeId());
        map.put("FromDate", date);
        map.put("ToDate", date);
        LoggerManager.getInstance().logWarning("Cancel Cab request", "map" + map);
        new HttpRequester1(context, Const.statusActive, map, 110,
                this);
    }

    @Override
    public void onError(int which, int errorCode, Object jsonString) {
        // Non-401 errors on any of the three cancel codes tell the status listener false; on 209
        // the refund listener gets onRefubdReqfailed instead.
        Log.d("CabReqStatusPresenter", "onError: " + which + "......." + errorCode);
        // On 401 the same request is sent again
        switch (which) {
            case 52:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    cancelCabRequest(requestId);
                } else {
                    if (statusListener != null) {
                        statusListener.onRequestStatusChanged(false);
                    }
                }
                break;
            case 110:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    cancelCabRequestForDates(requestId, date);
                } else {
                    if (statusListener != null) {
                        statusListener.onRequestStatusChanged(false);
                    }
                }
                break;
            case 209:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    calculateRefundAmount(refundRequest);
                } else {
                    if (refundListener != null) {
                        refundListener.onRefubdReqfailed();
                    }
                }
                break;
            case 210:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    sendCancelRequestAll(cancelAllRequest);
                } else {
                    if (statusListener != null) {
                        statusListener.onRequestStatusChanged(false);
                    }
                }
        }
    }

    @Override
    public void onTaskCompleted(String result, int which, Object jsonString) {
        Log.d("CabReqStatusPresenter", "onTaskCompleted: " + result);
        JSONObject response = null;
        switch (which) {
            // Codes 52 and 210 share one path: a JSON reply shows its Message, then again in a
            // confirmation dialog. A result that is not JSON is dropped with no callback.
            case 52:
            case 210:

                if (Commonutils.isJsonString(result)) {
                    LoggerManager.getInstance().logWarning("CabReqStatusPresenter", "Cab request result======" + result
                    );
                    try {
                        response = new JSONObject(result);
                        LoggerManager.getInstance().logWarning("cabcalendar", "value => here");
                        Commonutils.showMessage(response.optString("Message"), context);
                        // Copied into a local because response is reassigned and so cannot be
                        // captured by the lambda.
                        JSONObject finalResponse = response;
                        DialogUtils.getInstance().showConformationDialogWithListener
                                ((FragmentActivity) context, "Cancel Request",
                                        response.optString("Message"),
                                        ConformationDialogFragment.DialogType.STATUS_DIALOG,
                                        data -> onStatusDialogConfirmed(finalResponse, data));
                    } catch (Exception exception) {
                        LoggerManager.getInstance().logException(exception);
                    }

                }

                break;
            case 110:
                // Unlike code 52, the date cancel tells the listener at once, without a dialog.
                if (Commonutils.isJsonString(result)) {
                    LoggerManager.getInstance().logWarning("CabReqStatusPresenter", "Cab request result======" + result
                    );
                    try {
                        response = new JSONObject(result);
                        Commonutils.showMessage(response.optString("Message"), context);
                        if (statusListener != null) {
                            // If Success is missing, has() fails and the else branch's getBoolean
                            // throws JSONException, which is logged, so the listener hears
                            // nothing.
                            if (response.has("Success") && response.getBoolean("Success")) {
                                ApplicationController.getInstance().pendingItems.add(requestId);
                                statusListener.onRequestStatusChanged(response.getBoolean("Success"));
                            } else {
                                statusListener.onRequestStatusChanged(response.getBoolean("Success"));
                            }
                        }
                    } catch (Exception exception) {
                        LoggerManager.getInstance().logException(exception);
                    }

                }
                break;
            case 209:
                String refundMsg;
                boolean isRefundSuccess;
                CabRefundSummaryModel cabRefundSummaryModel;

                if (Commonutils.isJsonString(result)) {
                    try {
                        JSONObject jSonResult = new JSONObject(result);
                        refundMsg = jSonResult.optString("Message");
                        // optBoolean defaults to false, so a reply without Success counts as a
                        // failure and the listener gets the message with a null model.
                        isRefundSuccess = jSonResult.optBoolean("Success", false);
                        Commonutils.showMessage(jSonResult.optString("Message"), context);
                        if (refundListener != null) {
                            if (!isRefundSuccess) {
                                refundListener.onRefundReqData(refundMsg, isRefundSuccess, null);
                                return;
                            } else {
                                JSONObject jsonObj = jSonResult.optJSONObject("res_Obj");

                                // On success with no res_Obj object, no refund callback fires;
                                // only the message has been shown.
                                if (jsonObj != null) {
                                    cabRefundSummaryModel = new Gson().fromJson(jsonObj.toString(),
                                            new TypeToken<CabRefundSummaryModel>() {
                                            }.getType());
                                    refundListener.onRefundReqData(refundMsg, isRefundSuccess, cabRefundSummaryModel);
                                    return;
                                }
                            }
                        }
                    } catch (Exception exception) {
                        LoggerManager.getInstance().logException(exception);
                    }
                }
        }
    }


}
