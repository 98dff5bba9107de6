/*
 * Shows the user's earlier ad hoc cab requests, split by whether the screen was opened in
 * spot-rental mode. onCreate builds the toolbar, reads the mode, creates the presenter, binds the
 * views and starts a fetch. Each fetch opens a progress dialog, and the presenter answers through
 * the AdHocHistoryDataListener callbacks, which close the dialog and fill the list. The adapter
 * gets this activity as its cancel listener, so a cancel also triggers a fresh fetch.
 * Pull-to-refresh fetches too, and is allowed only while the first visible row is not scrolled
 * above the top.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AdHocHistoryDataListener;
import com.bratador.astifleetmanagement.interfaces.AdHocRequestCancelListener;
import com.bratador.astifleetmanagement.models.AdHocPojo;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.AdHocHistoryPresenter;
import com.bratador.astifleetmanagement.view.adapters.AdHocRequestAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdhocHistoryActivity extends AppCompatActivity implements AdHocHistoryDataListener,
        AdHocRequestCancelListener {

    /**
     * Set to this activity in initComponents; generateId loads a font through it, so
     * initComponents must run first.
     */
    private FragmentActivity context;
    private View view;
    private ListView adHocCabReqListView;
    private LinearLayout noCabReqHistoryLayout;
    private SwipeRefreshLayout cabReqSwipe;
    private TransparentProgressDialog progressDialog;
    private AdHocHistoryPresenter adHocHistoryPresenter;
    private AdHocRequestAdapter adHocRequestAdapter;

    /**
     * Read from the "spotRental" intent extra; it chooses the title and which request types
     * populateListView keeps.
     */
    boolean isSpotRental=false;

    /**
     * Bound in setUpToolBar, which runs before initComponents, so the spot-rental title can
     * replace the default title.
     */
    AppCompatTextView Title_AppCompatTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhoc_history);
        // Order matters: the title view must exist before initComponents can retitle it, and
        // context must be set before generateId uses it.
        setUpToolBar();
        initComponents();
        generateId();
        registerEvents();
        fetchPreviousRequests();
    } /* End of onCreate method */

    /**
     * This method will fetch previous cab requests
     */
    private void fetchPreviousRequests() {
        // The dialog is kept in a field so whichever presenter callback arrives can dismiss it.
        progressDialog = Commonutils.showProgressDialogAsync(AdhocHistoryActivity.this, getString(R.string.loading_message));
        adHocHistoryPresenter.fetchPreviousRequests();
    } /* End of fetchPreviousRequests method */

    /**
     * This method will store the id of views from XML
     */
    private void generateId() {
        adHocCabReqListView = findViewById(R.id.adHocCabReqListView);
        noCabReqHistoryLayout = findViewById(R.id.noCabReqHistoryLayout);
        cabReqSwipe = findViewById(R.id.cabReqSwipe);
        TextView branchCabNo  = findViewById(R.id.branchCabNo);
        Typeface customFont = Typeface.createFromAsset(context.getResources().getAssets(), "Roboto-Regular.ttf");
        branchCabNo.setTypeface(customFont);
    } /* End of generateId method */

    /**
     * This method will set initial values to the global variables of the class
     */
    private void initComponents() {

        if (getIntent().hasExtra("spotRental")){
            // The hasExtra guard keeps the default false when the extra is missing.
            isSpotRental=getIntent().getBooleanExtra("spotRental",false);
        }
        if (isSpotRental){
            Title_AppCompatTextView.setText("Adhoc Spot Cab History");
        }
        context = this;
        adHocHistoryPresenter = new AdHocHistoryPresenter(this);
    } /* End of initComponents method */

    /**
     * This method will register events to views
     */
    private void registerEvents() {
        // The swipe spinner is stopped at once; the dialog from fetchPreviousRequests shows
        // progress instead.
        cabReqSwipe.setOnRefreshListener(() -> {
            fetchPreviousRequests();
            if (cabReqSwipe.isRefreshing()) {
                cabReqSwipe.setRefreshing(false);
            }
        });

        adHocCabReqListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Top of the first visible child, or 0 when there are none. A top of -30 px means
                // that row is partly scrolled off, so swipe is disabled and a downward drag
                // scrolls the list; a top of 0 or more enables refresh.
                int topRowVerticalPosition = (adHocCabReqListView == null || adHocCabReqListView.getChildCount() == 0) ?
                        0 : adHocCabReqListView.getChildAt(0).getTop();
                cabReqSwipe.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    } /* End of registerEvents method */

    private void setUpToolBar()
    {

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppCompatImageView bckImage = findViewById(R.id.backImage);
        Title_AppCompatTextView = findViewById(R.id.toolbarTitle);
        Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        Title_AppCompatTextView.setTypeface(customFont);
        Title_AppCompatTextView.setText(getResources().getString(R.string.adhoc_history_title));
        bckImage.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * This method will populate the list view with the data
     *
     * @param lstAdHocPojo --> List of data which will display in list view
     */
    private void populateListView(List<AdHocPojo> lstAdHocPojo) {
        if (!Commonutils.isNullObject(lstAdHocPojo) && lstAdHocPojo.size() > 0) {
            List<AdHocPojo> adhocFiltered=new ArrayList<>();
            // Spot-rental mode keeps only requests whose type is "4" and drops those without a
            // meaningful type; normal mode keeps all the rest, including requests with no
            // meaningful type. For types "4", "1" and null, spot mode keeps ["4"] and normal mode
            // keeps ["1", null].
            if (isSpotRental) {
                for (AdHocPojo adHocPojo : lstAdHocPojo) {
                    if (Commonutils.isMeaningful(adHocPojo.getRequestType())) {
                        if (adHocPojo.getRequestType().equalsIgnoreCase("4")) {
                            adhocFiltered.add(adHocPojo);
                        }

                    }
                }

            } else {
                for (AdHocPojo adHocPojo : lstAdHocPojo) {
                    if (Commonutils.isMeaningful(adHocPojo.getRequestType())
                            && adHocPojo.getRequestType().equalsIgnoreCase("4")) {
                        continue;
                    }
                    adhocFiltered.add(adHocPojo);
                }
            }

            // The adapter is rebuilt on every fetch; passing this makes the activity receive its
            // cancel events.
            adHocRequestAdapter = new AdHocRequestAdapter(context,adhocFiltered,this);
            adHocCabReqListView.setAdapter(adHocRequestAdapter);
            adHocCabReqListView.setVisibility(View.VISIBLE);
            noCabReqHistoryLayout.setVisibility(View.GONE);
        } else {
            adHocCabReqListView.setVisibility(View.GONE);
            noCabReqHistoryLayout.setVisibility(View.VISIBLE);
        }
    } /* End of populateListView method */

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPreviousRequestFetchSuccess(List lstAdHocPojo) {
        // Both fetch callbacks dismiss the dialog opened in fetchPreviousRequests; on failure the
        // list keeps whatever it showed before.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        populateListView(lstAdHocPojo);
    }

    @Override
    public void onPreviousRequestFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void onBackPressed() {
        // The shared back-press listener is notified before super closes the activity.
        ApplicationController.getInstance().notifyBackPressListener();
        super.onBackPressed();
    }

    @Override
    public void onRequestCancelSuccess(boolean result, String message) {
        // After a cancel succeeds, the list is loaded again from the presenter, which opens a new
        // progress dialog.
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        fetchPreviousRequests();
    }

    @Override
    public void onRequestCancelFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
    }

    @Override
    public void requestCanceled(List lstCabRequest) {
        // The list passed in is not used; a fresh fetch is started instead.
        fetchPreviousRequests();

    }
}
