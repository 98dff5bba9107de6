/*
 * Lists the employee's trips that are awaiting a rating. onCreate binds the views and sets up
 * preferenceHelper and an empty tripRatingList. It then calls getRatingTripDetails, which posts to
 * the main thread a progress dialog and a request for TripRating/ followed by the employee id,
 * under code 113. Replies arrive in onTaskCompleted or onError. Parsed trips are appended to
 * tripRatingList and shown through a new adapter that is handed the launcher. When a launched
 * screen returns SUBMITTED_TRIP_RATING, the list is cleared and fetched again.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RatingModel.GetTripDetailsId;
import com.bratador.astifleetmanagement.models.RatingModel.RatingTripDetalis;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.AllReviewAdpater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingReviewActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    private TransparentProgressDialog progressDialog;
    PreferenceHelper preferenceHelper;
    List<GetTripDetailsId> tripRatingList;
    RecyclerView allReviewListView;
    TextView noPendingReview;
    private boolean isRatingMandatory = false;
    /**
     * Registered as a field so it exists before the activity starts, which
     * registerForActivityResult requires. SUBMITTED_TRIP_RATING triggers a reload. The refetch sits in
     * finally so it runs even if the adapter refresh throws.
     */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == TripRatingActivity.SUBMITTED_TRIP_RATING) {
                try {
                    tripRatingList.clear();
                    if (allReviewListView != null && allReviewListView.getAdapter() != null) {
                        allReviewListView.getAdapter().notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LoggerManager.getInstance().reportException(e);
                } finally {
                    getRatingTripDetails();
                }
            }
        }
    });

    private void setUpToolBar() {
        MaterialToolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        AppCompatImageView imageView = findViewById(R.id.back_button);
        final AppCompatTextView title = findViewById(R.id.toolbar_title);
        final Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");

        title.setTypeface(typeface);
        title.setText(R.string.rating_review_title);

        // The custom back arrow goes through the normal back handling.
        imageView.setOnClickListener(v -> onBackPressed());

    }

    public void getRatingTripDetails() {
        // Work is posted to the main looper so that the dialog and the request start on the UI
        // thread, including when this is called from the launcher callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            progressDialog = Commonutils.showProgressDialogAsync(this, getString(R.string.progress_message));
            HashMap<String, String> urlParameters = new HashMap<>();
            // The url entry is the path relative to what HttpRequester1 adds, made from the stored
            // employee id.
            urlParameters.put("url", "TripRating/" + preferenceHelper.getEmployeeId());
            new HttpRequester1(this, Const.statusNone, urlParameters, 113, this);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_rating);
        allReviewListView = findViewById(R.id.all_review_list_view);
        noPendingReview = findViewById(R.id.no_pending_review);

        setUpToolBar();

         // This must be set before getRatingTripDetails, because the posted runnable reads
         // preferenceHelper.
         preferenceHelper = PreferenceHelper.getInstance();
         // Created once here. Parsing appends to it, so the launcher callback clears it before a
         // refetch.
         tripRatingList = new ArrayList<>();

        getRatingTripDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open so it does not outlive the activity.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onError(int from, int errorType, Object outputData) {

        if (113 == from) {
            // A failed request closes the dialog and shows the empty-review text. The list is left
            // as it was.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            if (noPendingReview != null)
                noPendingReview.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onTaskCompleted(String output, int from, Object urlParams) {
        if (113 == from) {

            // The dialog is dismissed before parsing, so it closes even when the JSON turns out to
            // be malformed.
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            try {
                JSONObject obj = new JSONObject(output);
                obj.optString("Message");
                if (obj.optBoolean("Success")) {
                    if (obj.optBoolean("Success")) {
                        noPendingReview.setVisibility(View.GONE);
                        LoggerManager.getInstance().logWarning("Rating", "Rating value " + output);

                        // getJSONArray and the getString or getBoolean calls throw JSONException
                        // when a key is missing. Trips parsed before the failing one stay in
                        // tripRatingList, but the adapter below is not built.
                        JSONArray resObjArray = obj.getJSONArray("res_Obj");
                        for (int i = 0; i < resObjArray.length(); i++) {

                            GetTripDetailsId tripDetailsId = new GetTripDetailsId();
                            tripDetailsId.setTripId(resObjArray.getJSONObject(i).getString("TripId"));
                            tripDetailsId.setRatingManadatory(resObjArray.getJSONObject(i).getBoolean("IsRatingManadatory"));
                            JSONObject tripDetailsObj = resObjArray.getJSONObject(i).getJSONObject("TripDetails");
                            RatingTripDetalis ratingTripDetails = new RatingTripDetalis();
                            ratingTripDetails.setDriverId(tripDetailsObj.getString("DriverId"));
                            ratingTripDetails.setVehicleName(tripDetailsObj.getString("VehicleName"));
                            ratingTripDetails.setVehicleId(tripDetailsObj.getString("VehicleId"));
                            ratingTripDetails.setDriverName(tripDetailsObj.getString("DriverName"));
                            ratingTripDetails.setPlanName(tripDetailsObj.getString("PlanName"));
                            ratingTripDetails.setPlanId(tripDetailsObj.getString("PlanId"));
                            ratingTripDetails.setTripStartDate(tripDetailsObj.getString("TripStartDate"));
                            ratingTripDetails.setTripEndDate(tripDetailsObj.getString("TripEndDate"));
                            tripDetailsId.setTripDetails(ratingTripDetails);

                            // Rows are appended, not replaced. A repeated fetch without the clear
                            // in the launcher callback would show duplicates.
                            tripRatingList.add(tripDetailsId);

                        }
                        // A new adapter is built for each reply. The launcher lets it start
                        // activities whose results return to the callback above.
                        AllReviewAdpater allReviewAdpater = new AllReviewAdpater(RatingReviewActivity.this, tripRatingList, launcher);
                        allReviewListView.setHasFixedSize(true);
                        allReviewListView.setLayoutManager(new LinearLayoutManager(RatingReviewActivity.this));
                        allReviewListView.setAdapter(allReviewAdpater);

                    }

                } else {
                    // When Success is false, the empty-review text is shown and the existing list
                    // and adapter are left untouched.
                    noPendingReview.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                // The failure is logged both as a warning and as an exception. Nothing is shown to
                // the user.
                LoggerManager.getInstance().logWarning("Rating", "Rating value " + e);
                LoggerManager.getInstance().logException(e);
            }
        }

    }
}
