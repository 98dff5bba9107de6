/*
 * Shows the company website in a WebView behind a progress dialog. onCreate starts the dialog and
 * the page load, then registerEvents installs a client whose onPageFinished closes the dialog.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

public class AstiInfotechActivity extends AppCompatActivity {

    private WebView mAsti_WebView;
    private TransparentProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_website);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mAsti_WebView = findViewById(R.id.company_web_view);
        AppCompatTextView txtHeading = findViewById(R.id.toolbar_title);
        View imgBack = findViewById(R.id.back_button);
        imgBack.setOnClickListener(v -> finish());
        txtHeading.setText(getString(R.string.company_website_title));
        progressDialog = Commonutils.showProgressDialogAsync(this, "Loading content, please wait...");
        mAsti_WebView.loadUrl("https://www.company.example/");

        // Runs after loadUrl but within the same onCreate call, and page callbacks arrive later on
        // the main thread, so the client is in place before onPageFinished fires.
        registerEvents();
    }

    private void registerEvents() {
        mAsti_WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for example on redirects; later calls
                // reach a dialog that is already closed.
                progressDialog.dismiss();
            }

        });
    }
}
