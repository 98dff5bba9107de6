/*
 * Bottom sheet that shows a cab refund summary and reports the user's choice to the parent
 * fragment manager. onCreateView finds the views and fills them from the model through
 * bindSummary. Either button calls sendResult and then dismisses the sheet, so a listener for
 * "refund_result" receives "refund_choice" as true for confirm and false for cancel.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.CabRefundSummaryModel;

public class CabRefundSummaryBottomSheet extends BottomSheetDialogFragment {
    /**
     * May be null: the no-arg constructor passes null, and the framework uses that constructor
     * when it recreates the sheet, so bindSummary then leaves the layout's own texts.
     */
    private final CabRefundSummaryModel summaryModel;

    private TextView
            titleView,
            totalDaysView,
            totalTripsView,
            nonPrepaidDaysView,
            nonPrepaidTripsView,
            prepaidDaysView,
            prepaidTripsView,
            refundAmountView;
    private Button cancelButton;
    private Button confirmButton;

    LinearLayout
            nonPrepaidDaysLayout,
            prepaidDaysLayout,
            prepaidTripsLayout,
            nonPrepaidTripsLayout;

    public CabRefundSummaryBottomSheet() {
        this(null);
    }

    public CabRefundSummaryBottomSheet(CabRefundSummaryModel summaryModel) {
        this.summaryModel = summaryModel;
    }


    private void onCancelClick(View view) {
        sendResult(false);
        dismiss();
    }

    private void onConfirmClick(View view) {
        sendResult(true);
        dismiss();
    }

    /**
     * Delivered to a listener set for "refund_result" on the same FragmentManager; without one,
     * the framework keeps the latest result until a listener is set.
     */
    private void sendResult(boolean withRefund) {
        Bundle result = new Bundle();
        result.putBoolean("refund_choice", withRefund);
        getParentFragmentManager().setFragmentResult("refund_result", result);
    }

    private void bindSummary() {
        if (summaryModel == null) {
            return;
        }
        totalDaysView.setText(String.valueOf(summaryModel.getTotalDaysRequestedToCancel()));
        totalTripsView.setText(String.valueOf(summaryModel.getTotalTripsRequestedToCancel()));
        nonPrepaidDaysView.setText(String.valueOf(summaryModel.getTotalNonPrepaidDaysToCancel()));
        nonPrepaidTripsView.setText(String.valueOf(summaryModel.getTotalNonPrepaidTripsToCancel()));
        prepaidDaysView.setText(String.valueOf(summaryModel.getTotalPrepaidDaysToCancel()));
        prepaidTripsView.setText(String.valueOf(summaryModel.getTotalPrepaidTripsToCancel()));
        // Zero or fewer non-prepaid days hides all four breakdown rows, prepaid ones included, and
        // leaves the totals and refund amount visible.
        if (summaryModel.getTotalNonPrepaidDaysToCancel() <= 0){
            nonPrepaidDaysLayout.setVisibility(View.GONE);
            nonPrepaidTripsLayout.setVisibility(View.GONE);
            prepaidTripsLayout.setVisibility(View.GONE);
            prepaidDaysLayout.setVisibility(View.GONE);
        }
        // Puts the rupee sign and a space before the amount, so an amount of 250 shows as "₹ 250".
        String refundAmount = "\u20B9 " + summaryModel.getTotalRefundableAmount();
        refundAmountView.setText(refundAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.x0, container, false);

        titleView = view.findViewById(R.id.zi);
        totalDaysView = view.findViewById(R.id.si);
        totalTripsView = view.findViewById(R.id.ti);
        nonPrepaidDaysView = view.findViewById(R.id.ci);
        nonPrepaidTripsView = view.findViewById(R.id.di);
        prepaidDaysView = view.findViewById(R.id.ki);
        prepaidTripsView = view.findViewById(R.id.li);
        refundAmountView = view.findViewById(R.id.Ai);
        nonPrepaidDaysLayout = view.findViewById(R.id.I1);
        nonPrepaidTripsLayout = view.findViewById(R.id.J1);
        prepaidDaysLayout = view.findViewById(R.id.d2);
        prepaidTripsLayout = view.findViewById(R.id.e2);
        cancelButton = view.findViewById(R.id.N5);
        confirmButton = view.findViewById(R.id.U5);

        bindSummary();

        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        return view;
    }
}
