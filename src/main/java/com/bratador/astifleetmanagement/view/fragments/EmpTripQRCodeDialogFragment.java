/*
 * Shows the running trip's QR code in a bottom sheet, decoding a Base64 string into an image. On
 * each resume it draws the cached code from preferences, or shows the spinner when none is cached,
 * and then always asks TraceCabPresenter for a fresh code for the trip id taken from the stored
 * running-trip JSON. The presenter answers through onTripQrResult, which either draws and stores
 * the code or hides the spinner and shows the message as a toast. Refresh also asks a parent
 * HomeFragment to reload its dashboard before requesting again.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.trip.TripResultModel;
import com.bratador.astifleetmanagement.others.dataprocessor.ScheduleUpcomingProcessor;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;

import org.json.JSONObject;

public class EmpTripQRCodeDialogFragment extends BottomSheetDialogFragment {
    Button refreshButton;
    ProgressBar progressBar;
    AppCompatImageView qrImageView;
    /**
     * On success the object is the Base64 QR string. The object is turned into text with "" +, so
     * a null object shows or decodes as "null".
     */
    private void onTripQrResult(int requestCode, boolean success, Object object) {
        try {
            if (success) {
                showQrCode("" + object, qrImageView, progressBar);
            } else {
                progressBar.setVisibility(View.GONE);
                Commonutils.showToast(getContext(),"" + object);
            }
        } catch (Exception e) {
            LoggerManager.getInstance().reportException(e);
        }
    }
    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onRefreshClicked(View v) {
        progressBar.setVisibility(View.VISIBLE);
        // Requires any parent fragment to be a HomeFragment; when the sheet has no parent
        // fragment, the dashboard reload is skipped and only the QR request runs.
        HomeFragment fragment = (HomeFragment) getParentFragment();
        if (fragment != null) {
            fragment.fetchDashboardData();
        }
        requestTripQrCode();
    }

    private void showQrCode(String qrCodeValue, AppCompatImageView qrImageView, ProgressBar progressBar) {
        // The isAdded check stops UI work when a reply arrives after the sheet is dismissed.
        if (isAdded() && progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
                // The value is stored before decoding, so a string that does not decode to an
                // image is still saved.
                PreferenceHelper.getInstance().putTripDynamicQRCode(qrCodeValue);
                byte[] decodedBytes = Base64.decode(qrCodeValue, Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not an image; the image view is
                // then left as it was, with the spinner already hidden.
                Bitmap qrBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                if (qrBitmap != null) {
                    qrImageView.setVisibility(View.VISIBLE);
                    qrImageView.setImageBitmap(qrBitmap);
                }
            } catch (Exception e) {
                LoggerManager.getInstance().reportException(e);
            }
        }
    }

    public void requestTripQrCode() {
        // Only a positive trip id from the stored running-trip JSON is used. Any parse failure,
        // including missing data, is caught and leaves tripId null, which leads to the toast
        // branch.
        String tripId = null;
        String result = PreferenceHelper.getInstance().getRunningTripData();
        try {
            JSONObject object = new JSONObject(result);
            TripResultModel tripResultModel = ScheduleUpcomingProcessor.parseTripResult(object);
            if (tripResultModel != null && tripResultModel.getTripId() > 0) {
                tripId = "" + tripResultModel.getTripId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tripId != null) {
            new TraceCabPresenter(getContext(),this::onTripQrResult).generateDynamicQrCode(tripId);
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            Commonutils.showToast(getContext(),getString(R.string.I2));
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it belongs in onCreate.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g1, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached code is drawn at once so the sheet is not blank, and the spinner appears only
        // when nothing is cached. A fresh request is made on every resume either way.
        String qrCode = PreferenceHelper.getInstance().getTripQRCode();
        if (Commonutils.isNotEmpty(qrCode)) {
            showQrCode(qrCode, qrImageView, progressBar);
        }
        if (!Commonutils.isNotEmpty(qrCode)) {
            progressBar.setVisibility(View.VISIBLE);
        }
        requestTripQrCode();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onResume, so these fields are set by the time onResume and the
        // presenter callback use them.
        qrImageView = view.findViewById(R.id.Hh);
        progressBar = view.findViewById(R.id.Xd);
        refreshButton = view.findViewById(R.id.ue);
        View clsButton = view.findViewById(R.id.M6);
        clsButton.setOnClickListener(this::onCloseClicked);
        refreshButton.setOnClickListener(this::onRefreshClicked);
    }
}
