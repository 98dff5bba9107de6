/*
 * Shows the company policy page in a WebView, with a blocking progress dialog that stays up until
 * the page finishes or fails. The Callback client removes the page's toolbar through injected
 * JavaScript after each load. It reloads once after the first main-frame error, using the view's
 * tag as a one-shot flag, and reports failures. It hands SSL errors to a dialog and passes
 * telephone, SMS and mail links to external apps.
 */
package com.bratador.astifleetmanagement.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

public class AFMPolicyActivity extends AppCompatActivity {
    WebView webView;
    private ProgressDialog progressDialog;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.j);
        webView = findViewById(R.id.X9);
        context = getApplicationContext();
        Toolbar toolbar = findViewById(R.id.Hc);
        setSupportActionBar(toolbar);
        // The back control simply closes this screen.
        findViewById(R.id.g1).setOnClickListener(this::onBackClicked);
        loadPolicyPage();
    }


    private void onBackClicked(View view) {
        finish();
    }

    private void loadPolicyPage() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait Loading...");
        // The dialog cannot be cancelled, so only the Callback's finish, error or SSL-error paths
        // remove it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Tag 0 means no retry has happened yet. onReceivedError changes it to 1 before its single
        // reload.
        webView.setTag(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        String url = getString(R.string.y0);
        webView.loadUrl(url);
        webView.setWebViewClient(new Callback(webView, progressDialog, this));
    }


    /**
     * A static class keeps no hidden reference to the activity. It gets the view, the dialog and
     * the activity through its constructor instead.
     */
    private static class Callback extends WebViewClient {

        boolean pageStarted = false;
        ProgressDialog progressDialog;
        WebView webView;
        FragmentActivity activity;

        public Callback(WebView webView, ProgressDialog progressDialog, FragmentActivity activity) {
            this.progressDialog = progressDialog;
            this.webView = webView;
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Hide the page's own toolbar
            webView.loadUrl("javascript:(function() { " +
                    "document.querySelector('[role=\"toolbar\"]').remove();" +
                    "})()");
            // A reload can finish more than once, so the dialog is dismissed only if it is still
            // showing.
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
            // equals avoids trouble with a null or non-Integer tag. For example, the first
            // main-frame error sees tag 0, sets it to 1 and reloads. A second error sees 1 and
            // does not reload again.
            if (request.isForMainFrame() && Integer.valueOf(0).equals(view.getTag())) {
                view.setTag(1);
                view.reload();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Subresource failures such as images or scripts are ignored. Only a main-frame
            // failure shows a message, and it shows on each such failure, including the one that
            // triggers the retry.
            if (request.isForMainFrame()) {
                if (!Commonutils.isInternetConnected()) {
                    Commonutils.showMessage("Failed to load company policy due to internet connectivity", activity);
                } else {
                    Commonutils.showMessage("Failed to load company policy", activity);
                }

            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // No dialog is shown while the activity is finishing, because its window may already
            // be gone. Whether to proceed or cancel the handler is left to the dialog.
            if (!activity.isFinishing()) {
                DialogUtils.getInstance().showSslErrorDialog(view, handler, error);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These schemes go to an external app; when no app handles the scheme, a message is
            // shown instead.
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:")
                    || url.startsWith("mailto:") || url.startsWith("mms:") || url.startsWith("mmsto:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Commonutils.showMessage("No app found to open this link", activity);
                }
            } else {
                view.loadUrl(url);
            }
            // Returning true stops the WebView from loading the URL by itself. Non-external URLs
            // are therefore loaded explicitly in the same view above.
            return true;
        }
    }
}
