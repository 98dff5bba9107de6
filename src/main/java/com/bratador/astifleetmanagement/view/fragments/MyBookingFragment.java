/*
 * Shows the user's upcoming desk bookings with text filtering and routes the actions raised from
 * the list and the manage sheet. These actions open the amenities dialog, open the manage sheet,
 * start a QR check-in, cancel a booking, or refresh after an extend or cancel. DeskPresenter
 * performs each request and reports back through isSuccess with a numeric id. The adapter and the
 * bottom sheet report back through sendObject with the model or a tagged Pair. bookingId is set
 * when a scan or cancel starts and is read again when the scan result arrives.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.AlertDialogListener;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.desk.UpcomingDeskBookingModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.DeskPresenter;
import com.bratador.astifleetmanagement.view.activities.CaptureQRCodeActivity;
import com.bratador.astifleetmanagement.view.adapters.MyDeskBookingAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBookingFragment extends Fragment implements BasicListener, ObjectViewClickListener {



    ActivityResultLauncher scanLauncher;
    TextView emptyView;
    DeskPresenter deskPresenter;
    MyDeskBookingAdapter adapter;
    /**
     * Starts empty and is handed to the adapter. It is replaced by each list the presenter
     * returns.
     */
    List bookings = new ArrayList();
    /**
     * Booking targeted by the latest check-in scan or cancel action; sendScannedCode reads it
     * after the scanner returns.
     */
    int bookingId=0;

    private ShimmerRecyclerView bookingList;
    private EditText searchInput;
    public MyBookingFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the check-in body from bookingId and the scanned text. Any exception while building
     * it is printed, and no request is sent.
     */
    private void sendScannedCode(String scannedCode) {
        try {

            JSONObject obj = new JSONObject();
            obj.put("bookingId", bookingId);
            obj.put("scannedQRCode", scannedCode);
            deskPresenter.checkIn(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the list only when the check-in result carried success = true.
     */
    private void onCheckInConfirmed(boolean isConfirmed, Object o) {
        if (isConfirmed) {
            deskPresenter.loadUpcomingBookings();
        }
    }

    private void onCheckInErrorConfirmed(boolean isConfirmed, Object o) {
        if (isConfirmed) {
            deskPresenter.loadUpcomingBookings();
        }
    }

    /**
     * A null result or empty contents, such as a cancelled scan, sends nothing.
     */
    private void onScanResult(ScanIntentResult result) {
        if (result != null) {
            String scannedCode = result.getContents();
            if (Commonutils.isMeaningful(scannedCode)) {
                sendScannedCode(scannedCode);
            }
        }
    }

    public void refreshBookings() {
        deskPresenter.loadUpcomingBookings();
    }

    /**
     * The cancel request runs from onInputConfirmed; onPositiveClick does nothing. The parameter
     * shadows the field and is captured by the listener.
     */
    public void confirmCancelBooking(final int bookingId) {
        DialogUtils.getInstance()
                .showYesNoAlertDelayed(getActivity(), "Cancel Desk",
                        "Are you sure you want to cancel the Desk?", new AlertDialogListener() {
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onInputConfirmed(String data) {
                                deskPresenter.cancelBooking(bookingId);
                            }
                        }, true);
    }


    @Override
    public void isSuccess(int id, boolean success, Object object) {
        // upcoming desk bookings
        if (id == 179) {
            // A non-List reply is treated like an empty one. The shimmer placeholder is hidden
            // only when at least one booking arrives.
            if (object instanceof List) {
                bookings = (List) object;
                if (bookings.size() > 0) {
                    bookingList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.replaceItems(bookings);
                    bookingList.hideShimmerAdapter();
                } else {
                    bookingList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                bookingList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }else if (id==181){
            // QR code check-in
            Log.d("TAG", "isSuccess:CHECK_IN_BY_QRCODE "+object.toString());
            // A blank reply becomes "Success". Closing the dialog reloads the list only if success
            // is true.
            String msg = object.toString().trim().isEmpty() ? "Success" : object.toString();
            DialogUtils.getInstance()
                    .showConformationDialogWithListener(requireActivity(), getString(R.string.T), msg,
                            ConformationDialogFragment.DialogType.STATUS_DIALOG, o -> onCheckInConfirmed(success, o));
        }
        else if (id==182){
            // Same dialog showing the raw reply text; closing it reloads the list only on success.
            DialogUtils.getInstance()
                    .showConformationDialogWithListener(requireActivity(), getString(R.string.T), object.toString(),
                            ConformationDialogFragment.DialogType.STATUS_DIALOG, o -> onCheckInErrorConfirmed(success, o));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Created here so the presenter already exists when onViewCreated calls refreshBookings.
        deskPresenter = new DeskPresenter(this);
// Inflate the layout for this fragment
        return inflater.inflate(R.layout.D1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookingList = view.findViewById(R.id.xc);
        searchInput=view.findViewById(R.id.X7);
        emptyView=view.findViewById(R.id.u9);
        adapter = new MyDeskBookingAdapter(getContext(), bookings, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        scanLauncher=registerForActivityResult(new ScanContract(), this::onScanResult);
        bookingList.setLayoutManager(layoutManager);
        bookingList.setAdapter(adapter);
        // The placeholder stays visible until isSuccess receives a non-empty list.
        bookingList.showShimmerAdapter();
        refreshBookings();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-filters the adapter using the whole current search text.
                if (adapter != null && adapter.getFilter() != null) {
                    adapter.getFilter().filter(searchInput.getText().toString());
                }
            }
        });
    }

    @Override
    public void sendObject(Object obj) {
        // A booking model opens its amenities. A Pair whose second value is a String tag is
        // dispatched by that tag, and its first value must fit the tag or the cast throws.
        // "UpcomingDesk" expects a model, "CheckInScanner" and "DESK_CANCEL" expect an int booking
        // id, and "EXTEND_BOOKING" or "CANCEL_BOOKING" expect a boolean that triggers a reload
        // when true. Any other tag is ignored.
        if (obj instanceof UpcomingDeskBookingModel) {
            List<UpcomingDeskBookingModel.Amenity> list = ((UpcomingDeskBookingModel) obj).getAmenities();
            deskPresenter.showUpcomingAmenitiesDialog(getContext(), list);
        } else if (obj instanceof Pair) {
            Pair pObj = (Pair) obj;
            if (pObj.second instanceof String) {
                if ("UpcomingDesk".equals(pObj.second)) {
                    UpcomingDeskBookingModel bookingModel = (UpcomingDeskBookingModel) pObj.first;
                    // Passing this as the listener makes the sheet's results return to sendObject.
                    ManageDeskBookingBottomSheetDialog dialog = new ManageDeskBookingBottomSheetDialog(getContext(), bookingModel,this);
                    dialog.show(getActivity().getSupportFragmentManager(), "ManageDeskBookingBottomSheetDialog");
                }
                else if ("CheckInScanner".equals(pObj.second)) {
                    // Stored before the scanner starts so sendScannedCode can pair the scanned
                    // code with this booking.
                    bookingId = (int) pObj.first;
                    // Limits scanning to QR codes with a locked orientation and passes the prompt
                    // text to the capture screen as an extra.
                    ScanOptions options = new ScanOptions().setCaptureActivity(CaptureQRCodeActivity.class);
                    options.setOrientationLocked(true);
                    options.setDesiredBarcodeFormats("QR_CODE");
                    options.addExtra("DESK_QRCODE", "Scan Desk Check IN QR Code");
                    scanLauncher.launch(options);
                }
                else if("DESK_CANCEL".equals(pObj.second)) {
                    bookingId = (int) pObj.first;
                    confirmCancelBooking(bookingId);
                }
                else if ("EXTEND_BOOKING".equals(pObj.second) || "CANCEL_BOOKING".equals(pObj.second)) {
                    if((boolean) pObj.first)
                    deskPresenter.loadUpcomingBookings();
                }
            }
        }
    }

}
