/*
 * Fetches the employee's prepaid-cab payment history by posting a caller-built JSON body with
 * request code 212, and hands the outcome to a BasicListener: a PaymentHistoryModel on success,
 * otherwise a message string. The last request body is kept so that a 401 reply resends it
 * unchanged.
 */
package com.bratador.astifleetmanagement.presenters;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PaymentHistoryModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.networking.VolleyError;
import com.bratador.astifleetmanagement.others.utils.Const;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Presenter for payment history api
 */

public class PaymentHistoryPresentor implements AsyncTaskCompleteListener {
    private final BasicListener listener;
    String logTag = "PaymentHistoryPresentor";
    /**
     * Body of the latest fetchPaymentHistory call; onError resends it after a 401, so each new
     * call replaces the one that would be resent.
     */
    JSONObject lastRequest;
    private final PreferenceHelper preferenceHelper;

    public PaymentHistoryPresentor(BasicListener listener) {
        this.listener = listener;
        preferenceHelper = PreferenceHelper.getInstance();
    }


    /**
     * api call to fetch payment history
     */
    public void fetchPaymentHistory(JSONObject req) {
        // req must be non-null, because it is logged with toString before the request is built.
        lastRequest=req;
        Log.d(logTag, "calculateRefundAmount: " + req.toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("url", "PrepaidCabService/payment/history");
        new HttpRequester1(Const.statusActive, map,
                212, req, this);
    }


    @Override
    public void onError(int requestCode, int errorCode, Object error) {
        switch (requestCode) {
            case 212:
                if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                   fetchPaymentHistory(lastRequest);
                } else if (listener != null) {
                    // Errors other than 401 report the message VolleyError maps from the HTTP
                    // code.
                    listener.isSuccess(212, false,
                            VolleyError.getErrorMessage(errorCode));
                }
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object apiHandle) {
        Log.d(logTag, "onTaskCompleted: " + response);
        switch (requestCode) {
            case 212:
                if (listener != null) {
                    try {
                        Gson jsonConverter = new Gson();
                        // Success and Message must both be present: a missing field, or a null
                        // reply that Gson turns into a null object, throws NullPointerException
                        // and lands in the catch. Only a successful reply reads res_Obj, which is
                        // converted to PaymentHistoryModel through its JSON string; otherwise the
                        // server's Message is passed with false.
                        JsonObject jsonObject = jsonConverter.fromJson(response, JsonObject.class);
                        boolean isSuccess = jsonObject.get("Success").getAsBoolean();
                        String message = jsonObject.get("Message").getAsString();
                        if (isSuccess) {
                            JsonObject resObj = jsonObject.getAsJsonObject("res_Obj");
                            PaymentHistoryModel mPaymentHistoryModel = new Gson().fromJson(resObj.toString(),
                                    new TypeToken<PaymentHistoryModel>() {
                                    }.getType());
                            listener.isSuccess(212, true, mPaymentHistoryModel);
                        } else {
                            listener.isSuccess(212, false, message);
                        }
                    } catch (JsonSyntaxException | NullPointerException e) {
                        // Malformed JSON or a reply lacking the expected fields is reported
                        // as a failure with a fixed message.
                        listener.isSuccess(212, false,
                                "Not have meal bookings on this date's");
                    }
                }
                break;
        }
    }
}
