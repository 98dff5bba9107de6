/*
 * Shows a trip rating form and sends the user's ratings to the server. On create it asks the
 * server for the employee's rating template (request code 114) and parses each rating item and its
 * selectable values into RatingPojoModel objects, which RatingAdapter shows in a non-scrolling
 * RecyclerView. Response code 113 parses trip details into getTripDetailsIdList. On submit, the
 * rating JSON held in PreferenceHelper is combined with the typed comment and posted under code
 * 111. Success clears the stored ratings, sets SUBMITTED_TRIP_RATING and finishes, and any
 * submitted value of "5" also starts the in-app review flow. Back navigation is refused while the
 * rating is mandatory.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AsyncTaskCompleteListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.RatingModel.GetTripDetailsId;
import com.bratador.astifleetmanagement.models.RatingModel.RatingPojoModel;
import com.bratador.astifleetmanagement.models.RatingModel.RatingSubmitDataPojo;
import com.bratador.astifleetmanagement.models.RatingModel.RatingTripDetalis;
import com.bratador.astifleetmanagement.models.RatingModel.RatingTypeValue;
import com.bratador.astifleetmanagement.others.networking.HttpRequester1;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.Const;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.view.adapters.RatingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripRatingActivity extends BaseActivity implements AsyncTaskCompleteListener {
    /**
     * Result code passed to setResult after the server accepts a submission, so the calling screen
     * can tell the rating went through.
     */
    public static final int SUBMITTED_TRIP_RATING = 125;
    EditText ratingComment;
    RecyclerView tripRating;
    /**
     * Filled by the 114 response; each response appends to it and nothing here clears it.
     */
    List<RatingPojoModel> ratingList;
    List<RatingTypeValue> ratingTypeList;
    /**
     * Filled by the 113 response; each parsed trip is appended.
     */
    List<GetTripDetailsId> getTripDetailsIdList;
    PreferenceHelper preferenceHelper;
    String tripId;
    /**
     * Shared by the template fetch and the submit: each call replaces it, and it is dismissed in
     * the matching callbacks and again in onDestroy.
     */
    private TransparentProgressDialog progressDialog;
    private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(TripRatingActivity.class);
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;
    /**
     * Time in milliseconds of the last accepted submit tap; ratingSubmitClick uses it to drop
     * repeated taps.
     */
    private long recentTime;
    /**
     * Read from the intent extra; stays false when the activity is started without extras.
     */
    private boolean isRatingMandatory = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_trip_rating;
    }

    /**
     * Builds the path from the stored employee id, so employee "42" gives
     * "TripRatingMasterTemplate/42". The reply arrives in onTaskCompleted under code 114, which
     * fills ratingList and sets the adapter.
     */
    public void getRatingTemplateDetails() {
        progressDialog = Commonutils.showProgressDialog(this, "Getting Rating Template...");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", "TripRatingMasterTemplate" + "/" + preferenceHelper.getEmployeeId());
        new HttpRequester1(this, Const.statusNone, hashMap, 114, this);
    }

    /**
     * No progress dialog is shown for this request; its reply is parsed under code 113.
     */
    public void getRatingTripDetails() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", "TripRating" + "/" + preferenceHelper.getEmployeeId());
        new HttpRequester1(this, Const.statusNone, hashMap, 113, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance();
        tripRating = findViewById(R.id.trip_rating_list);
        ratingComment = findViewById(R.id.rating_comment);
        ratingList = new ArrayList<>();
        getTripDetailsIdList = new ArrayList<>();

        // With no extras, tripId stays null and isRatingMandatory stays false.
        if (getIntent().getExtras() != null) {
            tripId = getIntent().getExtras().getString("tripId");
            isRatingMandatory = getIntent().getExtras().getBoolean("isRatingMandatory");
        }
        setUpToolBar();
        // Called after the lists are created, because the 114 branch appends to ratingList.
        getRatingTemplateDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open from a request that has not finished when the activity goes
        // away.
        Commonutils.dismissProgress(progressDialog);
    }

    @Override
    public void backPressed() {
        // a mandatory rating keeps the user on this screen
        if (isRatingMandatory) {
            Commonutils.showMessage("Please complete the mandatory ratings before exiting.", this);
        } else {
            finish();
        }
    }

    @Override
    public void onError(int reqCode, int responseCode, Object errorMessage) {
        // Only the two fetch codes are handled here, and a failure only closes the dialog; the
        // user gets no message.
        if (reqCode == 113 || reqCode == 114) {
            Commonutils.dismissProgress(progressDialog);
        }
    }

    @Override
    public void onTaskCompleted(String response, int reqCode, Object additionalData) {
        switch (reqCode) {
            case 113:
                try {
                    // Dismissed before parsing, so a JSON error below still leaves the dialog
                    // closed.
                    Commonutils.dismissProgress(progressDialog);
                    JSONObject object = new JSONObject(response);
                    String message = object.optString("Message");
                    if (object.optBoolean("Success") && object.optBoolean("Success")) {
                        LoggerManager.getInstance().logWarning("Rating", "Rating value " + response);

                        // Each element needs a TripId and a TripDetails object with all eight
                        // string keys. A missing key throws JSONException and ends the loop, but
                        // trips already added stay in the list.
                        JSONArray jsonArray = object.getJSONArray("res_Obj");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            GetTripDetailsId tripDetailsId = new GetTripDetailsId();
                            tripDetailsId.setTripId(jsonArray.getJSONObject(i).getString("TripId"));
                            JSONObject tripDetails = jsonArray.getJSONObject(i).getJSONObject("TripDetails");
                            RatingTripDetalis tripDetalis = new RatingTripDetalis();
                            tripDetalis.setDriverId(tripDetails.getString("DriverId"));
                            tripDetalis.setVehicleName(tripDetails.getString("VehicleName"));
                            tripDetalis.setVehicleId(tripDetails.getString("VehicleId"));
                            tripDetalis.setDriverName(tripDetails.getString("DriverName"));
                            tripDetalis.setPlanName(tripDetails.getString("PlanName"));
                            tripDetalis.setPlanId(tripDetails.getString("PlanId"));
                            tripDetalis.setTripStartDate(tripDetails.getString("TripStartDate"));
                            tripDetalis.setTripEndDate(tripDetails.getString("TripEndDate"));
                            tripDetailsId.setTripDetails(tripDetalis);
                            getTripDetailsIdList.add(tripDetailsId);
                        }
                    }
                } catch (org.json.JSONException e) {
                    // A parse failure is only logged; the screen shows nothing to the user.
                    LoggerManager.getInstance().logWarning("Rating", "Rating value " + e.toString());
                    LoggerManager.getInstance().logException(e);
                }
                break;
            case 114:
                try {
                    android.util.Log.d("TAG", "onTaskCompleted: " + response);
                    JSONObject object = new JSONObject(response);
                    Commonutils.dismissProgress(progressDialog);
                    String message = object.optString("Message");

                    if (object.optBoolean("Success") && object.optBoolean("Success")) {
                        JSONArray jsonArray = object.optJSONArray("res_Obj");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            RatingPojoModel pojoModel = new RatingPojoModel();

                            pojoModel.setRatingName(jsonArray.getJSONObject(i).getString("RatingName"));
                            pojoModel.setMasterRatingId(jsonArray.getJSONObject(i).getString("MasterRatingId"));
                            pojoModel.setRatingTypeName(jsonArray.getJSONObject(i).getString("RatingTypeName"));

                            // Holds the selectable values for one rating item, each becoming a
                            // RatingTypeValue.
                            JSONArray jsonArrayPoint = jsonArray.getJSONObject(i).getJSONArray("RatingTypeValue");
                            LoggerManager.getInstance().logWarning("Rating", "Rating lenght " + jsonArrayPoint.length());
                            if (jsonArrayPoint.length() >= 0) {
                                // A fresh list for every item, so items do not share values even
                                // though ratingTypeList is a field.
                                ratingTypeList = new ArrayList<>();
                                for (int j = 0; j < jsonArrayPoint.length(); j++) {
                                    RatingTypeValue rating = new RatingTypeValue();
                                    rating.setTemplateId(jsonArrayPoint.getJSONObject(j).getString("TemplateId"));
                                    rating.setMasterRatingId(jsonArrayPoint.getJSONObject(j).getString("MasterRatingId"));
                                    rating.setRatingName(jsonArrayPoint.getJSONObject(j).getString("RatingName"));
                                    rating.setRatingValueName(jsonArrayPoint.getJSONObject(j).getString("RatingValueName"));
                                    rating.setRatingValue(jsonArrayPoint.getJSONObject(j).getString("RatingValue"));
                                    rating.setTemplateName(jsonArrayPoint.getJSONObject(j).getString("TemplateName"));
                                    ratingTypeList.add(rating);
                                    LoggerManager.getInstance().logWarning("Rating", "Rating  points " + jsonArrayPoint.length() + "position" + i + ":" + j + "List" + ratingTypeList);

                                }
                                pojoModel.setRatingTypeValue(ratingTypeList);
                                // The item is added only after all its values parse, so a
                                // JSONException inside an item drops that item and stops the
                                // remaining ones.
                                ratingList.add(pojoModel);
                            }
                            LoggerManager.getInstance().logWarning("Rating", "Rating  list" + jsonArrayPoint.length() + "List" + pojoModel.getRatingTypeValue());

                        }
                        tripRating.setHasFixedSize(true);
                        // Vertical scrolling inside the RecyclerView itself is switched off.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        tripRating.setLayoutManager(linearLayoutManager);
                        // The adapter gets the full parsed list plus the tripId taken from the
                        // intent extra.
                        RatingAdapter tripAdapter = new RatingAdapter(this, ratingList, tripId);
                        tripRating.setAdapter(tripAdapter);

                    }
                } catch (org.json.JSONException e) {
                    LoggerManager.getInstance().logWarning("Rating", "Rating value " + e.toString());
                    LoggerManager.getInstance().logException(e);
                }
                break;
        }
    }

    private void setUpToolBar() {
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatImageView backArrow = findViewById(R.id.back_arrow);
        AppCompatTextView textView = findViewById(R.id.toolbar_title);
        // The font is loaded from the app assets by file name, so the asset must exist under
        // exactly that name.
        textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"));
        textView.setText(R.string.trip_rating_title);
        // Routed through backPressed, so the mandatory-rating rule also applies to the toolbar
        // arrow.
        backArrow.setOnClickListener(v -> backPressed());
    }

    public void ratingSubmitClick(View view) {
        // Accepts a tap only if at least 1000 ms have passed since the last accepted one. For
        // example, after a tap at 10,000 ms, a tap at 10,600 is dropped and a tap at 11,000
        // passes, since 10,000 <= 11,000 - 1000.
        if (recentTime <= (System.currentTimeMillis() - 1000)) {
            recentTime = System.currentTimeMillis();
            LoggerManager.getInstance().logWarning("Rating ", "Rating data" + ratingComment.getText().toString() + "," + preferenceHelper.getRatingData());

            // Shown before the request starts and dismissed in either 111 callback.
            progressDialog = Commonutils.showProgressDialog(this, "Submitting Review..");
            sendRatingToSever();
        } else {
            LoggerManager.getInstance().logWarning("TripRating", "recentTime");
        }

    }

    public void sendRatingToSever() {
        Gson gson = new Gson().newBuilder()
                .serializeNulls()
                .create();
        String value = "Ratings";
        String value1 = "Comment";
        // Builds the body by joining strings. The keys and the comment are quoted and escaped by
        // Gson, but the stored rating data is inserted as-is, so it must already be valid JSON. A
        // stored "[...]" with comment ok gives {"Ratings":[...],"Comment":"ok"}.
        String Data = "{" +
                gson.toJson(value) +
                ":" +
                preferenceHelper.getRatingData() +
                "," +
                gson.toJson(value1) +
                ":" +
                gson.toJson(ratingComment.getText().toString()) +
                "}";
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", "TripRating");
        LoggerManager.getInstance().logWarning("Rating", "map" + hashMap + "Rating Data" + Data);
        // This overload takes no Context and carries the body. It reports to this anonymous
        // listener instead of the activity's onTaskCompleted.
        new HttpRequester1(Const.statusActive, hashMap, Data, 111, new AsyncTaskCompleteListener() {
            @Override
            public void onTaskCompleted(String response, int reqCode, Object data) {
                if (reqCode == 111) {
                    Commonutils.dismissProgress(progressDialog);


                    // The stored ratings are read back as a list to decide on the review prompt.
                    // This runs before Success is checked, so any 111 reply that reaches this
                    // callback with a stored "5" triggers the prompt.
                    String ratingData = preferenceHelper.getRatingData();
                    List<RatingSubmitDataPojo> ratingSubmitDataPojos = new Gson().fromJson(ratingData, new TypeToken<List<RatingSubmitDataPojo>>(){}.getType());

                    // a top rating prompts for a store review
                    if(ratingSubmitDataPojos != null){
                        for(int i = 0 ; i < ratingSubmitDataPojos.size() ; i++){
                            // Compared as a string, so only the exact value "5" matches (case is
                            // ignored). The break keeps it to one review request per submission.
                            if("5".equalsIgnoreCase(ratingSubmitDataPojos.get(i).getRatingValue())){
                                TripRatingActivity.this.openInAppReview();
                                break;
                            }
                        }
                    }

                    try {
                        org.json.JSONObject object = new JSONObject(response);
                        String message = object.optString("Message");
                        boolean Success = object.optBoolean("Success");
                        // The server's Message is shown whether or not Success is true; it is an
                        // empty string when the key is missing.
                        Toast.makeText(TripRatingActivity.this, message, Toast.LENGTH_LONG).show();

                        if (Success && object.optBoolean("Success")) {
                            // Cleared only when the server reports success.
                            preferenceHelper.removeRatingData();
                            // Set before finish so the caller receives SUBMITTED_TRIP_RATING.
                            setResult(SUBMITTED_TRIP_RATING);
                            TripRatingActivity.this.finish();
                        }
                    } catch (org.json.JSONException e) {
                        LoggerManager.getInstance().logException(e);
                    }
                }
            }

            @Override
            public void onError(int reqCode, int responseCode, Object errorMessage) {
                if (reqCode == 111) {
                    Commonutils.dismissProgress(progressDialog);
                    // A failed submit closes the screen even when the rating is mandatory. No
                    // result is set, and the stored rating data stays because it is only removed
                    // on success.
                    TripRatingActivity.this.finish();
                }
            }
        });
    }

    private void openInAppReview() {
        // A new manager is created on each call; reviewManager is also used later by
        // launchReviewFlow.
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Review info obtained, start the review flow.
                reviewInfo = task.getResult();
                // Launched only after reviewInfo is set from the successful request, because
                // launchReviewFlow passes it on.
                launchReviewFlow();
            } else {
                // Requesting the review info failed.
                Throwable exception = task.getException();
                android.util.Log.e("In-App Review", "Error requesting review: " + (exception != null ? exception.getMessage() : "Unknown error"));
            }
        });
    }

    private void launchReviewFlow() {
        // The completion callback only logs. The Play review task does not report whether the user
        // actually left a review.
        Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
        flow.addOnCompleteListener(task -> {
            android.util.Log.d("In-App Review", "Review flow complete");
        });
    }
}
