/*
 * Hosts an AI chat assistant web page inside a WebView. onCreate asks for microphone access, then
 * loadPage builds the page URL from the stored base service URL, employee id and email, enables
 * JavaScript and DOM storage, and loads the page behind a progress dialog. The chrome client
 * grants the page's permission requests, such as microphone capture, only when they come from the
 * same scheme, host and port as that URL. The Callback client keeps navigation inside the WebView,
 * strips the page toolbar, retries a failed main page once using the view's tag, and hands SSL
 * errors to DialogUtils.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AstiAIActivity extends BaseActivity {

    WebView policyWebView;
    Context context;
    private ProgressDialog progressDialog;
    /**
     * Activity-wide flag that limits the failure toast to the first load error of this activity
     * instance.
     */
    boolean isReloaded=false;


    /**
     * Request microphone permission
     */
    private void checkMicPermission() {
        // The result of the request is not awaited; loadPage runs straight after, so permission
        // can still be pending when the page asks for the microphone.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Tag 0 marks that the one automatic reload has not yet been used; Callback sets it to 1
        // when it reloads.
        policyWebView.setTag(0);
        WebSettings webSettings =policyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Lets the page start audio or other media without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);

        String ffpUrl = getChatbotUrl(getProductNameFromHostUrl(PreferenceHelper.getInstance().getDefaultBaseServiceUrl()),PreferenceHelper.getInstance().getEmployeeId(),PreferenceHelper.getInstance().getEmployeeEmail());
        // Parsed once, so each permission request is compared against the same origin. It stays
        // null if the URL could not be built, and isSameOrigin then denies every request.
        final Uri chatbotUri = ffpUrl != null ? Uri.parse(ffpUrl) : null;
        policyWebView.setWebViewClient(new Callback(policyWebView,progressDialog, this));
        policyWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // grant and deny both run on the UI thread.
                AstiAIActivity.this.runOnUiThread(() -> {
                    if (isSameOrigin(request.getOrigin(), chatbotUri)) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                });

            }
        });
        policyWebView.loadUrl(ffpUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        policyWebView =findViewById(R.id.chatbot_web_view);
        context = getApplicationContext();

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        AppCompatTextView txtHeading = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        View imgBack = findViewById(R.id.back_button);
        imgBack.setOnClickListener(view -> finish());
        txtHeading.setText(getString(R.string.ai_assistant_title));

        // Permission is requested before the page starts loading.
        checkMicPermission();
        loadPage();

    }
    private static boolean isSameOrigin(Uri origin, Uri expected) {
        if (origin == null || expected == null
                || origin.getScheme() == null || origin.getHost() == null
                || expected.getScheme() == null || expected.getHost() == null) {
            return false;
        }
        return origin.getScheme().equalsIgnoreCase(expected.getScheme())
                && origin.getHost().equalsIgnoreCase(expected.getHost())
                && origin.getPort() == expected.getPort();
    }

    @Override
    public void backPressed() {
        AstiAIActivity.this.finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ai_assistant;
    }

    /**
     * Packs product name, employee id and email into a JSON object, Base64-encodes it on one line,
     * and URL-encodes the result because Base64 may contain "+", "/" and "=". Returns null if any
     * step throws.
     */
    public String getChatbotUrl(String productName, String employeeId, String userEmail) {
        Log.d("TAG", "getChatbotUrl: "+productName+" "+employeeId+" "+userEmail);
        try {
            // Create JSON object
            JSONObject headersObject = new JSONObject();
            headersObject.put("productName", productName);
            headersObject.put("empId", employeeId);
            headersObject.put("userEmail", userEmail);

            // Convert to string and Base64 encode
            String headersString = headersObject.toString();
            byte[] headersBytes = headersString.getBytes();
            String base64Headers = Base64.encodeToString(headersBytes, Base64.NO_WRAP);

            // Build the URL
            String baseUrl = "https://chatbot.example/";
            String urlWithHeaders = baseUrl + "?headers=" + URLEncoder.encode(base64Headers, "UTF-8");

            return urlWithHeaders;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getProductNameFromHostUrl(String url) {
        if (url.contains("https://service.example")) {
            return "afm_live";
        } else if (url.contains("10.10.10")) {
            return "afm_local";
        } else if (url.contains("localhost")) {
            return "afm_local";
        }
        return "afm_local"; // fallback
    }



    /**
     * Page-loading client that shares the activity's progress dialog and isReloaded flag with the
     * outer class.
     */
    private class Callback extends WebViewClient {
        WebView webView;
        ProgressDialog progressDialog;
        boolean pageStarted = false;
        FragmentActivity activity;

        public Callback(WebView webView, ProgressDialog progressDialog1, FragmentActivity activity1) {
            this.progressDialog = progressDialog1;
            this.webView = webView;
            this.activity = activity1;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageStarted = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Removes the first element with role "toolbar" from the loaded page; if there is
            // none, querySelector returns null and the script fails without removing anything.
            webView.loadUrl("javascript:(function() { " +
                    "document.querySelector('[role=\"toolbar\"]').remove();})()");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Reloads once, on the first error of the page itself; isReloaded only limits the
            // toast to the first error.
            if (request.isForMainFrame() && Integer.valueOf(0).equals(view.getTag())) {
                view.setTag(1);
                view.reload();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!isReloaded) {
                isReloaded = true;
                if (ConnectionDetector.isNetworkAvailable()) {
                    Commonutils.showLongToast("Failed to load orbit assistant", activity);
                } else {
                    Commonutils.showLongToast("Failed to load orbit assistant due to internet connectivity", activity);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The dialog is shown only while the activity is not finishing, and the handler is
            // left to DialogUtils to resolve.
            if (!activity.isFinishing()) {
                DialogUtils.getInstance().showSslErrorDialog(view, handler, error);
            }
        }
    }

}
