/*
 * Lists scheduled shuttle requests from a ShuttleCabPresenter, for the "selectedDate" argument
 * when present or else the whole schedule, with pull-to-refresh and an empty-state layout.
 * Presenter replies arrive through ShuttleRequestedListener callbacks, which replace the trip
 * list, rebuild the adapter and dismiss the progress dialog. Row actions from the adapter arrive
 * in sendObject as an action name paired with a trip. LEAVE asks for confirmation and then
 * requests or cancels leave, while DETAILS opens a details activity. A successful leave, cancel,
 * delete or details result removes the selected trip locally and reloads the list.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.interfaces.ShuttleRequestedListener;
import com.bratador.astifleetmanagement.models.ShuttleTripResObj;
import com.bratador.astifleetmanagement.models.shuttle.ShuttleReqDetailsModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.ShuttleCabPresenter;
import com.bratador.astifleetmanagement.view.activities.ShuttleRequestDetailsActivity;
import com.bratador.astifleetmanagement.view.adapters.CabShuttleRequestAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CabShuttleHistoryFragment extends Fragment implements ShuttleRequestedListener, ObjectViewClickListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    private CabShuttleRequestAdapter adapter;
    private LinearLayout emptyLayout;
    /**
     * Replaced as a whole on each presenter response; it starts out empty.
     */
    private List trips = new ArrayList<>();
    private TransparentProgressDialog progressDialog;
    ShuttleCabPresenter presenter;

    /**
     * Registered in the constructor because the Activity Result API requires registration before
     * the fragment is created.
     */
    ActivityResultLauncher detailsLauncher;
    /**
     * Set by sendObject, then read by removeSelectedTrip and by the details launch.
     */
    private ShuttleTripResObj selectedTrip;

    public CabShuttleHistoryFragment() {
        detailsLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> onDetailsResult(result));
    }

    /**
     * Static entry point used by the confirmation dialog's listener in sendObject.
     */
    static void confirmLeave(CabShuttleHistoryFragment cabShuttleHistoryFragment, ShuttleTripResObj requestResObj) {
        cabShuttleHistoryFragment.submitLeaveAction(requestResObj);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.R0, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.I4);
        emptyLayout = view.findViewById(R.id.Jc);
        swipeRefresh = view.findViewById(R.id.B6);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        // The presenter is created before loadTrips below, which calls into it.
        presenter = new ShuttleCabPresenter(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }


            // Pull-to-refresh is only allowed while the list is scrolled to its top
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With no children, top counts as 0, so only canScrollVertically decides.
                int top = recyclerView.getChildCount() == 0
                        ? 0
                        : recyclerView.getChildAt(0).getTop();
                // For example, a first child at top -30 disables refresh until the list is back at
                // its top.
                swipeRefresh.setEnabled(top >= 0 && !recyclerView.canScrollVertically(-1));
            }
        });
        // The first load blocks with a progress dialog; a swipe refresh relies on the swipe
        // spinner instead.
        loadTrips(true);
    }

    private void onRefresh() {
        loadTrips(false);
    }

    private void onDetailsResult(ActivityResult result) {
        // Only RESULT_OK changes the list; any other result leaves it as it is.
        if (result.getResultCode() == Activity.RESULT_OK) {
            removeSelectedTrip();
            loadTrips(true);
        }
    }

    private void loadTrips(boolean showProgress) {
        if (showProgress) {
            progressDialog =
                    Commonutils.showProgressDialogOnUi(getActivity(),
                            getString(R.string.u0),
                            true);
        }
        // The date string from the arguments is passed to the presenter unchanged.
        if (getArguments() != null && getArguments().containsKey("selectedDate")) {
            String selectedDate = getArguments().getString("selectedDate");
            presenter.fetchShuttleRequestsByDate(selectedDate);
        } else {
            presenter.fetchScheduleShuttleRequests();
        }
    }

    private void removeSelectedTrip() {
        // updateList sets adapter to null when the list is empty, so there is nothing to remove.
        if (adapter == null) {
            return;
        }
        // Matches on scheduleRequestId and removes only the first match; breaking right after the
        // removal stops the loop before the iterator is used on the changed list.
        for (ShuttleTripResObj trip : (List<ShuttleTripResObj>) trips) {
            if (trip.getScheduleRequestId()
                    .equals(selectedTrip.getScheduleRequestId())) {
                trips.remove(trip);
                break;
            }
        }
        // Every caller follows this with loadTrips(true), so the removal shows at once while fresh
        // data is fetched.
        adapter.reloadData();
    }

    @Override
    public void requests(Object tripResObj, boolean isSuccess) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // Reset before parsing, so any response that is not a list leads to the empty state.
        trips = new ArrayList<>();
        if (tripResObj instanceof ShuttleReqDetailsModel) {
            ShuttleReqDetailsModel details = (ShuttleReqDetailsModel) tripResObj;
            if (details.getResObj() instanceof List) {
                trips = (List) details.getResObj();
            }
        } else {
            // A response that is not a details model is shown as text through string
            // concatenation.
            Commonutils.showMessage("" + tripResObj, getContext());
        }
        updateList();
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    void updateList() {
        if (recyclerView != null) {
            // A new adapter and layout manager are built on each update rather than updating the
            // old adapter.
            if (Commonutils.isNotEmpty(trips)) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new CabShuttleRequestAdapter(getActivity(), trips, this);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                adapter = null;
            }
        }
    }

    @Override
    public void requestDetails(String msg, boolean isSuccess) {
    }

    @Override
    public void cancelLeaveStatus(String message, boolean isSuccess) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // A message equal to "deleted successfully", ignoring case, is replaced by a localized
        // string resource; any other message is shown unchanged.
        String msg =
                "Deleted Successfully".toLowerCase(Locale.getDefault())
                        .equalsIgnoreCase(Commonutils.defaultIfEmpty(message, "")
                                .toLowerCase()) ?
                        getString(R.string.H0) :
                        message;
        Commonutils.showMessage(msg, getContext());
        if (isSuccess) {
            removeSelectedTrip();
            loadTrips(true);
        }
    }

    @Override
    public void deleteReq(String message, boolean isSuccess) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        Commonutils.showMessage(message, getContext());
        if (isSuccess) {
            removeSelectedTrip();
            loadTrips(true);
        }
    }

    @Override
    public void leaveRequest(String message, boolean isSuccess) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        // The same replacement is done for "request submitted", using a different string resource.
        String msg =
                "request submitted".toLowerCase(Locale.getDefault())
                        .equalsIgnoreCase(Commonutils.defaultIfEmpty(message, "")
                                .toLowerCase()) ?
                        getString(R.string.I0) :
                        message;
        Commonutils.showMessage(msg, getContext());
        if (isSuccess) {
            removeSelectedTrip();
            loadTrips(true);
        }
    }


    @Override
    public void sendObject(Object object) {
        // Unchecked cast: the adapter must send a Pair of action name and trip.
        Pair<String, ShuttleTripResObj> pair = (Pair<String, ShuttleTripResObj>) object;
        selectedTrip = pair.second;
        // The dialog text depends on the leave flag: FALSE picks one string, while TRUE or null
        // picks the other, since Boolean.FALSE.equals(null) is false.
        if ("LEAVE".equalsIgnoreCase(pair.first)) {
            DialogUtils.getInstance()
                    .showConfirmationAndGet(getActivity(),
                            getString(R.string.C),
                            Boolean.FALSE.equals(pair.second.getIsleaveMarked()) ?
                                    getString(R.string.L0) :
                                    getString(R.string.b3),
                            false, new AlertDialogListener() {
                                @Override
                                public void onPositiveClick() {

                                }

                                @Override
                                public void onInputConfirmed(String value) {
                                    confirmLeave(CabShuttleHistoryFragment.this,
                                            pair.second);
                                }
                            });
        } else if ("DETAILS".equalsIgnoreCase(pair.first)) {
            LoggerManager.getInstance()
                    .logWarning("ShuttleReqDetailsModel", pair.second.getStartTime());
            Intent intent = new Intent(getContext(), ShuttleRequestDetailsActivity.class);
            // The request id is sent to the details activity as a string built by concatenation.
            intent.putExtra("requestid", "" + selectedTrip.getScheduleRequestId());
            detailsLauncher.launch(intent);
        }
    }

    private void submitLeaveAction(ShuttleTripResObj requestResObj) {
        LoggerManager.getInstance()
                .logWarning("ShuttleReqDetailsModel", requestResObj.getStartTime());
        progressDialog =
                Commonutils.showProgressDialogAsync(getActivity(),
                        getString(R.string.U2));
        // FALSE requests leave for the trip's date; TRUE or null cancels leave. The result returns
        // through leaveRequest or cancelLeaveStatus.
        if (Boolean.FALSE.equals(requestResObj.getIsleaveMarked())) {
            presenter.requestLeave(requestResObj.getScheduleRequestId(),
                    requestResObj.getRequestedDate());
        } else {
            presenter.cancelLeaveRequest(requestResObj.getScheduleRequestId());
        }
    }
}
