/*
 * Builds a Volley POST whose body is a multipart form assembled with OkHttp once, in the
 * constructor: one file part per map entry, then one text part per parameter. Volley later asks
 * for the body bytes and the content type, and both come from the same stored RequestBody, so the
 * boundary in the header matches the bytes sent. Headers come from HttpRequester1.buildHeaders.
 * The reply is decoded to a String using the charset from its headers and passed to the listener.
 */
package com.bratador.astifleetmanagement.others.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.taldavo.library.imagepicker.utility.FileUtils;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import okio.Buffer;

public class FieldNamedMultipartRequest extends Request<String> {

    private final OkHttpClient client;
    private final Response.Listener listener;
    private final Map params;
    private final LinkedHashMap files;
    private final String url;
    private RequestBody requestBody;

    public FieldNamedMultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener listener, Map params, LinkedHashMap files) {
        super(Request.Method.POST, url, errorListener);
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        this.listener = listener;
        // Drops any "image" entry from the caller's own map, which is kept rather than copied, so
        // the caller sees the removal too and no plain text field named "image" is sent.
        params.remove("image");
        this.params = params;
        this.url = url;
        this.files = files;
        // The body is fixed here: changes to params or files after construction are not sent.
        // getBody and getBodyContentType rely on requestBody being set by this call.
        buildMultipartBody();
    }

    // Files are keyed by their path; the value is the form field name to upload them under.
    private void buildMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        Set<Map.Entry<String, String>> set = files.entrySet();
        Iterator<Map.Entry<String, String>> i = set.iterator();
        while(i.hasNext()){
            Map.Entry<String, String> me = i.next();
            String filePath = me.getKey();
            String key = me.getValue();
            // Entries whose path fails Commonutils.isMeaningful are skipped without error, so the
            // form can end up with no file parts.
            if (Commonutils.isMeaningful(filePath)) {
                File file = new File(filePath);
                String mimeType = FileUtils.getMimeType(filePath);
                // The part's filename is only the last path segment. The file is read when the
                // body is written, not here, so it must still exist when getBody runs.
                builder.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.parse(mimeType)));
            }
        }
        // Text parts follow all file parts, in the map's iteration order. A key or value that is
        // not a String throws ClassCastException.
        for (String key : (Set<String>) params.keySet()) {
            builder.addFormDataPart(key, (String) params.get(key));
        }
        requestBody = builder.build();
    }

    /**
     * Writes the whole form, file contents included, into an in-memory buffer, and the files are
     * read again on each call.
     */
    private byte[] toByteArray(RequestBody requestBody) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readByteArray();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return toByteArray(requestBody);
        } catch (IOException e) {
            // Failures such as a file that can no longer be read are wrapped in AuthFailureError,
            // the only checked exception getBody may throw.
            throw new AuthFailureError("IOException when getting request body bytes", e);
        }
    }

    @Override
    public String getBodyContentType() {
        return requestBody.contentType().toString();
    }

    @Override
    public Map getHeaders() {
        return HttpRequester1.buildHeaders(url, false);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {
        String parsed;
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when Content-Type names no charset.
            // An unsupported charset drops to the platform default instead.
            parsed = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(networkResponse.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    protected void deliverResponse(String o) {
        listener.onResponse(o);
    }
}
