/*
 * Shows the help layout with its toolbar as the action bar; generateId must run first because it
 * finds the toolbar that setSupportActionBar receives.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;

public class HelpActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView helpWebView;
    private TransparentProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        generateId();
        setSupportActionBar(toolbar);
    }

    private void generateId() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

    }

}
