/*
 * Shows the policy web page inside a WebView behind a blocking progress dialog, and sends phone,
 * SMS, MMS and mail links to other apps. loadPage sets up the WebView, requests the URL from a
 * string resource and then attaches Callback, which holds the same WebView, the dialog and the
 * activity. The WebView's tag is shared state between the two: loadPage sets it to 0, and the
 * error handler changes it to 1 before its single reload. Callback dismisses the dialog when a
 * page finishes, when an error arrives or when an SSL error arrives, and shows a message or dialog
 * as needed.
 */
package com.bratador.astifleetmanagement;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.BaseActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

public class AFMPolicyActivity extends BaseActivity {

    WebView policyWebView;
    Context context;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage() {
        // The dialog cannot be cancelled by the user, so it stays up until Callback dismisses it
        // in onPageFinished, onReceivedError or onReceivedSslError.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Tag 0 means no retry has happened yet; onReceivedError reloads only while the tag is 0
        // and sets it to 1 first, so repeated main-frame failures cause at most one reload.
        policyWebView.setTag(0);
        final WebSettings webSettings = policyWebView.getSettings();//getting the web webSettings
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);

        webSettings.setLoadWithOverviewMode(true);
        policyWebView.loadUrl(getString(R.string.policy_url));
        // The activity is passed in so the client can start external apps and show messages; the
        // dialog is passed in so it can be dismissed from any of the callbacks.
        policyWebView.setWebViewClient(new AFMPolicyActivity.Callback(policyWebView, progressDialog, AFMPolicyActivity.this));
    }

    @Override
    public void backPressed() {
        // Same behaviour as the toolbar back button: the activity simply closes.
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_afm_policy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        policyWebView = findViewById(R.id.policy_web_view);
        context = getApplicationContext();
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        TextView text = (AppCompatTextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        View backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> finish());
        text.setText(getString(R.string.policy_title));
        // Must run after policyWebView is looked up, because loadPage configures and loads that
        // view.
        loadPage();
    }

    /**
     * Static so it holds no hidden reference to the outer activity; everything it needs comes
     * through the constructor.
     */
    private static class Callback extends WebViewClient{
        ProgressDialog progressDialog;
        WebView webView;
        boolean pageStarted = false;
        FragmentActivity activity;

        public Callback(WebView webView, ProgressDialog dialog, FragmentActivity activity){
            this.progressDialog = dialog;
            this.webView = webView;
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // These schemes are handed to whichever app handles ACTION_VIEW for them instead of
            // being loaded in the WebView; when no app handles the scheme, a message is shown.
            if ( url.startsWith("tel:")
                    || url.startsWith("sms:")
                    || url.startsWith("smsto:")
                    || url.startsWith("mailto:")
                    || url.startsWith("mms:")
                    || url.startsWith("mmsto:") ) {
                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
                try {
                    activity.startActivity( intent );
                } catch (ActivityNotFoundException e) {
                    Commonutils.showMessage("No app found to open this link", activity);
                }
            }
            else {
                // Any other URL, for example an https link, is loaded in the same WebView;
                // returning true below means the WebView does not also load it on its own.
                webView.loadUrl( url );
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Runs after every finished page, including the retry, and removes the first element
            // whose role attribute is toolbar from the loaded page.
            this.webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
            // Several callbacks can fire for one load, so each one checks isShowing before
            // dismissing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageStarted = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the page itself triggers the retry; failures of images or scripts
            // inside the page do not. The tag is compared as an Integer object, so it must still
            // hold the 0 set by loadPage.
            if (request.isForMainFrame() && Integer.valueOf(0).equals(view.getTag())) {
                view.setTag(1);
                view.reload();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A message is shown only when the page itself fails, naming the network when it is
            // reported unavailable.
            if (request.isForMainFrame()) {
                if (!Commonutils.isInternetConnected())
                    Commonutils.showMessage("Failed to load company policy due to internet connectivity", activity);
                else
                    Commonutils.showMessage("Failed to load company policy",activity);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.d("TAG", "onReceivedSslError: "+ error);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A dialog is not shown on an activity that is closing; the handler is then left
            // without a proceed or cancel decision from this code.
            if (!activity.isFinishing()) {
                DialogUtils.getInstance().showSslErrorDialog(view, handler, error);
            }
        }
    }
}
