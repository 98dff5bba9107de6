/*
 * Shows the same kind of confirmation screen for an applied leave. onCreate inflates its own
 * layout, titles the toolbar "Leave Applied" and binds the OK button and image, and both the OK
 * button and the back icon close the screen with finish(). setUpToolBar and generateId both need
 * setContentView to have run first, and registerEvents needs the okBtn that generateId binds.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;

public class SuccessfullAppliedLeaveActivity  extends AppCompatActivity {
    private Button okBtn;
    private ImageView mSuccess_ImageView;
    private void generateId() {
        okBtn = findViewById(R.id.kd);
        mSuccess_ImageView = findViewById(R.id.c3);

    }
    private void registerEvents() {
        okBtn.setOnClickListener(view -> finish());
    }
    private void setUpToolBar(){
        final MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        AppCompatImageView iv_back = (AppCompatImageView) findViewById(R.id.g1);
        AppCompatTextView mToolBarTitle  = findViewById(R.id.J3);
        Typeface custom_font = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mToolBarTitle.setTypeface(custom_font);
        mToolBarTitle.setText("Leave Applied");
        iv_back.setOnClickListener(v -> finish());

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
    setContentView(R.layout.W);
    setUpToolBar();
    generateId();
    registerEvents();
    // bringToFront moves the image to the top of its parent's drawing order, so overlapping views
    // do not hide it.
    mSuccess_ImageView.bringToFront();
    }
}
