/*
 * A Volley request that hands the response body to its listener as raw bytes, with no charset
 * decoding or parsing, and sends the headers the caller supplied.
 */
package com.bratador.astifleetmanagement.others.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taldavo.library.LoggerManager;

import java.util.Map;

public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener listener;
    private final Map headers;

    public InputStreamVolleyRequest(int method, String mUrl,
                                    Response.Listener listener,
                                    Response.ErrorListener errorListener, Map headers)
    {
        super( method, mUrl, errorListener );
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Map getHeaders()
    {
        // Supplied headers win. With none, Volley's default headers are used, and if fetching them
        // throws AuthFailureError it is logged and null is returned.
        if (headers != null)
            return headers;
        else
        {
            try
            {
                return super.getHeaders();
            } catch (AuthFailureError e)
            {
                LoggerManager.getInstance().logException(e);
            }
            return null;
        }
    }

    @Override
    protected void deliverResponse(byte[] response)
    {
        listener.onResponse( response );
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Body bytes pass through untouched; the cache entry is built from the response headers.
        return Response.success( response.data, HttpHeaderParser.parseCacheHeaders(response));
    }
}
