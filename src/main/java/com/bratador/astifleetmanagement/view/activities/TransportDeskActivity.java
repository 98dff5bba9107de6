/*
 * Fetches transport desk escalation records and shows each one as its own group in an expandable
 * list. onCreate creates the TransportDeskPresenter, binds the views, shows a progress dialog and
 * asks the presenter for the data. The presenter reports back through this activity's
 * TransportDeskDataListener callbacks, which dismiss that dialog and switch between the data
 * layout and the no-data layout. A group-expand listener keeps at most one group open by
 * collapsing the one opened before.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.TransportDeskDataListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.TransportDeskPojo;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.TransportDeskPresenter;
import com.bratador.astifleetmanagement.view.adapters.TransportDeskAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransportDeskActivity extends AppCompatActivity implements TransportDeskDataListener {
    private ExpandableListView transportDetails_Ex_ListView;
    private TransportDeskPresenter transportDeskPresenter;
    private TransparentProgressDialog progressDialog;
    private TextView mTransfort_TextView;
    private ImageView mTranfort_ImageView;



    private LinearLayout mDataLayout, noDataLayout;
    private ListView transportDetailsListView;
    /**
     * Index of the group currently open; -1 means none has been expanded yet, so the listener has
     * nothing to collapse.
     */
    private int lastExpandedPosition = -1;
    /**
     * Maps each generated header label to a one-element list holding the matching record; the
     * labels are numbered, so no two records share a key.
     */
    HashMap<String, List<TransportDeskPojo>> listDataChild;
    List<String> listDataHeader;

    /**
     * The dialog is kept in a field so the success and failure callbacks can dismiss it once the
     * presenter answers.
     */
    private void fetchTransportDeskDetails() {
        progressDialog = Commonutils.showProgressDialogAsync(this,
                "Fetching details from server...");
        transportDeskPresenter.requestTransportDetails();
    }

    private void generateId() {
        transportDetails_Ex_ListView = findViewById(R.id.Bh);
        TextView mToolBarTitle = findViewById(R.id.O3);
        noDataLayout = findViewById(R.id.Lc);
        mDataLayout = findViewById(R.id.N);
        // A stored profile image arrives as a Base64 string; when present it is decoded to bytes
        // and then to a bitmap for the profile view, and BitmapFactory returns null for bytes it
        // cannot decode.
        String image_str = PreferenceHelper.getInstance().getImageString();
        if(image_str!=null){
            byte[] decodedString = Base64.decode(
                    PreferenceHelper.getInstance().getImageString(),
                    Base64.DEFAULT);
            ImageView imgProfile = (ImageView) findViewById(R.id.L3);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            imgProfile.setImageBitmap(decodedByte);
        }
        Typeface custom_font = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mToolBarTitle.setTypeface(custom_font);
    }

    private void initComponents() {
        transportDeskPresenter = new TransportDeskPresenter(this);
    }

    private void setUpToolBar() {
        final MaterialToolbar toolbar = findViewById(R.id.yh);
        setSupportActionBar(toolbar);
        final AppCompatImageView iv_back = findViewById(R.id.g1);
        final AppCompatTextView mToolBarTitle = findViewById(R.id.J3);
        final Typeface custom_font = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        mToolBarTitle.setTypeface(custom_font);
        mToolBarTitle.setText(getResources().getString(R.string.s2));
        iv_back.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.X);
        // initComponents must run before fetchTransportDeskDetails uses the presenter, and
        // generateId must run before any callback touches the data and no-data layouts.
        initComponents();
        generateId();
        setUpToolBar();
        fetchTransportDeskDetails();
        // This Listener is used to expand only single child and will collapse another expanded child
        transportDetails_Ex_ListView.setOnGroupExpandListener(groupPosition -> {
            // Example: with group 0 open, expanding group 2 collapses 0 and records 2;
            // re-expanding the group that is already open collapses nothing.
            if (lastExpandedPosition != -1
                    && groupPosition != lastExpandedPosition) {
                transportDetails_Ex_ListView.collapseGroup(lastExpandedPosition);
            }
            lastExpandedPosition = groupPosition;
        });

    }

    @Override
    public void onTransportDetailsFetchFailed() {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        mDataLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTransportDetailsFetchSuccess(List transportDeskList) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);
        if (!Commonutils.isNullObject(transportDeskList) && !transportDeskList.isEmpty()) {
            mDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            TransportDeskAdapter transportDeskAdapter;
            final int trasportList = transportDeskList.size();
            if (trasportList > 0) {
                listDataHeader = new ArrayList<>();
                listDataChild = new HashMap<>();
                for (int i = 0; i < trasportList; i++) {
                    // Example: three records give the headers "Escalation 1" to "Escalation 3", in
                    // the order received, each mapped to a list containing only its own record.
                    listDataHeader.add("Escalation " + (i + 1));
                    List<TransportDeskPojo> child = new ArrayList<>();
                    child.add((TransportDeskPojo) transportDeskList.get(i));
                    listDataChild.put(listDataHeader.get(i), child);
                }

            }
          transportDeskAdapter = new TransportDeskAdapter(this, listDataChild, listDataHeader);
            transportDetails_Ex_ListView.setAdapter(transportDeskAdapter);
            // Opening the first group shows the first escalation straight away; expandGroup also
            // notifies the expand listener, so lastExpandedPosition becomes 0.
            transportDetails_Ex_ListView.expandGroup(0);
        } else {
            mDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
