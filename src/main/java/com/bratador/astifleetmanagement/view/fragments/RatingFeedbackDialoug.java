/*
 * Shows a bottom sheet for the first trip in a shared static list and lets the user either rate it
 * or put rating off. newInstance stores the list and hands back one shared dialog instance.
 * onViewCreated fills the labels from element 0 and wires the two buttons. onTaskCompleted can add
 * more parsed trips to the same list. Rating opens TripRatingActivity when a trip id is present
 * and RatingReviewActivity when it is not. Both actions reset the stored required-rating trip id
 * to 0 before the dialog closes, and every dismiss or destroy clears the shared instance.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RatingModel.GetTripDetailsId;
import com.bratador.astifleetmanagement.models.RatingModel.RatingTripDetalis;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.RatingReviewActivity;
import com.bratador.astifleetmanagement.view.activities.TripRatingActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingFeedbackDialoug extends BottomSheetDialogFragment implements AsyncTaskCompleteListener {
    TextView driverNameView, planNameView, vehicleNameView, startDateView,
            endDateView, rateButton, laterButton;
    Context context;
    PreferenceHelper preferenceHelper;
    boolean isRatingManadatory=false;
    /**
     * Shared dialog that newInstance reuses while it is non-null. onDestroy, onDestroyView and
     * onDismiss each set it back to null, so the next newInstance call after the dialog closes
     * builds a fresh fragment.
     */
    public static RatingFeedbackDialoug instance;

    /**
     * Static, so every instance sees it. newInstance replaces it, onTaskCompleted appends to it,
     * and onViewCreated only ever reads element 0.
     */
    public static List<GetTripDetailsId> tripList = new ArrayList<>();

    private void openRating(String tripId, View view) {
        // Runs before either branch, so tapping rate clears the pending trip id even when no trip
        // id is available.
        PreferenceHelper.getInstance().setRequireRatingTripId(0);
        // A usable trip id goes to the per-trip rating screen along with the mandatory flag read
        // in onViewCreated; anything else falls through to the general review list.
        if (Commonutils.isNotEmpty(tripId)) {
            Intent intent = new Intent(context, TripRatingActivity.class);
            intent.putExtra("tripId", tripId);
            intent.putExtra("isRatingManadatory", isRatingManadatory);
            context.startActivity(intent);
        }else{
            startActivity(new Intent(context,RatingReviewActivity.class));
        }
        // Dismissing fires onDismiss, which nulls the shared instance.
        dismiss();
    }

    private void rateLater(View view) {
        // Same reset as openRating; the two buttons differ only in the rating-later flag saved
        // after the dismiss.
        PreferenceHelper.getInstance().setRequireRatingTripId(0);
        dismiss();
        // Uses the helper fetched in onCreateView, which has always run by the time the later
        // button can be tapped.
        preferenceHelper.setRatingLater(true);
    }

    public static RatingFeedbackDialoug newInstance(List list) {
        // Assigns the caller's list by reference, so items that onTaskCompleted appends later land
        // in that same list. The list is replaced even when an existing instance is returned.
        tripList = list;
        if (instance == null) {
            instance = new RatingFeedbackDialoug();
        }
        return instance;
    }

    public void onAttach(Context attachedContext) {
        super.onAttach(attachedContext);
        // Kept so openRating can start activities through the attached context.
        context = attachedContext;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NORMAL, R.style.b);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        preferenceHelper = PreferenceHelper.getInstance();
        return layoutInflater.inflate(R.layout.E3, viewGroup, false);
    }

    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        instance = null;
    }

    /**
     * Adds one GetTripDetailsId with its RatingTripDetalis for each entry of res_Obj, and only
     * when Success is true. The list is appended to and never cleared. getString throws on any
     * missing key, so entries parsed before the bad one stay in the list and the rest are dropped.
     */
    public void onTaskCompleted(String response, int requestCode, Object additionalData) {
        try {
            JSONObject responseJson = new JSONObject(response);
            responseJson.optString("Message");
            if (responseJson.optBoolean("Success") && responseJson.optBoolean("Success")) {
                LoggerManager.getInstance().logWarning("Rating", "Rating value 2"+response);
                JSONArray tripsArray = responseJson.optJSONArray("res_Obj");
                // The null check in the loop condition makes a missing res_Obj run zero iterations
                // instead of throwing.
                for (int index = 0; tripsArray != null && index < tripsArray.length(); index++) {
                    GetTripDetailsId getTripDetailsId = new GetTripDetailsId();
                    getTripDetailsId.setTripId(tripsArray.getJSONObject(index).getString("TripId"));
                    JSONObject tripDetailsJson = tripsArray.getJSONObject(index).getJSONObject("TripDetails");
                    RatingTripDetalis ratingTripDetalis = new RatingTripDetalis();
                    ratingTripDetalis.setDriverId(tripDetailsJson.getString("DriverId"));
                    ratingTripDetalis.setVehicleName(tripDetailsJson.getString("VehicleName"));
                    ratingTripDetalis.setVehicleId(tripDetailsJson.getString("VehicleId"));
                    ratingTripDetalis.setDriverName(tripDetailsJson.getString("DriverName"));
                    ratingTripDetalis.setPlanName(tripDetailsJson.getString("PlanName"));
                    ratingTripDetalis.setPlanId(tripDetailsJson.getString("PlanId"));
                    ratingTripDetalis.setTripStartDate(tripDetailsJson.getString("TripStartDate"));
                    ratingTripDetalis.setTripEndDate(tripDetailsJson.getString("TripEndDate"));
                    getTripDetailsId.setTripDetails(ratingTripDetalis);
                    tripList.add(getTripDetailsId);
                }
            }
        } catch (JSONException e) {
            // Covers both malformed JSON and a missing trip field.
            LoggerManager.getInstance().logWarning("Rating", "Rating value 2"+e.toString());
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    public void onError(int requestCode, int requestType, Object additionalData) {

    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        driverNameView = view.findViewById(R.id.x8);
        planNameView = view.findViewById(R.id.Qd);
        vehicleNameView = view.findViewById(R.id.Aj);
        startDateView = view.findViewById(R.id.Pg);
        endDateView = view.findViewById(R.id.B9);
        rateButton = view.findViewById(R.id.ad);
        laterButton = view.findViewById(R.id.pb);
        // With nothing to show, the sheet closes right away and leaves the labels and buttons
        // unwired.
        if (tripList == null || tripList.isEmpty()) {
            dismiss();
            return;
        }
        driverNameView.setText(tripList.get(0).getTripDetails().getDriverName());
        planNameView.setText(tripList.get(0).getTripDetails().getPlanName());
        vehicleNameView.setText(tripList.get(0).getTripDetails().getVehicleName());
        startDateView.setText(tripList.get(0).getTripDetails().getTripStartDate());
        endDateView.setText(tripList.get(0).getTripDetails().getTripEndDate());
        // Captured as final so the click lambda can use it after this method returns.
        final String tripId = tripList.get(0).getTripId();
        // Taken from the first trip. When true, the later button is hidden, leaving rating as the
        // only way out through the buttons, and the same flag is passed to TripRatingActivity.
        isRatingManadatory=tripList.get(0).isRatingManadatory();
        rateButton.setOnClickListener(clickedView -> {
            openRating(tripId, clickedView);
        });
        laterButton.setVisibility(isRatingManadatory?View.GONE:View.VISIBLE);
        laterButton.setOnClickListener(clickedView -> {
            rateLater(clickedView);
        });
    }
}
