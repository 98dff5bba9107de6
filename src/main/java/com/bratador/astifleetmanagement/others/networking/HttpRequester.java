/*
 * Sends HTTP calls through the application's shared Volley queue and hands each result back to an
 * AsyncTaskCompleteListener, tagged with the caller's service code and an optional context object.
 * Each constructor first checks connectivity. When offline it reports code 410 to the listener and
 * sends nothing; the map and JSON-object constructors also post a disconnected NetworkStatus on
 * EventBus. Otherwise the constructor picks one send method: form POST, JSON GET, JSON array GET,
 * JSON object body, or raw string body. Responses that carry X-Iscustomsecure-Header set to true
 * are decrypted with CryptLib before parsing. A 401 sends the request to TokenManager's queue, and
 * other failures reach onError with the HTTP status, or -1 when there is none.
 */
package com.bratador.astifleetmanagement.others.networking;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves one request. Its fields are set in the constructor and read later by the
 * Volley callbacks.
 */
public class HttpRequester {
	/**
	 * Assigned only after the connectivity check passes, so an instance built while offline keeps
	 * it null.
	 */
	private AsyncTaskCompleteListener taskListener;
	/**
	 * Passed back unchanged in every onTaskCompleted and onError call, so the listener can tell
	 * which call finished.
	 */
	int serviceCode;
	/**
	 * Set only by the map constructor, and it is the caller's own map. The removal of "url" and
	 * the later writes in recordRequestFailure therefore change that map. The other constructors
	 * leave it null.
	 */
	private Map requestParams;

	public HttpRequester(Context context, int requestType, Map params, int serviceCode, AsyncTaskCompleteListener listener) {
		this(context,requestType,params,serviceCode,listener,null,false);
	}
	public HttpRequester(Context context, int requestType, Map params, int serviceCode, AsyncTaskCompleteListener listener,boolean isJsonArray) {
		this(context,requestType,params,serviceCode,listener,null,isJsonArray);
	}

	/**
	 * Example: requestType Const.statusNone with isJsonArray false gives a GET through
	 * sendGetJsonRequest, and every parameter except "url" is ignored. Any other requestType with
	 * isJsonArray false gives an encrypted form POST.
	 */
	public HttpRequester(Context context, int requestType, Map params, int serviceCode, AsyncTaskCompleteListener listener, Object contextObject,boolean isJsonArray) {
		if (!ConnectionDetector.isNetworkAvailable()) {
			NetworkStatus status = new NetworkStatus();
			status.setConnected(false);
			EventBus.getDefault().post(status);
			// 410 is this class's code for "no network", since no HTTP exchange took place.
			listener.onError(serviceCode, 410, contextObject);
			return;
		}
		this.taskListener = listener;
		this.requestParams = params;
		this.serviceCode = serviceCode;
		int requestMethod = requestType == Const.statusNone ? Request.Method.GET : Request.Method.POST;
		// The map must carry the endpoint under "url" as a String. It is removed here so that it
		// is not encoded into the form body as a field.
		String url = (String)params.get("url");
		params.remove("url");
		// The array flag is checked before the method. An array request is always a body-less GET,
		// even when requestType asks for POST.
		if(isJsonArray){
			sendJsonArrayRequest(url,contextObject);
		} else if (requestMethod == Request.Method.POST) {
			sendFormRequest(requestMethod, url, params, contextObject);
		} else {
			sendGetJsonRequest(url,contextObject);
		}
	}
	public HttpRequester(Context context, int requestType, String url,JSONObject jsonObject, int serviceCode,
						 AsyncTaskCompleteListener listener) {
		this(context,requestType,url,jsonObject,serviceCode,listener,null);

	}
	/**
	 * requestType is not used here; the JSON object request chooses its method from the body.
	 * Because requestParams stays null, a 401 makes recordRequestFailure call onError with 401,
	 * and a null map is still passed to queueRequest.
	 */
	public HttpRequester(Context context, int requestType, String url,JSONObject jsonObject, int serviceCode,
						 AsyncTaskCompleteListener listener, Object contextObject) {

		if (!ConnectionDetector.isNetworkAvailable()) {
			NetworkStatus status = new NetworkStatus();
			status.setConnected(false);
			EventBus.getDefault().post(status);
			listener.onError(serviceCode, 410, contextObject);
			return;
		}
		this.taskListener = listener;
		this.serviceCode = serviceCode;
		sendJsonObjectRequest(url, jsonObject,contextObject);

	}

	/**
	 * Unlike the other offline branches, this one posts no NetworkStatus. The context object is
	 * always null for requests made here.
	 */
	public HttpRequester(Context context, String body,int requestType, String url, int serviceCode,AsyncTaskCompleteListener listener) {
		if (!ConnectionDetector.isNetworkAvailable()) {
			listener.onError(serviceCode, 410, null);
			return;
		}
		this.taskListener = listener;
		this.serviceCode = serviceCode;
		sendStringRequest(url,requestType == Const.statusNone ? Request.Method.GET : Request.Method.POST,body,null);
	}
	/**
	 * Volley's JsonObjectRequest without an explicit method uses POST when body is non-null and
	 * GET when it is null. The body is encrypted in getBody below before it is sent.
	 */
	public void sendJsonObjectRequest(String url, JSONObject body,Object contextObject) {

		LoggerManager.getInstance().logInfo("HttpRequester", url+"Req: " + body);
		Request<JSONObject> request = new JsonObjectRequest(ApplicationController.getInstance().resolveUrl(url),
				body,
				response -> {
					LoggerManager.getInstance().logInfo("Response" , response.toString());
					taskListener.onTaskCompleted(response.toString(),serviceCode,contextObject);
				},
				error -> {
					LoggerManager.getInstance().logInfo("Response" , error.toString());
					NetworkResponse networkResponse = error.networkResponse;
					if(networkResponse !=  null && networkResponse.statusCode == 401){
						TokenManager tokenManager = TokenManager.getInstance();
						// Const.statusActive is recorded as the RequestType here, while the array,
						// string and GET paths record Const.statusNone.
						recordRequestFailure(url,error,null,Const.statusActive);
						// This is the only queueRequest call that passes a request body; the other
						// paths pass null.
						tokenManager.queueRequest(requestParams,taskListener,body,false,null,null,false);
					}else {
						taskListener.onError(serviceCode,networkResponse != null ? networkResponse.statusCode : -1,contextObject);
					}
				}) {
			// Unlike buildHeaders, these headers always flag the request as custom-secure and add
			// Token without first checking that a token exists. Message URLs get neither Token nor
			// Authorization.
			@Override
			public Map getHeaders() {
				Map headers = new HashMap();
				headers.put("X-Iscustomsecure-Header", String.valueOf(true));
				headers.put("AppType", "1");

				// The login URL is matched with contains, but the refresh URL must equal the whole
				// url, ignoring case.
				if (!url.contains(Const.ServiceType.userLoginWithOtp) && !url.equalsIgnoreCase(Const.ServiceType.refreshAccessToken) && !url.contains("/api/message")) {
					headers.put("Token", PreferenceHelper.getInstance().getAccessToken());
					headers.put("AppVersion", PreferenceHelper.getInstance().getAppVersionName());
				}else if(url.equalsIgnoreCase(Const.ServiceType.refreshAccessToken)){
					headers.put("Token", PreferenceHelper.getInstance().getRefreshToken());
					headers.put("AppVersion", PreferenceHelper.getInstance().getAppVersionName());
				}
				return headers;
			}
			@Override
			public byte[] getBody() {
				// The bytes sent are the encrypted text of the JSON, not the JSON itself, but the
				// content type stays the JSON default.
				return encryptBody(body.toString(),getParamsEncoding());
			}
			@Override
			protected Response parseNetworkResponse(NetworkResponse response) {

				// Decryption runs only when the server marks the response with the same header.
				// Unmarked responses go to the plain JSON parser at the end.
				if(response.headers != null ) {
					String isCustom = response.headers.getOrDefault("X-Iscustomsecure-Header","false");
					if (Objects.requireNonNull(isCustom).equalsIgnoreCase("true")) {
						String jsonString;
						try {
							jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
							// If Commonutils.isNullString rejects the decoded text, decryption is
							// skipped and the plain parser at the end handles the data.
							if (!Commonutils.isNullString(jsonString)) {
								try {
									// The same hashSha256 call and IV string appear in every
									// encrypt and decrypt in this class. Changing the key or IV on
									// one side means changing it everywhere.
									String SHA256 = CryptLib.hashSha256("HASH_KEY_PLACEHOLDER", 32);
									CryptLib _crypt = new CryptLib();
									String decrypted = _crypt.decrypt(jsonString, SHA256, "IV_PLACEHOLDER16"); //decrypt data
									return Response.success(new JSONObject(decrypted), HttpHeaderParser.parseCacheHeaders(response));
								}catch (Exception e){
									LoggerManager.getInstance().logException(e);
									// A ParseError has no networkResponse, so the error listener
									// above reports it to onError with status -1.
									return Response.error(new ParseError(e));
								}
							}
						} catch (UnsupportedEncodingException e) {
							return Response.error(new ParseError(e));
						}
					}
				}
				return super.parseNetworkResponse(response);

			}

			// Any failure, including one inside encryption, is rethrown as a RuntimeException
			// whose message names the encoding.
			private byte[] encryptBody(String body, String paramsEncoding) {
				try {
					String SHA256 = CryptLib.hashSha256("HASH_KEY_PLACEHOLDER", 32);
					CryptLib _crypt = new CryptLib();
					String encrypted = _crypt.encrypt(body, SHA256, "IV_PLACEHOLDER16");
					LoggerManager.getInstance().logInfo(getClass().getName(), "Original str==" + body);
					LoggerManager.getInstance().logInfo(getClass().getName(), "Encrypted str==" + encrypted);
					return encrypted.getBytes(paramsEncoding);
				}catch (Exception e){
					LoggerManager.getInstance().logException(e);
					throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
				}
			}
		};
		// Sets a 30-second timeout with Volley's default retry count and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Access the RequestQueue through your singleton class.
		ApplicationController.getInstance().addToRequestQueue(request);
	}
	/**
	 * JsonArrayRequest without a method is a GET, so requestParams is used only for the 401 replay
	 * and never sent. buildHeaders with false marks the request as not custom-secure, yet a marked
	 * response is still decrypted.
	 */
	public void sendJsonArrayRequest(String url,Object contextObject) {

		Request<JSONArray> request = new JsonArrayRequest(ApplicationController.getInstance().resolveUrl(url),
				response -> taskListener.onTaskCompleted(response.toString(),serviceCode,contextObject),
				error -> {
					NetworkResponse networkResponse = error.networkResponse;
					if(networkResponse !=  null && networkResponse.statusCode == 401){
						TokenManager tokenManager = TokenManager.getInstance();
						recordRequestFailure(url,error,contextObject,Const.statusNone);
						// This is the only queueRequest call whose last argument is true, the same
						// value that selected this array path in the map constructor.
						tokenManager.queueRequest(requestParams,taskListener,null,false,contextObject,null,true);
					}else {

						taskListener.onError(serviceCode, networkResponse != null ? networkResponse.statusCode : -1,contextObject);
					}
				}) {
			@Override
			public Map getHeaders() {
				return buildHeaders(url,false);
			}
			@Override
			protected Response parseNetworkResponse(NetworkResponse response) {

				if(response.headers != null ) {
					String isCustom = response.headers.getOrDefault("X-Iscustomsecure-Header","false");
					if (Objects.requireNonNull(isCustom).equalsIgnoreCase("true")) {
						String jsonString;
						try {
							jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

							if (!Commonutils.isNullString(jsonString)) {
								try {
									String SHA256 = CryptLib.hashSha256("HASH_KEY_PLACEHOLDER", 32);
									CryptLib _crypt = new CryptLib();
									String decrypted = _crypt.decrypt(jsonString, SHA256, "IV_PLACEHOLDER16"); //decrypt data
									return Response.success(new JSONArray(decrypted), HttpHeaderParser.parseCacheHeaders(response));
								}catch (Exception e){
									LoggerManager.getInstance().logException(e);
									return Response.error(new ParseError(e));
								}
							}
						} catch (UnsupportedEncodingException e) {
							return Response.error(new ParseError(e));
						}
					}
				}
				return super.parseNetworkResponse(response);

			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Access the RequestQueue through your singleton class.
		ApplicationController.getInstance().addToRequestQueue(request);
	}
	/**
	 * The body is sent as UTF-8 text without encryption, and the response is passed to the
	 * listener without the decryption step the other request types apply.
	 */
	public void sendStringRequest(String url,int method,String body,Object contextObject) {

		Request<String> request = new StringRequest(method,ApplicationController.getInstance().resolveUrl(url),
				response -> taskListener.onTaskCompleted(response,serviceCode,contextObject),
				error -> {
					NetworkResponse networkResponse = error.networkResponse;
					if(networkResponse !=  null && networkResponse.statusCode == 401){
						TokenManager tokenManager = TokenManager.getInstance();
						recordRequestFailure(url,error,contextObject,Const.statusNone);
						tokenManager.queueRequest(requestParams,taskListener,null,false,contextObject,null,false);
					}else {

						taskListener.onError(serviceCode, networkResponse != null ? networkResponse.statusCode : -1,contextObject);
					}
					// Runs after every error, including 401s that were queued for retry.
					LoggerManager.getInstance().logError("Policy", "Policy Data" + error);
				}) {
			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
			@Override
			public Map getHeaders() {
				return buildHeaders(url,false);
			}
			@Override
			public byte[] getBody() {
				// A null body makes the request carry no body, which is what a GET needs.
				if(body == null)
					return null;

				return body.getBytes(StandardCharsets.UTF_8);
			}
		};
		// Sets a 20-second timeout with zero retries, so a single timeout reaches the error
		// listener right away.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0F));

		// Access the RequestQueue through your singleton class.
		ApplicationController.getInstance().addToRequestQueue(request);
	}
	/**
	 * The parameters are URL-encoded and then encrypted as one string, except for message URLs,
	 * which are sent as a plain form.
	 */
	public void sendFormRequest(int method, String url, Map params, Object contextObject) {

		Request<String> request = new StringRequest(method,ApplicationController.getInstance().resolveUrl(url),
				response -> {
							LoggerManager.getInstance().logInfo("Response+++", response);
							taskListener.onTaskCompleted(response,serviceCode,contextObject);
						},
				error -> {
					// A null error or a missing networkResponse is reported as -1, the same as in
					// the other send methods.
					if(error != null) {
						if(error.networkResponse != null) {
							int statusCode = error.networkResponse.statusCode;
							if (statusCode == 401) {
								TokenManager tokenManager = TokenManager.getInstance();
								recordRequestFailure(url, error, contextObject, Const.statusActive);
								tokenManager.queueRequest(requestParams, taskListener, null, false, contextObject,null,false);
							} else {
								taskListener.onError(serviceCode, statusCode, contextObject);
							}
						}else {
							taskListener.onError(serviceCode, -1, contextObject);
						}
					}
				}) {
			@Override
			public byte[] getBody() throws AuthFailureError {
				if(url.contains("/api/message")){
					// Volley's default getBody encodes getParams with getParamsEncoding, so
					// message URLs get an unencrypted form body.
					return super.getBody();
				}
				return encodeForm(params,getParamsEncoding());
			}
			@Override
			protected Map getParams() {
				// Returns the constructor's map, which no longer holds "url". The 401 path later
				// adds keys to this same map.
				return params;
			}
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}
			@Override
			public Map getHeaders() {
				// Passing true sets X-Iscustomsecure-Header to true, except on message URLs, where
				// buildHeaders drops that header.
				return buildHeaders(url,true);
			}
			@Override
			protected Response parseNetworkResponse(NetworkResponse response) {
				if(response.headers != null ) {
					String isCustom = response.headers.getOrDefault("X-Iscustomsecure-Header","false");
					if (Objects.requireNonNull(isCustom).equalsIgnoreCase("true")) {
						String jsonString = "";
						try {
							// If decoding with the header charset throws, the bytes are decoded
							// with the platform default charset instead.
							jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
						}catch (Exception e){
							jsonString = new String(response.data);
						}
						if (!Commonutils.isNullString(jsonString)) {
							try {
								String SHA256 = CryptLib.hashSha256("HASH_KEY_PLACEHOLDER", 32);
								CryptLib _crypt = new CryptLib();
								String decrypted = _crypt.decrypt(jsonString, SHA256, "IV_PLACEHOLDER16"); //decrypt data
								// Form responses are handed over as the decrypted string, with no
								// JSON parsing.
								return Response.success(decrypted, HttpHeaderParser.parseCacheHeaders(response));
							}catch (Exception e){
								LoggerManager.getInstance().logException(e);
								// Unlike the JSON paths, a failed decryption falls back to the
								// plain parser. The listener then receives the raw response text
								// as a success.
								return super.parseNetworkResponse(response);
							}
						}
					}
				}
				return super.parseNetworkResponse(response);
			}


			// Example: {"a":"1","b":null} becomes "a=1&b=&" before encryption. A value rejected by
			// isMeaningful becomes empty, and a trailing '&' is kept. Keys and values are cast to
			// String, so a non-String entry throws ClassCastException.
			private byte[] encodeForm(Map params, String paramsEncoding) {
				StringBuilder encodedParams = new StringBuilder();
				try {
					for (Object o : params.entrySet()) {
						Map.Entry entry = (Map.Entry)o;
						encodedParams.append(URLEncoder.encode((String)entry.getKey(), paramsEncoding));
						encodedParams.append('=');
						if(Commonutils.isMeaningful((String)entry.getValue())) {
							encodedParams.append(URLEncoder.encode((String) entry.getValue(), paramsEncoding));
						}else {
							encodedParams.append(URLEncoder.encode("", paramsEncoding));
						}
						encodedParams.append('&');
					}
					// If encryption throws, this stays empty and an empty body is sent; the
					// failure only shows in the log.
					String encrypted = "";
					try {
						String SHA256 = CryptLib.hashSha256("HASH_KEY_PLACEHOLDER", 32);
						CryptLib _crypt = new CryptLib();
						encrypted = _crypt.encrypt(encodedParams.toString(), SHA256, "IV_PLACEHOLDER16");
					}catch (Exception e){
						LoggerManager.getInstance().logException(e);
					}
					LoggerManager.getInstance().logInfo(getClass().getName(), "url " +url+" Encrypted str=="+encrypted);
					return encrypted.getBytes(paramsEncoding);
				} catch (UnsupportedEncodingException uee) {
					throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
				}
			}
		};
		// Sets a 50-second timeout with Volley's default retries and backoff multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(50000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Logs each header before queueing, with Token and Authorization masked. Any exception
		// from getHeaders is ignored so that the request is still sent.
		try {
			Map headerMap = request.getHeaders();
			for(Object key : headerMap.keySet()){
				// token values are kept out of the log
				Object value = "Token".equals(key) || "Authorization".equals(key) ? "***" : headerMap.get(key);
				LoggerManager.getInstance().logInfo("Header",key+"===================" +value);
			}
		}catch (Exception e){

		}
		// Access the RequestQueue through your singleton class.
		ApplicationController.getInstance().addToRequestQueue(request);
	}

	/**
	 * Writes the unresolved url, the request type and the service code into requestParams, so that
	 * TokenManager's queue has what it needs to repeat the call. Every caller reaches this only on
	 * a 401 with a non-null networkResponse, so reading statusCode in the else branch always finds
	 * a response.
	 */
	private void recordRequestFailure(String url, VolleyError error, Object contextObject, int requestType){
		if(requestParams != null) {
			requestParams.put("url", url);
			requestParams.put("RequestType", String.valueOf(requestType));
			requestParams.put("ServiceCodeValue", String.valueOf(serviceCode));
		}else {
			taskListener.onError(serviceCode, error.networkResponse.statusCode,contextObject);
		}
	}
	/**
	 * Does the same work as the JSON-object path without a body: a null body makes the request a
	 * GET. The anonymous listener classes reach this instance's state through the static accessors
	 * at the end of the class.
	 */
	public void sendGetJsonRequest(final String url, final Object contextObject) {
		Request<JSONObject> jsonRequest = new JsonObjectRequest(
				ApplicationController.getInstance().resolveUrl(url), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						getListener(HttpRequester.this).onTaskCompleted(response.toString(),serviceCode,contextObject);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse networkResponse = error.networkResponse;

						if(networkResponse != null && networkResponse.statusCode == 401){
							TokenManager tokenManager = TokenManager.getInstance();
							dispatchError(HttpRequester.this,url,error,contextObject,Const.statusNone);
							tokenManager.queueRequest(getRequestParams(HttpRequester.this),getListener(HttpRequester.this),null,false,contextObject,null,false);
						}else {

							getListener(HttpRequester.this).onError(serviceCode, networkResponse != null ? networkResponse.statusCode : -1, contextObject);
						}
					}
				}){
			@Override
			public Map getHeaders() {
				return buildHeaders(url,false);
			}
			@Override
			protected Response parseNetworkResponse(NetworkResponse response) {
				if(response.headers != null ) {
					String isCustom = response.headers.getOrDefault("X-Iscustomsecure-Header","false");
					if (Objects.requireNonNull(isCustom).equalsIgnoreCase("true")) {
						String jsonString;
						try {
							jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

							if (!Commonutils.isNullString(jsonString)) {
								try {
									String SHA256 = CryptLib.hashSha256("HASH_KEY_PLACEHOLDER", 32);
									CryptLib _crypt = new CryptLib();
									String decrypted = _crypt.decrypt(jsonString, SHA256, "IV_PLACEHOLDER16"); //decrypt data
									return Response.success(new JSONObject(decrypted), HttpHeaderParser.parseCacheHeaders(response));
								}catch (Exception e){
									LoggerManager.getInstance().logException(e);
									return Response.error(new ParseError(e));
								}
							}
						} catch (UnsupportedEncodingException e) {
							return Response.error(new ParseError(e));
						}
					}
				}
				return super.parseNetworkResponse(response);

			}
		};
		// Sets a 50-second timeout with Volley's default retries and backoff multiplier.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				50000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		ApplicationController.getInstance().addToRequestQueue(jsonRequest);
	}


	/**
	 * Example: a "/api/message" URL yields AppType and Authorization only, with no secure-flag
	 * header, Token or AppVersion. A normal URL gets Token and AppVersion only when the stored
	 * access token passes isMeaningful. The refresh URL uses the refresh token instead.
	 */
	public Map buildHeaders(String url,boolean isFormRequest) {
		Map headers = new HashMap();
		headers.put("X-Iscustomsecure-Header", String.valueOf(isFormRequest));
		headers.put("AppType", "1");
		if(url.contains("/api/message")){
			headers.put("Authorization",PreferenceHelper.getInstance().getAccessToken());
			headers.remove("X-Iscustomsecure-Header");
		}
		if (!url.contains(Const.ServiceType.userLoginWithOtp) && !url.equalsIgnoreCase(Const.ServiceType.refreshAccessToken) && !url.contains("/api/message") && Commonutils.isMeaningful(PreferenceHelper.getInstance().getAccessToken())) {
			headers.put("Token", PreferenceHelper.getInstance().getAccessToken());
			headers.put("AppVersion", PreferenceHelper.getInstance().getAppVersionName());
		}else if(url.equalsIgnoreCase(Const.ServiceType.refreshAccessToken) && Commonutils.isMeaningful(PreferenceHelper.getInstance().getRefreshToken())){
			headers.put("Token", PreferenceHelper.getInstance().getRefreshToken());
			headers.put("AppVersion", PreferenceHelper.getInstance().getAppVersionName());
		}

		return headers;
	}

	/**
	 * Lets the anonymous listener classes in sendGetJsonRequest read the listener through an
	 * explicit instance.
	 */
	static AsyncTaskCompleteListener getListener(HttpRequester httpRequester) {
		return httpRequester.taskListener;
	}

	/**
	 * Returns the same map the constructor stored, or null for requests not built from a parameter
	 * map.
	 */
	static Map getRequestParams(HttpRequester httpRequester) {
		return httpRequester.requestParams;
	}
	/**
	 * Forwards to the private recordRequestFailure for the anonymous error listener in
	 * sendGetJsonRequest.
	 */
	static void dispatchError(HttpRequester httpRequester, String url, VolleyError error, Object contextObject, int requestType){
		httpRequester.recordRequestFailure(url,error,contextObject,requestType);
	}
}
