/*
 * Shows a reimbursement claim screen with two tabs, hired and self, in a ViewPager2 that the user
 * cannot swipe. The two CustomButtons are the only way to change page, and each click also swaps
 * the button colours so the highlight follows the visible page. onCreate reads a serialized
 * ReimbursementsDetails from the "obj_data" extra and builds the views. It then copies the
 * estimated km, id and claim amount into PreferenceHelper as strings.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.custom.CustomButton;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.ReimbursementsDetails;
import com.bratador.astifleetmanagement.view.adapters.ClaimReimbursementViewPagerAdapter;
import com.bratador.astifleetmanagement.view.fragments.ClaimReimbursementHiredFragment;
import com.bratador.astifleetmanagement.view.fragments.ClaimReimbursementSelfFragment;

public class ClaimReimbursementActivity extends AppCompatActivity {
    MaterialToolbar toolbar;
    TextView toolbarTitleText;
    ClaimReimbursementSelfFragment claimReimbursementSelfFragment;
    ClaimReimbursementHiredFragment claimReimbursementHiredFragment;
    private CustomButton tvSelf;
    private CustomButton tvHired;
    ReimbursementsDetails model;
    ViewPager2 mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p);
        claimReimbursementHiredFragment = new ClaimReimbursementHiredFragment();
        claimReimbursementSelfFragment = new ClaimReimbursementSelfFragment();
        // getalldata calls methods on model without a null check, so the starting Intent must
        // carry a ReimbursementsDetails under "obj_data".
        model = (ReimbursementsDetails) getIntent().getSerializableExtra("obj_data");
        initViews();
        getalldata();
    }

    private void initViews() {
        toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        toolbarTitleText = findViewById(R.id.J3);
        toolbarTitleText.setText("Reimbursement Claim");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        findViewById(R.id.g1).setOnClickListener(v -> onBackPressed());
        tvSelf = findViewById(R.id.Ri);
        tvHired = findViewById(R.id.Li);
        tvHired.setOnClickListener(v -> hiredFragment());
        tvSelf.setOnClickListener(v -> selfFragment());


        //for claim self and hired
        ClaimReimbursementViewPagerAdapter adapter = new ClaimReimbursementViewPagerAdapter(this);
        mPager = findViewById(R.id.sa);
        // With swiping off, the page changes only through the button handlers, so the page and the
        // button highlight cannot drift apart.
        mPager.setUserInputEnabled(false);
        mPager.setAdapter(adapter);
        // Runs the hired listener, so the screen opens on page 0 with the hired button
        // highlighted; it must come after setAdapter and the listener setup.
        tvHired.performClick();
    }

    private void selfFragment() {
        toogleColorChange(false);
        // Index 1 is the self page; passing false jumps there without the scroll animation.
        mPager.setCurrentItem(1, false);
        mPager.getAdapter().notifyDataSetChanged();
    }

    private void hiredFragment() {
        toogleColorChange(true);
        mPager.setCurrentItem(0, false);
        mPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * When isHired is true, the hired button gets colour d as its background and colour y as its
     * text, and the self button gets white with colour c; false reverses the roles.
     */
    public void toogleColorChange(Boolean isHired) {
        if (isHired) {
            tvHired.setTextColor(ContextCompat.getColor(this, R.color.y));
            tvHired.setBackgroundResource(R.color.d);
            tvSelf.setBackgroundColor(Color.WHITE);
            tvSelf.setTextColor(ContextCompat.getColor(this, R.color.c));
        } else {
            tvSelf.setBackgroundResource(R.color.d);
            tvSelf.setTextColor(ContextCompat.getColor(this, R.color.y));
            tvHired.setTextColor(ContextCompat.getColor(this, R.color.c));
            tvHired.setBackgroundColor(Color.WHITE);
        }
    }

    public void getalldata() {
        // If the value is null the stored string is "0", otherwise it is String.valueOf, so an
        // estimated km of 12.5 is stored as "12.5"; the inner null test repeats the outer one. The
        // id below falls back to "" and the claim amount to "0".
        PreferenceHelper.getInstance().put_Reimb_estimated_km(model.getEstimatedKM() != null ? (model.getEstimatedKM() != null ? String.valueOf(model.getEstimatedKM()) : "") : "0");
        PreferenceHelper.getInstance().put_Reimb_id(model.getReimbursementId() != null ? (model.getReimbursementId() != null ? String.valueOf(model.getReimbursementId()) : "") : "");
        PreferenceHelper.getInstance().put_Reimb_claim_amt(model.getClaimAmount() != null ? (model.getClaimAmount() != null ? String.valueOf(model.getClaimAmount()) : "") : "0");
    }
}
