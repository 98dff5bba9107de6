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

/**
 * Bottom sheet that shows the first trip in the shared static tripList and offers "rate" or
 * "later". When the list is empty, the sheet closes without showing anything.
 */
public class RatingFeedbackDialoug extends BottomSheetDialogFragment implements AsyncTaskCompleteListener {
    TextView driverNameView, planNameView, vehicleNameView, startDateView,
            endDateView, rateButton, laterButton;
    Context context;
    PreferenceHelper preferenceHelper;
    boolean isRatingManadatory=false;
    public static RatingFeedbackDialoug instance;

    /**
     * Static and shared across instances. newInstance replaces it, and onTaskCompleted appends to
     * whichever list is current.
     */
    public static List<GetTripDetailsId> tripList = new ArrayList<>();

    /**
     * Clears the required-rating trip id before leaving, so the prompt is not raised again for
     * that trip. With a trip id it opens that trip's rating screen and passes the mandatory flag.
     * Without one it opens the general review screen. It dismisses in both cases.
     */
    private void openRating(String tripId, View view) {
        PreferenceHelper.getInstance().setRequireRatingTripId(0);
        if (Commonutils.isNotEmpty(tripId)) {
            Intent intent = new Intent(context, TripRatingActivity.class);
            intent.putExtra("tripId", tripId);
            intent.putExtra("isRatingManadatory", isRatingManadatory);
            context.startActivity(intent);
        }else{
            startActivity(new Intent(context,RatingReviewActivity.class));
        }
        dismiss();
    }

    /**
     * Clears the required-rating trip id and records the "rate later" choice.
     */
    private void rateLater(View view) {
        PreferenceHelper.getInstance().setRequireRatingTripId(0);
        dismiss();
        preferenceHelper.setRatingLater(true);
    }

    /**
     * Swaps in the new list even when an existing instance is reused, so a showing sheet and the
     * caller share one list. A new fragment is only built after instance is cleared.
     */
    public static RatingFeedbackDialoug newInstance(List list) {
        tripList = list;
        if (instance == null) {
            instance = new RatingFeedbackDialoug();
        }
        return instance;
    }

    public void onAttach(Context context2) {
        super.onAttach(context2);
        context = context2;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(0, R.style.b);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        preferenceHelper = PreferenceHelper.getInstance();
        return layoutInflater.inflate(R.layout.E3, viewGroup, false);
    }

    public void onDestroy() {
        super.onDestroy();
        // instance is cleared here, in onDestroyView and in onDismiss, so the next newInstance
        // builds a fresh fragment.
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
     * Appends one entry per res_Obj item to tripList. A missing key makes getString throw, which
     * is caught below. Items parsed before the failing one stay in the list.
     */
    public void onTaskCompleted(String response, int i, Object obj) {
        try {
            JSONObject jSONObject = new JSONObject(response);
            jSONObject.optString("Message");
            if (jSONObject.optBoolean("Success") && jSONObject.optBoolean("Success")) {
                LoggerManager.getInstance().logWarning("Rating", "Rating value 2"+response);
                JSONArray optJSONArray = jSONObject.optJSONArray("res_Obj");
                for (int i2 = 0; optJSONArray != null && i2 < optJSONArray.length(); i2++) {
                    GetTripDetailsId getTripDetailsId = new GetTripDetailsId();
                    getTripDetailsId.setTripId(optJSONArray.getJSONObject(i2).getString("TripId"));
                    JSONObject jSONObject2 = optJSONArray.getJSONObject(i2).getJSONObject("TripDetails");
                    RatingTripDetalis ratingTripDetalis = new RatingTripDetalis();
                    ratingTripDetalis.setDriverId(jSONObject2.getString("DriverId"));
                    ratingTripDetalis.setVehicleName(jSONObject2.getString("VehicleName"));
                    ratingTripDetalis.setVehicleId(jSONObject2.getString("VehicleId"));
                    ratingTripDetalis.setDriverName(jSONObject2.getString("DriverName"));
                    ratingTripDetalis.setPlanName(jSONObject2.getString("PlanName"));
                    ratingTripDetalis.setPlanId(jSONObject2.getString("PlanId"));
                    ratingTripDetalis.setTripStartDate(jSONObject2.getString("TripStartDate"));
                    ratingTripDetalis.setTripEndDate(jSONObject2.getString("TripEndDate"));
                    getTripDetailsId.setTripDetails(ratingTripDetalis);
                    tripList.add(getTripDetailsId);
                }
            }
        } catch (JSONException e) {
            LoggerManager.getInstance().logWarning("Rating", "Rating value 2"+e.toString());
            LoggerManager.getInstance().logException(e);
        }
    }

    @Override
    public void onError(int requestCode, int requestType, Object aux1) {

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
        // Must run before any get(0) below, which would throw on an empty list.
        if (tripList == null || tripList.isEmpty()) {
            dismiss();
            return;
        }
        // Only the first trip is shown. Later entries wait for another sheet.
        driverNameView.setText(((GetTripDetailsId) tripList.get(0)).getTripDetails().getDriverName());
        planNameView.setText(((GetTripDetailsId) tripList.get(0)).getTripDetails().getPlanName());
        vehicleNameView.setText(((GetTripDetailsId) tripList.get(0)).getTripDetails().getVehicleName());
        startDateView.setText(((GetTripDetailsId) tripList.get(0)).getTripDetails().getTripStartDate());
        endDateView.setText(((GetTripDetailsId) tripList.get(0)).getTripDetails().getTripEndDate());
        final String tripId = ((GetTripDetailsId) tripList.get(0)).getTripId();
        isRatingManadatory=((GetTripDetailsId) tripList.get(0)).isRatingManadatory();
        rateButton.setOnClickListener(view1 -> {
            openRating(tripId, view1);
        });
        // When rating is mandatory, the "later" button is hidden, leaving rating as the only
        // action.
        laterButton.setVisibility(isRatingManadatory?View.GONE:View.VISIBLE);
        laterButton.setOnClickListener(view1 -> {
            rateLater(view1);
        });
    }
}
