/*
 * Builds one Volley request per service call and reports its outcome to an
 * AsyncTaskCompleteListener along with the caller's service code. Every constructor posts a
 * NetworkStatus event on EventBus. When offline it reports code 410 and stops; otherwise it takes
 * "url" out of the caller's params map, picks the HTTP method from requestType and hands off to
 * getJson, postJson, sendFormRequest or sendStringBody. These share the listener, serviceCode and
 * params fields. Responses flagged by an X-Iscustomsecure-Header of "true" are decrypted, except
 * in sendStringBody, and a 401 writes the call back into params for TokenManager.queueRequest.
 */
package com.bratador.astifleetmanagement.others.networking;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.NetworkStatus;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.CryptLib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester1 {

    /**
     * Stays null when a constructor returns early for lack of network, since it is assigned only
     * on the online path.
     */
    private AsyncTaskCompleteListener listener;
    /**
     * Echoed back in every callback so the caller can tell which call finished.
     */
    int serviceCode;
    /**
     * The caller's own map, not a copy, minus its "url" key; kept so that on a 401 notifyError can
     * restore the call details and TokenManager can replay it.
     */
    private Map params;

    /**
     * Shorthand for the tagged constructor with a null tag.
     */
    public HttpRequester1(Context mContext, int requestType, Map params,
                          int ServiceCode, AsyncTaskCompleteListener mlistener) {
        this(mContext, requestType, params, ServiceCode, mlistener, null);
    }

    /**
     * The only constructor that can choose DELETE and that passes a tag through; it also logs the
     * url and remaining params before sending.
     */
    public HttpRequester1(Context mContext, int requestType, Map params,
                          int ServiceCode, AsyncTaskCompleteListener mlistener, Object tag) {
        // Checked before any field is set, so on the offline path the 410 goes straight to
        // mlistener with the caller's tag and the fields stay unset.
        if (!ConnectionDetector.isNetworkAvailable()) {
            EventBus.getDefault().post(new NetworkStatus(false));
            mlistener.onError(ServiceCode, 410, tag);
            return;
        } else {
            EventBus.getDefault().post(new NetworkStatus(true));
            listener = mlistener;
            this.params = params;
            serviceCode = ServiceCode;
            // GET is the default. Const.statusPending selects DELETE, and any value other than
            // Const.statusNone selects POST, so statusNone is the only way to get a GET.
            int method = Request.Method.GET;
            if (requestType == Const.statusPending) {
                method = Request.Method.DELETE;
            } else if (requestType != Const.statusNone) {
                method = Request.Method.POST;
            }
            // The URL travels inside params. Removing it changes the caller's map and keeps the
            // key out of the form body; a missing key leaves url null.
            String url = (String) params.get("url");
            params.remove("url");
            LoggerManager.getInstance().logInfo("HttpRequester1", url + " " + params);
            // Only GET goes through getJson. DELETE and POST both send params as a form body via
            // sendFormRequest, and the tag is carried to the callbacks.
            if (method == Request.Method.GET) {
                try {
                    getJson(url, tag);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            } else {
                sendFormRequest(method, url, params, tag);
            }
        }
    }

    //Volley request

    public void sendFormRequest(int method, final String url, Map params, final Object tag) {
        // Success is routed to deliverResult and failure to handleVolleyError. On a 401 it is the
        // raw url, not the resolved one, that gets stored for a retry.
        Log.d("HttpRequester1", "volley_requester_with_headers: " + ApplicationController.getInstance().resolveUrl(url));
        Request<String> request = new StringRequest(method, ApplicationController.getInstance().resolveUrl(url),
                response -> deliverResult(tag, response),
                error -> handleVolleyError(url, tag, error)
        ) {
            @Override
            public byte[] getBody() {
                // Only URLs containing /api/message send the form unencrypted; every other form
                // body is encrypted, while the declared Content-Type stays form-urlencoded either
                // way.
                if (url.contains("/api/message")) {
                    return encodeBody(params, getParamsEncoding());
                } else {
                    return encryptBody(params, getParamsEncoding());
                }
            }

            // Joins entries as key=value pairs, URL-encoding each side and appending '&' after
            // every pair, so {a=1, b=x y} becomes "a=1&b=x+y&" with a trailing ampersand, and an
            // empty map gives an empty body. Keys and values must be Strings, because the
            // unchecked cast fails on anything else when they are read.
            private byte[] encodeBody(Map params, String paramsEncoding) {
                StringBuilder encodedParams = new StringBuilder();
                try {
                    for (Object o : params.entrySet()) {
                        Map.Entry<String, String> entry = (Map.Entry<String, String>) o;
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                        encodedParams.append('&');
                    }
                    return encodedParams.toString().getBytes();
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
            }

            // Builds the same key=value& string as encodeBody, then encrypts it with CryptLib,
            // using a key derived by CryptLib.hashSha256 from a fixed seed and a fixed IV. The
            // ciphertext's bytes become the body, and parseNetworkResponse decrypts replies with
            // the same key and IV.
            private byte[] encryptBody(Map params, String paramsEncoding) {
                StringBuilder encodedParams = new StringBuilder();
                try {
                    for (Object o : params.entrySet()) {
                        Map.Entry<String, String> entry = (Map.Entry<String, String>) o;
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                        encodedParams.append('&');
                    }
                    // If key derivation or encryption throws, the exception is only logged and
                    // encByte stays empty, so a zero-length body is sent rather than the plain
                    // text.
                    String encByte = "";
                    try {
                        final String secrateKey = CryptLib.hashSha256("YOUR_KEY_SEED", 32);
                        encByte = new CryptLib().encrypt(encodedParams.toString(), secrateKey, "YOUR_16_CHAR_IV_"); //encrypt data
                    } catch (Exception e) {
                        LoggerManager.getInstance().logException(e);
                    }
                    // Only the plaintext's length is logged, next to the ciphertext.
                    LoggerManager.getInstance().logInfo(this.getClass().getName(), "Original str length==" + encodedParams.length());
                    LoggerManager.getInstance().logInfo(this.getClass().getName(), "Encrypted str==" + encByte);
                    return encByte.getBytes(paramsEncoding);
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            // Every form request sends the secure header as true, AppType 1 and the app version.
            // The access token is added unless the URL contains the OTP-login path or
            // /api/message; unlike buildHeaders, there is no refresh-token case here.
            @Override
            public Map getHeaders() {
                Map headers = new HashMap<>();
                headers.put("X-Iscustomsecure-Header", String.valueOf(true));
                headers.put("AppType", "1");
                headers.put("AppVersion", String.valueOf(PreferenceHelper.getInstance().getAppVersionName()));
                if (url.contains(Const.ServiceType.userLoginWithOtp) || url.contains("/api/message")) {
                    // do nothing
                } else {
                    headers.put("Token", PreferenceHelper.getInstance().getAccessToken());
                    headers.put("AppVersion", String.valueOf(PreferenceHelper.getInstance().getAppVersionName()));
                }
                return headers;
            }

            // Decryption depends on the response header alone, and a missing header reads as
            // "false". A case-insensitive "true" gets the body decoded, decrypted and delivered as
            // text. In every other case, including a failed decrypt, StringRequest's own parsing
            // returns the raw body.
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                if (response.headers != null) {
                    if (Objects.requireNonNull(response.headers.getOrDefault("X-Iscustomsecure-Header", "false")).equalsIgnoreCase("true")) {
                        String parsed;
                        try {
                            // The charset comes from the response headers; if decoding with it
                            // throws, the platform default charset is used rather than failing the
                            // response.
                            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        } catch (Exception e) {
                            parsed = new String(response.data);
                        }
                        if (!Commonutils.isNullString(parsed)) {
                            try {
                                final String secrateKey = CryptLib.hashSha256("YOUR_KEY_SEED", 32);
                                parsed = new CryptLib().decrypt(parsed, secrateKey, "YOUR_16_CHAR_IV_"); //decrypt data
                                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (Exception e) {
                                LoggerManager.getInstance().logException(e);
                                return super.parseNetworkResponse(response);
                            }
                        } else {
                            return super.parseNetworkResponse(response);
                        }
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };
        // Volley's DefaultRetryPolicy with a 50000 ms first timeout, one retry and a multiplier of
        // 1.0, so the retry waits up to 50000 + 50000 × 1.0 = 100000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Queued on the application-wide queue; the callbacks arrive asynchronously, after this
        // method has returned.
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * Variant for a JSONObject body. Here requestType only chooses between GET (Const.statusNone)
     * and POST, with no DELETE case. A non-null jsonObject is always sent through postJson,
     * whatever requestType says; without one, POST sends params as a form and GET calls getJson.
     * The tag is always null, and nothing is logged.
     */
    public HttpRequester1(int requestType, Map params,
                          int ServiceCode, JSONObject jsonObject, AsyncTaskCompleteListener mlistener) {
        if (!ConnectionDetector.isNetworkAvailable()) {
            EventBus.getDefault().post(new NetworkStatus(false));
            mlistener.onError(ServiceCode, 410, null);
            return;
        } else {
            EventBus.getDefault().post(new NetworkStatus(true));
            listener = mlistener;
            this.params = params;
            serviceCode = ServiceCode;
            int method = Request.Method.GET;
            if (requestType != Const.statusNone) {
                method = Request.Method.POST;
            }
            String url = (String) params.get("url");
            params.remove("url");

            if (jsonObject == null) {
                if (method == Request.Method.POST) {
                    sendFormRequest(method, url, params, null);
                } else {
                    try {
                        getJson(url, null);
                    } catch (JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            } else {
                try {
                    postJson(url, jsonObject, null);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                    // The caller still gets a callback, with code -1, when postJson throws
                    // JSONException, whereas the GET branch above only logs it.
                    mlistener.onError(ServiceCode, -1, null);
                }
            }
        }
    }

    /**
     * Variant for a String body: any requestType other than Const.statusNone POSTs the string
     * unchanged through sendStringBody, while statusNone issues a GET and ignores the string.
     */
    public HttpRequester1(int requestType, Map params,
                          String jsonObject, int ServiceCode, AsyncTaskCompleteListener mlistener) {
        if (!ConnectionDetector.isNetworkAvailable()) {
            EventBus.getDefault().post(new NetworkStatus(false));
            mlistener.onError(ServiceCode, 410, null);
            return;
        } else {
            EventBus.getDefault().post(new NetworkStatus(true));
            listener = mlistener;
            this.params = params;
            serviceCode = ServiceCode;
            int method = Request.Method.GET;
            if (requestType != Const.statusNone) {
                method = Request.Method.POST;
            }
            String url = (String) params.get("url");
            params.remove("url");

            if (method == Request.Method.POST) {
                sendStringBody(method, url, jsonObject);
            } else {
                try {
                    getJson(url, null);
                } catch (JSONException e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Sends jsonBody as UTF-8 JSON with buildHeaders(url, false). Neither the body nor the reply
     * is encrypted here, since parseNetworkResponse is not overridden and StringRequest returns
     * the raw text.
     */
    public void sendStringBody(int method, final String url, final String jsonBody) {
        Request<String> request;
        request = new StringRequest(method, ApplicationController.getInstance().resolveUrl(url),
                s -> listener.onTaskCompleted(s, serviceCode, null),
                error -> {
                    // On a 401 the call details are stored in params and queued with TokenManager.
                    // Because onError sits after the if rather than in an else, the listener hears
                    // about every error, 401 included; with no HTTP response the code is -1.
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        TokenManager manager = TokenManager.getInstance();
                        notifyError(url, error, null, Const.statusActive);
                        manager.queueRequest(params, listener, null, true, null, null, false);
                    }

                    listener.onError(serviceCode, networkResponse != null ? networkResponse.statusCode : -1, null);
                }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map getHeaders() {
                return buildHeaders(url, false);
            }

            @Override
            public byte[] getBody() {
                // A null jsonBody sends no body at all; otherwise the string is encoded as UTF-8
                // to match the declared charset.
                return jsonBody == null ? null : jsonBody.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * A JsonObjectRequest built without an explicit method uses POST when the body is non-null.
     * Success hands the JSON text to the listener. A 401 stores the call with Const.statusNone and
     * queues it with TokenManager along with jsonBody; only other errors reach onError, with -1
     * when no response arrived.
     */
    public void postJson(final String url, JSONObject jsonBody, final Object tag) throws JSONException {

        Request<JSONObject> request = new JsonObjectRequest(ApplicationController.getInstance().resolveUrl(url), jsonBody,
                json -> listener.onTaskCompleted(json.toString(), serviceCode, tag),
                error -> {
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        TokenManager manager = TokenManager.getInstance();
                        notifyError(url, error, tag, Const.statusNone);
                        manager.queueRequest(params, listener, jsonBody, false, tag, null, false);
                    } else {
                        listener.onError(serviceCode, networkResponse != null ? networkResponse.statusCode : -1, tag);
                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                return buildHeaders(url, false);
            }

            // Uses the same header-driven decryption, but decoding falls back to UTF-8 and the
            // decrypted text must parse as a JSON object. Any decode, decrypt or JSON failure
            // becomes a ParseError, which has no network response, so the error listener reports
            // it as -1 instead of falling back to the raw body.
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                if (response.headers != null) {
                    if (Objects.requireNonNull(response.headers.getOrDefault("X-Iscustomsecure-Header", "false")).equalsIgnoreCase("true")) {
                        String parsed;
                        try {
                            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                        if (!Commonutils.isNullString(parsed)) {
                            try {
                                final String secrateKey = CryptLib.hashSha256("YOUR_KEY_SEED", 32);
                                parsed = new CryptLib().decrypt(parsed, secrateKey, "YOUR_16_CHAR_IV_"); //decrypt data
                                return Response.success(new JSONObject(parsed), HttpHeaderParser.parseCacheHeaders(response));
                            } catch (Exception e) {
                                LoggerManager.getInstance().logException(e);
                                return Response.error(new ParseError(e));
                            }
                        } else {
                            return super.parseNetworkResponse(response);
                        }
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        ApplicationController.getInstance().addToRequestQueue(request);
    }

    /**
     * A null body makes this a GET, and the JSON text is delivered only if listener is set. A 401
     * is queued with TokenManager with no body and Const.statusNone recorded; other errors reach
     * onError, with -1 when there was no response. Parsing matches postJson.
     */
    public void getJson(String url, final Object tag) throws JSONException {

        Request<JSONObject> request = new JsonObjectRequest(ApplicationController.getInstance().resolveUrl(url), null,
                json -> {
                    LoggerManager.getInstance().logInfo("HttpRequester1", "Response ---" + json);
                    if (listener != null) {
                        listener.onTaskCompleted(json.toString(), serviceCode, tag);
                    }
                },
                error -> {
                    Log.d("HttpRequester1", "onErrorResponse: " + serviceCode + "....error...." + error.toString());
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null && networkResponse.statusCode == 401) {
                        TokenManager manager = TokenManager.getInstance();
                        notifyError(url, error, tag, Const.statusNone);
                        manager.queueRequest(params, listener, null, true, tag, null, false);
                    } else {
                        listener.onError(serviceCode, networkResponse != null ? networkResponse.statusCode : -1, tag);
                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                return buildHeaders(url, false);
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                Log.d("HttpRequester1", "parseNetworkResponse: " + response.headers);
                if (response.headers != null) {
                    if (Objects.requireNonNull(response.headers.getOrDefault("X-Iscustomsecure-Header", "false")).equalsIgnoreCase("true")) {
                        String parsed;
                        try {
                            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                        if (!Commonutils.isNullString(parsed)) {
                            try {
                                final String secrateKey = CryptLib.hashSha256("YOUR_KEY_SEED", 32);
                                parsed = new CryptLib().decrypt(parsed, secrateKey, "YOUR_16_CHAR_IV_"); //decrypt data
                                return Response.success(new JSONObject(parsed), HttpHeaderParser.parseCacheHeaders(response));
                            } catch (Exception e) {
                                LoggerManager.getInstance().logException(e);
                                return Response.error(new ParseError(e));
                            }
                        } else {
                            return super.parseNetworkResponse(response);
                        }
                    }
                }
                return super.parseNetworkResponse(response);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        ApplicationController.getInstance().addToRequestQueue(request);

    }

    /**
     * Success path for sendFormRequest: the decrypted or raw text goes to the listener with the
     * tag that was given to the constructor.
     */
    private void deliverResult(Object tag, String result) {
        listener.onTaskCompleted(result, serviceCode, tag);
    }

    /**
     * Error path for sendFormRequest. Only a 401 that carries an HTTP response goes to
     * TokenManager, with Const.statusActive recorded as the request type. Timeouts and connection
     * failures have no networkResponse and reach onError as -1.
     */
    private void handleVolleyError(
            String url,
            Object tag,
            com.android.volley.VolleyError error
    ) {
        NetworkResponse response = error.networkResponse;

        // 401: hand the request over to the token manager
        if (response != null && response.statusCode == 401) {
            TokenManager manager = TokenManager.getInstance();
            notifyError(url, error, tag, Const.statusActive);
            manager.queueRequest(params, listener, null, true, tag, null, false);
        } else {
            // Forward error
            listener.onError(serviceCode, response != null ? response.statusCode : -1, tag);
        }
    }

    /**
     * Prepares params for a replay by putting back the URL removed in the constructor and
     * recording the request type and service code as strings; for example, serviceCode 12 is
     * stored as "12" under ServiceCodeValue. With no params map the error is reported to the
     * listener at once, and callers still go on to TokenManager.queueRequest afterwards.
     */
    private void notifyError(
            String url,
            com.android.volley.VolleyError error,
            Object tag,
            int requestType
    ) {
        if (params != null) {
            params.put("url", url);
            params.put("RequestType", String.valueOf(requestType));
            params.put("ServiceCodeValue", String.valueOf(serviceCode));
        } else {
            listener.onError(
                    serviceCode,
                    error.networkResponse != null ? error.networkResponse.statusCode : -1,
                    tag
            );
        }
    }

    /**
     * Static, so it needs no instance. The secure header echoes isCustomSecure, and AppType is
     * always 1. Within the branch for the OTP-login, refresh-token and /api/message URLs, only a
     * URL equal to the refresh path, ignoring case, gets a Token (the refresh token) plus the app
     * version. Every other URL, including one that merely contains the refresh path, gets the
     * access token and version.
     */
    public static Map buildHeaders(String url, boolean isCustomSecure) {
        Map headers = new HashMap();
        headers.put("X-Iscustomsecure-Header", String.valueOf(isCustomSecure));
        headers.put("AppType", "1");
        if (url.contains(Const.ServiceType.userLoginWithOtp) ||
                url.equalsIgnoreCase(Const.ServiceType.refreshAccessToken) ||
                url.contains("/api/message")) {
            if (url.equalsIgnoreCase(Const.ServiceType.refreshAccessToken)) {
                headers.put("Token", PreferenceHelper.getInstance().getRefreshToken());
                headers.put("AppVersion", String.valueOf(PreferenceHelper.getInstance().getAppVersionName()));
            }
        } else {
            headers.put("Token", PreferenceHelper.getInstance().getAccessToken());
            headers.put("AppVersion", String.valueOf(PreferenceHelper.getInstance().getAppVersionName()));
        }
        return headers;
    }
}
