/*
 * Lists the co-passengers of a planned trip that newInstance passes as a serialized UpcomingTrip
 * under "trip_info_arg". onCreate reads the passenger list. onViewCreated inflates one row per
 * passenger into a LinearLayout, skipping the logged-in employee and hiding the ETA, code and
 * boarded fields when they have no value.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.UpcomingTrip;
import com.bratador.astifleetmanagement.models.trip.CopassengerModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PlannedTripCoPassengerFragment extends Fragment {
    /**
     * Starts as an empty list, so populating still works when no trip argument was given.
     */
    private List coPassengers = new ArrayList<>();
    UpcomingTrip trip;

    public PlannedTripCoPassengerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must use the same key that newInstance writes.
        trip = (UpcomingTrip) Commonutils.getSerializableExtra(getArguments(), "trip_info_arg", UpcomingTrip.class);
        if (trip != null)
            coPassengers = trip.getCopassengerList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_planned_trip_co_passenger, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout coPassengersList = view.findViewById(R.id.passangersList);
        populateCoPassengers(coPassengersList);
    }

    void populateCoPassengers(LinearLayout coPassengersList) {
        try {
            // Clears earlier rows so a repeat call does not duplicate passengers.
            coPassengersList.removeAllViews();
            String employeeId = PreferenceHelper.getInstance().getEmployeeId();
            // The empty message is shown whenever no row was added, including a list holding
            // just the current employee.
            if (Commonutils.isNotEmpty(coPassengers)) {
                for (Object passengerData : coPassengers) {
                    CopassengerModel model = (CopassengerModel) passengerData;
                    // Inflating with a null parent means the item root's layout_ attributes are
                    // not applied when the row is added.
                    View passangersView = this.getLayoutInflater().inflate(R.layout.item_co_passenger, null);
                    TextView emp_Name = (TextView) passangersView.findViewById(R.id.emp_Name);
                    TextView eta = (TextView) passangersView.findViewById(R.id.eta);
                    TextView employeeCode = (TextView) passangersView.findViewById(R.id.employeeCode);
                    TextView txtBoardedStatus = (TextView) passangersView.findViewById(R.id.txtBoardedStatus);
                    // Compares as text and ignores case; the id is turned into a string, so a
                    // stored "105" matches an id of 105. The row is inflated before this check but
                    // is never added when skipped.
                    if (employeeId != null && employeeId.equalsIgnoreCase(model.getEmployeeId() + "")) {
                        // skip current employee
                        continue;
                    }
                    emp_Name.setText(model.getEmployeeName());
                    if (model.getEta() != null && !model.getEta().isEmpty()) {
                        // The raw ETA is formatted by TimeUtils.formatDateOrRange behind an "ETA:
                        // " prefix.
                        eta.setText("ETA: " + TimeUtils.formatDateOrRange(model.getEta()));
                    } else {
                        eta.setVisibility(View.GONE);
                    }
                    if (Commonutils.hasValue(model.getEmployeeCode())) {
                        employeeCode.setText(model.getEmployeeCode());
                    } else {
                        employeeCode.setVisibility(View.GONE);
                    }
                    if (model.isBoarded()) {
                        txtBoardedStatus.setVisibility(View.VISIBLE);
                        txtBoardedStatus.setText(getString(R.string.boarded));
                    } else {
                        txtBoardedStatus.setVisibility(View.GONE);
                    }
                    coPassengersList.addView(passangersView);
                }
            }
            if (coPassengersList.getChildCount() == 0) {
                TextView emptyView = new TextView(getContext());
                emptyView.setText("No Co-Passengers");
                // Text size is in sp, while the padding values below are in pixels.
                emptyView.setTextSize(20);
                emptyView.setTextColor(ContextCompat.getColor(requireContext(), R.color.empty_view_text));
                emptyView.setPadding(20, 20, 20, 20);
                emptyView.setGravity(Gravity.AXIS_PULL_AFTER);
                emptyView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.empty_view_background));
                coPassengersList.addView(emptyView);
            }
        } catch (Exception e) {
            // An exception stops row building, keeps any rows already added and skips the empty
            // message.
            e.printStackTrace();
        }
    }

    public static PlannedTripCoPassengerFragment newInstance(UpcomingTrip trip) {
        Bundle args = new Bundle();
        PlannedTripCoPassengerFragment fragment = new PlannedTripCoPassengerFragment();
        // Stores the trip under the key that onCreate reads, which requires UpcomingTrip to be
        // Serializable.
        args.putSerializable("trip_info_arg", trip);
        fragment.setArguments(args);
        return fragment;
    }
}
