/*
 * Uploads form fields and files as multipart requests and reports the server's reply to an
 * AsyncTaskCompleteListener. Each constructor takes "url" out of the caller's params map and
 * queues at once: a file list goes through MultipartRequest and a LinkedHashMap of files through
 * FieldNamedMultipartRequest. Success text reaches onTaskCompleted. A failure shows a message
 * chosen by current connectivity, when a context exists, and reports code 1. Nothing checks
 * connectivity before sending.
 */
package com.bratador.astifleetmanagement.others.networking;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MultiPartRequester {

    /**
     * Used only to show the failure message. It may be null, in which case the message is skipped
     * but the listener still hears the error.
     */
    Context context;
    int serviceCode;
    private AsyncTaskCompleteListener listener;

    public MultiPartRequester(Context context, Map params, ArrayList files, int serviceCode, AsyncTaskCompleteListener mlistener)
    {
        this.context = context;
        this.serviceCode = serviceCode;
        this.listener = mlistener;
        String url = (String) params.get("url");
        params.remove("url");
        startMultipartUpload(url, params, files);
    }

    /**
     * Same as the list constructor, but the files come in a LinkedHashMap, which keeps its
     * insertion order, and go to FieldNamedMultipartRequest.
     */
    public MultiPartRequester(Context context, Map params, LinkedHashMap files, int serviceCode, AsyncTaskCompleteListener mlistener)
    {
        this.context = context;
        this.serviceCode = serviceCode;
        this.listener = mlistener;
        String url = (String) params.get("url");
        params.remove("url");
        startLinkedUpload(url, params, files);
    }

    /**
     * The message depends on whether the device is online now, not on the Volley error. Every
     * failure, whatever its HTTP status, reaches the listener as code 1 with a null tag.
     */
    private void onUploadError(com.android.volley.VolleyError error) {
        LoggerManager.getInstance().logDebug("alex",error.toString());
        String message = null;
        if (!Commonutils.isInternetConnected()) {
            message = "No network connection.Please check your internet";
        } else {
            message = "Something went wrong while uploading file, Please try again.";
        }
        if(context!=null)
            Commonutils.showMessage(message,context);
        listener.onError(serviceCode, 1,null);
    }

    private void onUploadResponse(String response) {
        LoggerManager.getInstance().logDebug("Response", response);
        // A null body counts as a failure and is reported as code 1 rather than passed on.
        if (response != null)
            listener.onTaskCompleted(response, serviceCode,null);
        else
            listener.onError(serviceCode, 1,null);
    }

    private void onMultipartError(com.android.volley.VolleyError error) {
        LoggerManager.getInstance().logDebug("alex",error.toString());
        String message = null;
        if (!Commonutils.isInternetConnected()) {
            message = "No network connection.Please check your internet";
        } else {
            message = "Something went wrong while uploading file, Please try again.";
        }
        if(context!=null)
            Commonutils.showMessage(message,context);
        listener.onError(serviceCode, 1,null);
    }

    private void onMultipartResponse(String response) {
        LoggerManager.getInstance().logDebug("Response", response);
        if (response != null)
            listener.onTaskCompleted(response, serviceCode,null);
        else
            listener.onError(serviceCode, 1,null);
    }


    void startMultipartUpload(String url, Map params, ArrayList files)
    {
        Log.d("sdhfkjhdfskfl",params+"________"+files+"+++++++"+url);
        // MultipartRequest takes the error callback before the success callback. The request uses
        // the resolved URL, while the queue call is given the unresolved one.
        Request<String> request = new MultipartRequest(ApplicationController.getInstance().resolveUrl(url),
                error -> onUploadError(error),
                response -> onUploadResponse((String) response), params, files);
        // A 30000 ms timeout with one retry; Volley's multiplier of 1 raises the retry's timeout
        // to 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        ApplicationController.getInstance().addToRequestQueue(request,url);
    }

    void startLinkedUpload(String url, Map params,LinkedHashMap files)
    {
        Log.d("sdhfkjhdfskfl",params+"________"+files+"+++++++"+url);
        Request<String> request = new FieldNamedMultipartRequest(ApplicationController.getInstance().resolveUrl(url),
                error -> onMultipartError(error),
                response -> onMultipartResponse((String) response), params, files);
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        ApplicationController.getInstance().addToRequestQueue(request,url);
    }
}
