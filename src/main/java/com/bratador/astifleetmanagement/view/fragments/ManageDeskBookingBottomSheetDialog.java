/*
 * Bottom sheet that shows one upcoming desk booking and lets the user extend or cancel it. The
 * booking travels in the fragment arguments and is read back in onCreate, while the listener is
 * held only in a field. A seek bar gives extra minutes, and updateDuration turns them into the new
 * end time and the number of days that time crosses. onExtendClicked joins both to the booking
 * date before sending. The presenter answers in isSuccess with request 183 for an extension and
 * 182 for a cancellation. Each answer opens a status dialog, and only a success, once that dialog
 * calls back, tells the listener and dismisses the sheet.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.desk.UpcomingDeskBookingModel;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.DeskPresenter;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageDeskBookingBottomSheetDialog extends BottomSheetDialogFragment implements BasicListener {
    TextView roomTypeTextView, roomNameTextView, officeFloorTexView, timeRangeTextView, bookingDateTextView;
    TextView closeTextView, durationTextView;
    /**
     * New end time as HH:mm; it starts as the booking's end time and is replaced by updateDuration
     * on every seek bar move.
     */
    String extendTime;
    /**
     * Number of whole days the extension crosses past the end time's day, added to the booking
     * date when extending.
     */
    int extendDays;
    AppCompatButton extendButton, cancelButton;
    ObjectViewClickListener listener;
    NavigationDrawerActivity activity;
    LinearLayout hiddenLayout, amenitiesLayout;
    UpcomingDeskBookingModel booking = new UpcomingDeskBookingModel();
    DeskPresenter deskPresenter;
    SeekBar durationSeekBar;
    /**
     * Minutes applied before the user touches the seek bar, shown as "0 hours 30 minutes".
     */
    int defaultDuration=30;
    Context context;
    /**
     * Used when the framework recreates the sheet: the booking comes back from the arguments in
     * onCreate; the listener is not kept, so a success then leaves the sheet open.
     */
    public ManageDeskBookingBottomSheetDialog() {
    }

    /**
     * The booking is stored as a Serializable argument so onCreate can read it back; the context
     * and listener are plain fields.
     */
    public ManageDeskBookingBottomSheetDialog(Context context, UpcomingDeskBookingModel upcomingDeskBookingModel,ObjectViewClickListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("booking", upcomingDeskBookingModel);
        setArguments(args);
        this.context=context;
        this.listener=listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the empty default model; requireArguments throws if the sheet was created
        // without arguments.
        booking = (UpcomingDeskBookingModel) Commonutils.getSerializableExtra(requireArguments(), "booking", UpcomingDeskBookingModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        deskPresenter=new DeskPresenter(this);
        // The cast requires the sheet to be shown from a NavigationDrawerActivity.
        activity = (NavigationDrawerActivity) getActivity();
        return inflater.inflate(R.layout.e2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomTypeTextView = view.findViewById(R.id.yc);
        roomNameTextView = view.findViewById(R.id.vc);
        officeFloorTexView = view.findViewById(R.id.gd);
        bookingDateTextView = view.findViewById(R.id.Sh);
        timeRangeTextView = view.findViewById(R.id.yi);
        closeTextView = view.findViewById(R.id.j7);
        durationTextView = view.findViewById(R.id.cj);
        amenitiesLayout = view.findViewById(R.id.i5);
        extendButton = view.findViewById(R.id.V9);
        cancelButton = view.findViewById(R.id.A5);
        durationSeekBar = view.findViewById(R.id.D8);
        hiddenLayout = view.findViewById(R.id.R6);
        hiddenLayout.setVisibility(View.GONE);
        addAmenityIcons(booking,view);
        // Times are expected as date-T-time strings, and only the part after the first "T" is
        // shown: a value ending in T09:00 shows as 09:00. A value with no "T" throws here.
        String fromHM = booking.getFromTime().split("T")[1];
        extendTime = booking
                .getToTime()
                .split("T")[1];
        roomTypeTextView.setText(booking.getRoomTypeName());
        roomNameTextView.setText(booking.getRoomName());
        officeFloorTexView.setText(booking.getOfficeName()+"/"+booking.getFloorName());
        bookingDateTextView.setText(booking.getBookingDate());
        timeRangeTextView.setText(fromHM+"-"+extendTime);
        closeTextView.setOnClickListener(this::onCloseClicked);
        // Sets extendTime and extendDays for the default 30 minutes before any seek bar move, so
        // extending right away adds 30 minutes.
        updateDuration(defaultDuration);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is taken as minutes: 90 shows "1 hours 30 minutes" and moves an end
                // time of 17:00 to 18:30.
                updateDuration(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        cancelButton.setOnClickListener(this::onCancelBookingClicked);
        extendButton.setOnClickListener(this::onExtendClicked);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onCancelBookingClicked(View view) {
        // The reply comes back in isSuccess as request 182.
        deskPresenter.cancelBooking(booking.getBookingId());
    }

    private void onExtendClicked(View view) {

        try {
            // The booking date is parsed as yyyy-MM-dd, moved forward by any days the extension
            // crosses, and sent as dd-MM-yyyy, followed by a space and the HH:mm in extendTime.
            SimpleDateFormat sdt =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat sdtfinal=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Calendar extendDate = Calendar.getInstance();
            extendDate.setTime(sdt.parse(booking.getBookingDate()));
            // A booking ending at 22:00 and extended by 150 minutes gives extendTime 00:30 and
            // extendDays 1, so the next day's date is sent with 00:30.
            extendDate.add(Calendar.DAY_OF_MONTH, extendDays);
            String formattedDate =sdtfinal.format(extendDate.getTime());
            JSONObject object=new JSONObject();
            object.put("bookingId",booking.getBookingId());
            object.put("extendDateTime",formattedDate+" "+extendTime);
            Log.d("TAG", "onViewCreated: "+object.toString());
            deskPresenter.extendBooking(object);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void addAmenityIcons(UpcomingDeskBookingModel currentItem,View view) {
        List<UpcomingDeskBookingModel.Amenity> amenities = currentItem.getAmenities();

        if (amenities == null || amenities.isEmpty()) {
            return;
        }

        int size = amenities.size();
        // Icon size and margins are raw pixels, not dp.
        int itemSize = 80;

        // At most two icons are shown and the rest collapse into a "+N" label, so five amenities
        // give two icons and "+3".
        int countToShow = Math.min(size, 2);
        for (int itemCount = 0; itemCount < countToShow; itemCount++) {
            UpcomingDeskBookingModel.Amenity amenity = amenities.get(itemCount);
            // Add icon

            ImageView icon=new ImageView(view.getContext());
            // The icon path is appended to the base URL from ApplicationController.
            String imageURl= ApplicationController.getInstance().getBaseUrl()+amenity.getAmenityIcon();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            params.setMargins(8, 0, 8, 0); // Spacing
            icon.setLayoutParams(params);
            Glide.with(getContext())
                    .load(imageURl)
                    .placeholder(R.drawable.w)
                    .error(com.elsafen.voip.R.drawable.j)
                    .into(icon);
            amenitiesLayout.addView(icon);

        }

        if (size > 2) {
            TextView extra = new TextView(view.getContext());
            extra.setText("+" + (size - 2));
            extra.setTextSize(20);
            extra.setTextColor(getContext().getResources().getColor(R.color.d));
            extra.setPadding(8, 0, 0, 0);

            amenitiesLayout.addView(extra);
        }
    }
    private void updateDuration(int minutes) {
        try {
            int hours = minutes / 60;
            int mins = minutes % 60;
// Convert progress to hours/minutes display
            String durationText =String.format(Locale.getDefault(), "%d hours %d minutes",
                    hours, mins);
            // The label is set before parsing, so it changes even when the time below fails to
            // parse and extendTime keeps its old value.
            durationTextView.setText(durationText);
// Calculate extend time
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            // Recomputed from the booking's end time each time, so moving the seek bar never
            // stacks extensions. Only HH:mm is kept, so 23:45 plus 30 gives 00:15; the days
            // crossed are kept in extendDays.
            cal.setTime(sdf.parse(booking.getToTime().split("T")[1]));
            cal.add(Calendar.MINUTE, minutes);
            extendTime = sdf.format(cal.getTime());
            // A time parsed from HH:mm alone lands on the epoch's first day, so DAY_OF_YEAR minus
            // one counts the days crossed: 0 within the same day, 1 past midnight.
            extendDays = cal.get(Calendar.DAY_OF_YEAR) - 1;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void isSuccess(int reqType, boolean isSuccess, Object object) {
        // 183 answers an extension and 182 a cancellation; the presenter's message is shown in a
        // status dialog, and the follow-up runs from that dialog's callback.
        if(reqType==183){
            DialogUtils.getInstance().showConformationDialogWithListener(requireActivity(), getString(R.string.T), object.toString(), ConformationDialogFragment.DialogType.STATUS_DIALOG, obj -> {
                onExtendConfirmed(isSuccess,obj);
            });
        }else if(reqType==182){
            DialogUtils.getInstance().showConformationDialogWithListener(requireActivity(), getString(R.string.T),  object.toString(), ConformationDialogFragment.DialogType.STATUS_DIALOG,obj -> {
                onCancelConfirmed(isSuccess,obj);
            });
        }
    }

    private void onCancelConfirmed(boolean success, Object obj) {
        // Only a success with a listener sends (true, "CANCEL_BOOKING") to the host and closes the
        // sheet; otherwise the sheet stays open.
        if(success){
            if(listener!=null){
                listener.sendObject(new Pair<>(true,"CANCEL_BOOKING"));
                dismiss();
            }
        }
    }

    private void onExtendConfirmed(boolean success, Object obj) {
        // Same rule as for a cancellation, with the "EXTEND_BOOKING" tag so the host can tell the
        // two results apart.
        if(success){
            if(listener!=null){
                listener.sendObject(new Pair<>(true,"EXTEND_BOOKING"));
                dismiss();
            }
        }
    }


}
