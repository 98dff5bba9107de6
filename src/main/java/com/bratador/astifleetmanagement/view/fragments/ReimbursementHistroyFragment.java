/*
 * Shows the reimbursement history screen. onCreateView only inflates the layout. Once the view
 * exists, onViewCreated sets the host toolbar title, binds the detail text views and gives the
 * employee RecyclerView a vertical linear layout. It also appends two label strings to tripPlans
 * and copies that list into a fresh mTripPlans.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.adapters.Reimbursement_Histroy_Emp_DetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReimbursementHistroyFragment extends Fragment {
TextView toolbarTitleText,tokenvalueTv,plainidTv,shifttimeTv,tv_vehicle_reg_no,tv_driver_name,driver_no_tv,
        tv_tokenvalue,tv_issued,tv_expire,tv_kms,tv_amount_estimated,tv_amount_claim;
    List<String> mTripPlans = new ArrayList<>();
    ArrayList<String> tripPlans = new ArrayList<>();
    Reimbursement_Histroy_Emp_DetailAdapter reimbursementAdapter;
    RecyclerView emp_recycle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reimbursment_histroy, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The title call casts the host to NavigationDrawerActivity, so the fragment must be
        // hosted by one.
        super.onViewCreated(view, savedInstanceState);
        ((NavigationDrawerActivity)getActivity()).setToolbarTitle("Reimbursement History");
        emp_recycle=view.findViewById(R.id.emp_recycle);
        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        emp_recycle.setLayoutManager(new LinearLayoutManager(getContext()));

        tokenvalueTv=view.findViewById(R.id.tokenvalueTv);
        plainidTv=view.findViewById(R.id.plainidTv);
        shifttimeTv=view.findViewById(R.id.shifttimeTv);
        tv_vehicle_reg_no=view.findViewById(R.id.tv_vehicle_reg_no);
        tv_driver_name=view.findViewById(R.id.tv_driver_name);
        driver_no_tv=view.findViewById(R.id.driver_no_tv);
        tv_tokenvalue=view.findViewById(R.id.tv_tokenvalue);
        tv_issued=view.findViewById(R.id.tv_issued);
        tv_expire=view.findViewById(R.id.tv_expire);
        tv_kms=view.findViewById(R.id.tv_kms);
        tv_amount_estimated=view.findViewById(R.id.tv_amount_estimated);
        tv_amount_claim=view.findViewById(R.id.tv_amount_claim);


        // tripPlans is a field, so it survives view re-creation; each onViewCreated appends two
        // more labels. For example, a second creation leaves four entries, all copied into the new
        // mTripPlans.
        tripPlans.add("Employee Name");
        tripPlans.add("Employee");
        mTripPlans = new ArrayList<>();
        mTripPlans.addAll(tripPlans);

    }

}
