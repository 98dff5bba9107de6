/*
 * Bundles the pieces of one HTTP request so they can be stored and handed on as one unit: its
 * listener, a context object, a JSON body, a form-field map, a raw body string and two flags. All
 * fields are package-private and default to null or false. Nothing is validated, and the getters
 * return exactly what the setters stored.
 */
package com.bratador.astifleetmanagement.models;

import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;

import java.util.Map;

import org.json.JSONObject;

public class FailedRequest {
    /**
     * Listener meant to receive this request's outcome; no method of this class invokes it.
     */
    AsyncTaskCompleteListener asyncTaskCompleteListener;


    public String getRequestbody() {
        return requestbody;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public Object getContextObject() {
        return contextObject;
    }

    public Map<String, String> getRequestData() {
        return requestData;
    }

    Object contextObject;
    JSONObject jsonObject;
    Map<String,String> requestData;

    public boolean isFromHeader() {
        return isFromHeader;
    }

    /**
     * Stays false unless setFromHeader(true) is called; the class itself never reads it.
     */
    boolean isFromHeader;


    public AsyncTaskCompleteListener getAsyncTaskCompleteListener() {
        return asyncTaskCompleteListener;
    }

    public boolean isResponseJSONArray() {
        return isResponseJSONArray;
    }

    public void setAsyncTaskCompleteListener(AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
    }

    public void setContextObject(Object contextObject) {
        this.contextObject = contextObject;
    }

    public void setFromHeader(boolean fromHeader) {
        isFromHeader = fromHeader;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setRequestData(Map<String, String> requestData) {
        this.requestData = requestData;
    }

    public void setRequestbody(String requestbody) {
        this.requestbody = requestbody;
    }

    public void setResponseJSONArray(boolean responseJSONArray) {
        isResponseJSONArray = responseJSONArray;
    }

    /**
     * Defaults to false and changes only through setResponseJSONArray.
     */
    boolean isResponseJSONArray;


    String requestbody;

}
