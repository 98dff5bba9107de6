/*
 * Shows a confirmation screen after a leave cancellation. onCreate inflates the layout, styles the
 * toolbar with the "Leave Cancelled" title, and binds the OK button and the image. Both the OK
 * button and the toolbar back icon call finish(), which closes the screen. The layout must be set
 * before any findViewById call, and generateId must run before registerEvents because the click
 * listener is attached to okBtn.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.fragments.SuccessfulCancelledLeave;

public class SuccessFullCancelledLeaveActivity extends AppCompatActivity {
    private final String successFrom = "";
    private static final String TAG = SuccessfulCancelledLeave.class.getName();
    private Button okBtn;
    public static CoordinatorLayout coordinatorLayout;
    private ImageView mSuccess_ImageView;
    private View view;

    private void generateId() {
        okBtn = findViewById(R.id.kd);
        mSuccess_ImageView = findViewById(R.id.c3);
    }
    private void okBtnOnClick(View v){
        finish();

    }
    private void registerEvents() {
        okBtn.setOnClickListener(view -> okBtnOnClick(view));
    }
    private void setUpToolBar(){
        final MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.yh);
        setSupportActionBar(toolbar);
         AppCompatImageView iv_back = (AppCompatImageView) findViewById(R.id.g1);
        AppCompatTextView mToolBarTitle  = findViewById(R.id.J3);
        // createFromAsset loads the font from the app's assets folder on every call and throws a
        // RuntimeException if the file is missing.
        Typeface custom_font = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mToolBarTitle.setTypeface(custom_font);
        mToolBarTitle.setText("Leave Cancelled");
        iv_back.setOnClickListener(v -> finish());

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.V);
        setUpToolBar();
        generateId();
        registerEvents();
        // Raising the image after binding it draws it above any overlapping siblings in the same
        // parent.
        mSuccess_ImageView.bringToFront();
    }
}
