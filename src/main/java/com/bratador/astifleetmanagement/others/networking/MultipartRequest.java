/*
 * Sends one or more files, each from a path in a list, plus text fields, as a multipart form over
 * a Volley POST. The form is built once in the constructor with OkHttp, and its bytes and
 * boundary-bearing content type are both served from that single RequestBody. Headers come from
 * HttpRequester1.buildHeaders, and the reply string, decoded with the charset from its headers,
 * goes to the listener.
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
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * Like FieldNamedMultipartRequest, but files arrive as a list of paths and are all uploaded under the
 * field name "image".
 */
public class MultipartRequest extends Request<String> {

    private final OkHttpClient client;
    private final Response.Listener listener;
    private final Map params;
    private final ArrayList files;
    private final String url;
    private RequestBody requestBody;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener listener, Map params, ArrayList files) {
        super(Request.Method.POST, url, errorListener);
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        this.listener = listener;
        // Removes "image" from the caller's map itself, not a copy, so a text field cannot share
        // the name used for the file parts.
        params.remove("image");
        this.params = params;
        this.url = url;
        this.files = files;
        // Built here once; later edits to params or files have no effect on what is sent.
        buildMultipartBody();
    }

    private void buildMultipartBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // List order is kept. Three valid paths give three parts all named "image", and invalid
        // paths are skipped silently.
        for (int i = 0; i < files.size(); i++) {
            String filePath = (String) files.get(i);
            String key = "image";
            if (Commonutils.isMeaningful(filePath)) {
                File file = new File(filePath);
                String mimeType = FileUtils.getMimeType(filePath);
                // Only the file name goes in the part header, and the file is read later, when
                // getBody writes the body.
                builder.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.parse(mimeType)));
            }
        }

        // Text parts come after the files. Non-String keys or values throw ClassCastException.
        for (String key : (Set<String>) params.keySet()) {
            builder.addFormDataPart(key, (String) params.get(key));
        }
        requestBody = builder.build();
    }

    /**
     * Buffers the whole form in memory, rereading each file every time it is called.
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
            // Read failures, for example a file deleted after construction, surface as
            // AuthFailureError.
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
            // Uses the charset named in Content-Type, or ISO-8859-1 when none is given; an
            // unsupported name falls back to the platform default.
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
