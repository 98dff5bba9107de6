/*
 * Shows the trip guidelines the employee must accept for the running plan and sends that
 * acceptance to the server. TraceCabPresenter does the network work and answers through isSuccess,
 * where task code 124 carries the guideline list and 125 the acceptance result. A successful
 * acceptance, or a fetch that yields no guidelines, records the plan id in PreferenceHelper and
 * calls closeCompanyPolicy, which opens NavigationDrawerActivity. A "select all" checkbox and
 * per-item clicks are kept in step through the isFromAdapterClick flag. A main-thread Handler
 * retries the fetch every ten seconds while the list is still empty, and back presses only show a
 * dialog.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ItemViewOnClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TripGuidelines;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.ConnectionDetector;
import com.bratador.astifleetmanagement.others.utils.Parse;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;
import com.bratador.astifleetmanagement.view.adapters.GuideLineAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripGuideLinesActivity extends AppCompatActivity implements BasicListener, ItemViewOnClickListener {

    private  String TAG = this.getClass().getSimpleName();

    TraceCabPresenter traceCabPresenter;
    TransparentProgressDialog progressDialog;

    RecyclerView guidelineRecycler;
    AppCompatCheckBox allGuidelineCheckBox;

    GuideLineAdapter guideLineAdapter;

    /**
     * Set just before the activity changes the master checkbox itself, so the checkbox listener
     * knows the user did not make the change and does not rewrite every item.
     */
    boolean isFromAdapterClick;
    /**
     * Becomes true when a fetch starts, and only a failed or non-JSON response clears it; the
     * retry loop and onResume fetch only while it is false and the list is empty.
     */
    boolean loadGuideLine;
    List<TripGuidelines> selectedTripGuideLines = new ArrayList<>();
    PreferenceHelper pHelper;
    /**
     * Decides whether a fetch shows the progress dialog: background retries set it false so they
     * run silently, and onResume sets it back to true.
     */
    boolean isFirstTime = true;
    Runnable refresh;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The plan id is captured once at start-up, so the check against the last accepted plan and
     * the later "accepted" record both use the same value.
     */
    int runningPlanId = 0;

    private void getTripGuideLines() {
        loadGuideLine = true;
        if(isFirstTime){
            progressDialog = Commonutils.showProgressDialogAsync(this, "Loading trip guide lines, Please wait");
        }
        traceCabPresenter.fetchTripGuidelines(PreferenceHelper.getInstance().getRunningPlanId(),PreferenceHelper.getInstance().getRunningTripType());
    }

    private void initView(){

        guidelineRecycler = findViewById(R.id.Ca);
        allGuidelineCheckBox = findViewById(R.id.W4);
        traceCabPresenter = new TraceCabPresenter(getApplicationContext(),this);
         pHelper = PreferenceHelper.getInstance();
        runningPlanId = pHelper.getRunningPlanId();
        // If guidelines were already accepted for this plan, or there is no usable trip type, the
        // screen closes; finish() only schedules the close, so the rest of initView and onCreate
        // still run.
        if (pHelper.getLastTimeGuidelineAcceptanceTripPlanId() == runningPlanId||!Commonutils.isMeaningful(pHelper.getRunningTripType()))
            finish();
        allGuidelineCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isFromAdapterClick){
                List<TripGuidelines> tripSelections = new ArrayList<>();
                // Ticking the box marks every guideline checked; unticking it clears them when all
                // of them were checked.
                if (isChecked){
                    for (TripGuidelines tripGuidelines:selectedTripGuideLines) {
                        tripGuidelines.setChecked(true);
                        tripSelections.add(tripGuidelines);
                    }
                }else if (isSelectedAllGuideLines()) {
                    for (TripGuidelines tripGuidelines : selectedTripGuideLines) {
                        tripGuidelines.setChecked(false);
                        tripSelections.add(tripGuidelines);
                    }
                }
                if (guideLineAdapter!=null){
                    selectedTripGuideLines.clear();
                    selectedTripGuideLines.addAll(tripSelections);
                    guideLineAdapter.notifyDataSetChanged();
                }
            }else {
                isFromAdapterClick = false;
            }
        });


    }

    /**
     * Returns true unless some guideline is unchecked, so an empty list also counts as fully
     * selected.
     */
    private boolean isSelectedAllGuideLines(){
        boolean chk = true;
        for (TripGuidelines tripGuidelines:selectedTripGuideLines) {
            if (!tripGuidelines.isChecked()){
                chk = false;
                break;
            }
        }
        return chk;
    }

    private void processNoInternet() {
        // Runs on the main thread through the handler. While a network is available, it refetches
        // silently if nothing has loaded and no fetch is pending, then re-posts itself for ten
        // seconds later. It re-posts only in the network-available branch.
        refresh = new Runnable() {
            public void run() {
                ConnectionDetector cd = new ConnectionDetector(TripGuideLinesActivity.this.getApplicationContext());
                if(cd.isNetworkAvailable()){
                    if ((Commonutils.isNullObject(selectedTripGuideLines)||selectedTripGuideLines.isEmpty())&&!loadGuideLine) {
                        isFirstTime = false;
                        getTripGuideLines();
                    }
                    handler.postDelayed(refresh,10000);
                }
            }
        };
        // The first check runs as soon as the main looper reaches it. On launch, onResume tests
        // the same condition, and whichever runs first sets loadGuideLine, so only one fetch
        // starts.
        handler.post(refresh);
    }


    private void setGuideLineAdapters(ArrayList<TripGuidelines> guidelines){
        // The parsed list replaces the field and is also given to the adapter, which receives this
        // activity as its ItemViewOnClickListener.
        selectedTripGuideLines = guidelines;
        guideLineAdapter = new GuideLineAdapter(getApplicationContext(),selectedTripGuideLines,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        guidelineRecycler.setLayoutManager(layoutManager);
        guidelineRecycler.setAdapter(guideLineAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Y);
        initView();
        processNoInternet();
    }

    @Override
    public void isSuccess(int taskCode, boolean status, Object response) {
        if (taskCode==124){
            String data = (String) response;
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            if (status){
                // A non-JSON body clears loadGuideLine without showing anything, so the next retry
                // or onResume can fetch again.
                if (!Commonutils.isJsonString(data)){
                    loadGuideLine = false;
                    return;
                }
                Pair<Boolean,ArrayList<TripGuidelines>> pair = new Parse(getApplicationContext()).parseTripGuidelines(data);
                if (pair.first&&!Commonutils.isNullObject(pair.second)&&pair.second.size()>0){
                    setGuideLineAdapters(pair.second);
                }else {
                    PreferenceHelper.getInstance().setLastTimeGuidelineAcceptanceTripPlanId(runningPlanId);
                    PreferenceHelper.getInstance().setIsTripGuideLinesAccepted(true);
                    closeCompanyPolicy();
                }

            }else {
                loadGuideLine = false;
                LoggerManager.getInstance().logDebug(TAG,taskCode+": "+data);
                if (!Commonutils.isInternetConnected()){
                    Commonutils.showMessage("Failed to accept load transport guidelines due to internet connectivity",this);
                }else {
                    Commonutils.showMessage(data,this);
                }
            }
        }else if (taskCode==125){
            String data = (String) response;
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            if (status){
                if (Commonutils.isJsonString(data)){
                    // The status parser returns a success flag and a server message; the message
                    // is shown as a long toast on success and through showMessage otherwise.
                    Pair<Boolean,String> pair = new Parse(getApplicationContext()).parseStatusResponse(data);
                    if (pair.first){
                        Commonutils.showLongToast(pair.second,getApplicationContext());
                        // Storing the plan id makes initView close this screen at once the next
                        // time it opens for the same plan.
                        PreferenceHelper.getInstance().setLastTimeGuidelineAcceptanceTripPlanId(runningPlanId);
                        PreferenceHelper.getInstance().setIsTripGuideLinesAccepted(true);
                        closeCompanyPolicy();
                    }else {
                        Commonutils.showMessage(pair.second,this);
                    }
                }else {
                    Commonutils.showMessage("Failed to accept transport guidelines, Please try again",this);
                }
            }else {
                LoggerManager.getInstance().logDebug(TAG,taskCode+": "+data);
                if (!Commonutils.isInternetConnected()){
                    Commonutils.showMessage("Failed to accept transport guidelines due to internet connectivity",this);
                }else {
                    Commonutils.showMessage(data,this);
                }
            }
        }

    }

    public void OnAcceptGuidelineClick(View view){
        // Acceptance is sent only when every guideline is ticked; otherwise a message is shown and
        // no request is made.
        if (isSelectedAllGuideLines()){
                progressDialog = Commonutils.showProgressDialogAsync(this, "Accepting transport guidelines, Please wait");
                try {
                    JSONArray jsonArray = new JSONArray();
                    // Builds one JSON object per guideline, each carrying the question id parsed
                    // to an int, the running trip, plan and trip type, and the employee fields
                    // from preferences, with IsAccepted fixed to true.
                    for (TripGuidelines tripGuidelines:selectedTripGuideLines) {
                        JSONObject obj = new JSONObject();
                        obj.put("TripQuestionId",Integer.parseInt(tripGuidelines.getQuestionId()));
                        obj.put("TripId",String.valueOf(pHelper.getRunningTripId()));
                        obj.put("EmployeeId",pHelper.getEmployeeId());
                        obj.put("IsAccepted",true);
                        obj.put("AcceptedBy",pHelper.getEmployeeName());
                        obj.put("PlanId",pHelper.getRunningPlanId());
                        obj.put("TripType",pHelper.getRunningTripType());
                        jsonArray.put(obj);
                    }
                    LoggerManager.getInstance().logDebug(TAG,jsonArray.toString());
                    traceCabPresenter.sendQuestionnaireAcceptance(jsonArray.toString());
                } catch (JSONException e) {
                    // If building the JSON fails, nothing is sent, so the dialog opened above is
                    // dismissed here.
                    Commonutils.dismissProgressDialogOnUi(progressDialog);
                }
        }else {
            Commonutils.showMessage(getString(R.string.e),getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never leaves this screen; the dialog's
        // positive button only dismisses the dialog.
        showDialog();
    }

    @Override
    public void onClickItemView(Object item) {
        // Keeps the master checkbox in step with the items, setting isFromAdapterClick first so
        // the checkbox listener does not rewrite them.
        if (isSelectedAllGuideLines()){
            isFromAdapterClick = true;
            allGuidelineCheckBox.setChecked(true);
        }else if (allGuidelineCheckBox.isChecked()) {
            isFromAdapterClick = true;
            allGuidelineCheckBox.setChecked(false); }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fetch started from onResume shows the progress dialog, because the flag is reset
        // before the same empty-and-idle check that the retry loop uses.
        isFirstTime = true;
        if ((Commonutils.isNullObject(selectedTripGuideLines)||selectedTripGuideLines.isEmpty())&&!loadGuideLine) {
            getTripGuideLines();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops the retry loop, so it does not run after the
        // activity is gone.
        handler.removeCallbacks(refresh);
        super.onDestroy();
    }

    private void showDialog(){
        new MaterialDialog.Builder(this).title(R.string.G2).theme(Theme.LIGHT)
                .content(R.string.e)
                .positiveText(R.string.A)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    public void closeCompanyPolicy(){
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task so back cannot return here,
        // and finish() closes this screen in any case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
