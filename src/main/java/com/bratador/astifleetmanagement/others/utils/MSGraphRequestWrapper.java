/*
 * Builds one GET request with no body as a Volley JsonObjectRequest, so the reply is parsed as a
 * JSON object before it reaches the listener. The access token goes into the request's headers,
 * and each try gets a longer timeout. The request then joins the application's shared request
 * queue under this class's name.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bratador.astifleetmanagement.others.application.ApplicationController;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the signed-in user's profile from Microsoft Graph with the access token that MSAL
 * handed out. The answer goes to responseListener, any failure to errorListener.
 */
public abstract class MSGraphRequestWrapper {

    private static final String TAG = MSGraphRequestWrapper.class.getSimpleName();

    public static void callGraphAPI(Context context, String graphResourceUrl, final String accessToken,
                                    Response.Listener<JSONObject> responseListener,
                                    Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, graphResourceUrl,
                null, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                // A new map is built on each call and holds only the bearer header, so no other
                // header is sent with the request.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + accessToken);
                return headers;
            }
        };
        // Each try waits 3000 ms before it times out. The retry count and the backoff multiplier
        // stay at Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(request, TAG);
    }
}
