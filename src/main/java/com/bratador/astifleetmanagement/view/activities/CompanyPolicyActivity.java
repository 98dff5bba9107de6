/*
 * Pages through a list of company policies, one per page, in a NonSwipeableViewPager, so only code
 * moves between pages. The list comes from the "cabRequestsList" Intent extra. It goes to
 * SliderPagerAdapter together with the "not_accepted_policies" list, which may be absent. A
 * missing or empty list closes the activity at once. Back steps to the previous page until the
 * first, and callToNextPolicy advances until the last page, where it finishes.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.JsonSyntaxException;
import com.taldavo.library.LoggerManager;
import com.taldavo.library.calendar.NonSwipeableViewPager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.CompanyPolicyResObj;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.adapters.SliderPagerAdapter;

import java.util.List;

public class CompanyPolicyActivity extends BaseActivity {
    AppCompatImageView HomeArrow_AppCompatImageView;
    NonSwipeableViewPager viewPager;
    private SliderPagerAdapter adapter;

    /*
     * generate all ids for variables
     */
    private void generateId() {

        viewPager = findViewById(R.id.yd);
        HomeArrow_AppCompatImageView = findViewById(R.id.g1);
        TextView titleView = findViewById(R.id.J3);
        HomeArrow_AppCompatImageView.setOnClickListener(h -> backPressed());
        titleView.setText(R.string.Z1);
    }

    @SuppressWarnings("unchecked")
    private void processIntent() {
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("cabRequestsList")) {
                List<CompanyPolicyResObj> policyList = (List<CompanyPolicyResObj>) intent.getSerializableExtra("cabRequestsList");
                // This list is not checked; whatever getSerializableExtra returns, including null,
                // goes to the adapter.
                List<CompanyPolicyResObj> policiesNotAccepted = (List<CompanyPolicyResObj>) intent.getSerializableExtra("not_accepted_policies");
                if (Commonutils.isNullObject(policyList) || policyList.isEmpty())
                    finish();
                else
                    setPolicyAdapter(policyList, policiesNotAccepted);
            } else {
                finish();
            }
        } catch (JsonSyntaxException exception) {
            LoggerManager.getInstance().reportException(exception);

        }
    }

    private void setPolicyAdapter(List<CompanyPolicyResObj> policyList, List<CompanyPolicyResObj> policiesNotAccepted) {
        if (!Commonutils.isNullObject(policyList) && !policyList.isEmpty()) {
            adapter = new SliderPagerAdapter(getSupportFragmentManager(), policyList, policiesNotAccepted);
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.K0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assign all ids
        generateId();
        //get all extra data from intent and process
        processIntent();

    }

    @Override
    public void backPressed() {
        // Without an adapter, meaning no policies were shown, back simply finishes. On the first
        // page it finishes, and on page 2 it returns to page 1.
        if (adapter != null && adapter.getCount() > 0) {
            if (viewPager.getCurrentItem() == 0) {
                finish();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        } else {
            finish();
        }
    }


    public void callToNextPolicy() {
        try {
            // With 3 policies and the current item at 2, 3 < 3 fails and the activity finishes. If
            // anything here throws, for example because the adapter was never created, the catch
            // also finishes.
            if (viewPager.getCurrentItem() + 1 < adapter.getCount())
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            else {
                finish();
            }

        } catch (Exception e) {
            finish();
        }
    }
}
