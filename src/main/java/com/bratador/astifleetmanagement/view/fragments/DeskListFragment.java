/*
 * Lists bookable desks for the stored branch and lets the user narrow them by date, room type,
 * floors and amenities, search by text, or open a desk by scanning its QR code. The filter state
 * lives in fields (startDateTime, selectedRoomType, floorIds, selectedAmenities), and each change
 * passes through requestDesks, which serializes it for DeskPresenter. The presenter is built with
 * this fragment, and its results arrive at isSuccess keyed by request code. Picker dialogs and
 * booking sheets given this fragment call sendObject, and FindDeskActivity returns a full filter
 * set through onActivityResult. When the view is created, fields are bound, listeners attached and
 * reload fires the first requests.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.interfaces.RightDrawableOnTouchListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.Quadruple;
import com.bratador.astifleetmanagement.models.desk.BookingDeskQrCodeModel;
import com.bratador.astifleetmanagement.models.desk.BookingRoomAmenity;
import com.bratador.astifleetmanagement.models.desk.DeskBookingRcordModel;
import com.bratador.astifleetmanagement.models.desk.DeskListReqModel;
import com.bratador.astifleetmanagement.models.desk.ListFloorsModel;
import com.bratador.astifleetmanagement.models.desk.RoomTypeRecordsModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.DeskPresenter;
import com.bratador.astifleetmanagement.view.activities.CaptureQRCodeActivity;
import com.bratador.astifleetmanagement.view.activities.FindDeskActivity;
import com.bratador.astifleetmanagement.view.adapters.DeskListAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class DeskListFragment extends Fragment implements BasicListener, ObjectViewClickListener, View.OnClickListener {
    private static final Log LOG = LogFactory.getLog(DeskListFragment.class);
    ActivityResultLauncher<ScanOptions> scanLauncher;
    private ShimmerRecyclerView recyclerView;
    private DeskListAdapter adapter;
    /**
     * Spinner labels: "All" at index 0, then each room type name in roomTypeRecords order. Spinner
     * position p therefore maps to roomTypeRecords index p - 1.
     */
    private ArrayList roomTypeNames;
    /**
     * Room types received under request code 174; null until they arrive.
     */
    private List roomTypeRecords;
    /**
     * Floors received under request code 175; the floor picker does nothing while this is null.
     */
    private List floors;
    private SmartMaterialSpinner roomTypeSpinner, floorSpinner;
    private EditText searchField;
    private ArrayAdapter roomTypeAdapter;
    private ImageButton dateButton;
    ImageButton scanButton;
    private DeskPresenter presenter;
    private String startDateTime;
    String selectedTime;
    /**
     * Replaced by each desk-list result; the adapter is first built on this empty list.
     */
    private List deskList = new ArrayList<DeskBookingRcordModel>();
    /**
     * Floor ids sent with each desk request; emptied by reload and rebuilt by setFloors.
     */
    private List floorIds = new ArrayList<Integer>();
    private List selectedAmenities = new ArrayList<BookingRoomAmenity>();
    /**
     * 0 means all room types; otherwise this is the room type id sent with each desk request.
     */
    private int selectedRoomType = 0;
    /**
     * Day format for startDateTime, which this class always completes with the time 00:00.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Passed to the confirm-booking sheet. A FindDeskActivity result overwrites it, with 0 when
     * the result holds none.
     */
    int duration = 30;
    TextView floorText, emptyText;

    public DeskListFragment() {
        roomTypeNames = new ArrayList();
    }

    /**
     * Builds the request from the branch id in PreferenceHelper, the given floors and room type,
     * selectedAmenities, startDateTime as start and the same day at 23:59 as end. For example,
     * "dd-MM-yyyy 00:00" gives the end "dd-MM-yyyy 23:59". The model goes through Gson to a
     * JSONObject. A JSONException is only logged, and the shimmer shown here is not hidden.
     */
    private void requestDesks(int roomTypeId, List floorIdList) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        recyclerView.showShimmerAdapter();
        String endDate = startDateTime.split(" ")[0] + " " + "23:59";
        DeskListReqModel deskListReq = new DeskListReqModel(Commonutils.parseIntSafe(preferenceHelper.getBranchId()), floorIdList, 0, roomTypeId, startDateTime, selectedAmenities, endDate);
        try {
            presenter.loadBookingList(new JSONObject(new Gson().toJson(deskListReq)));
        } catch (JSONException e) {
            LoggerManager.getInstance().logException(e);
        }
    }


    private void initViews(View view) {
        floorSpinner = view.findViewById(R.id.wg);
        roomTypeSpinner = view.findViewById(R.id.tg);
        floorText = view.findViewById(R.id.ug);
        searchField = view.findViewById(R.id.X7);
        recyclerView = view.findViewById(R.id.Y7);
        dateButton = view.findViewById(R.id.c6);
        adapter = new DeskListAdapter(this.getContext(), this.deskList, this);
        scanButton = view.findViewById(R.id.Z9);
        emptyText = view.findViewById(R.id.u9);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        recyclerView.setAdapter(this.adapter);
        // The query starts at today's midnight from TimeUtils.getCorrectedDate. selectedTime keeps
        // the current clock time and goes only to the confirm sheet.
        startDateTime = dateFormat.format(TimeUtils.getCorrectedDate()) + " 00:00";
        selectedTime = timeFormat.format(TimeUtils.getCorrectedDate());
        scanButton.setOnClickListener(this::onScanClick);

        // Registered from onViewCreated while the fragment is still CREATED, which androidx
        // requires for registerForActivityResult.
        scanLauncher = registerForActivityResult(new ScanContract(), this::onScanResult);

        // Despite its name, this spinner holds the room type names set by populateRoomTypes, and
        // its selection sets selectedRoomType. Position 0 is "All"; position 3 reads
        // roomTypeRecords.get(2). Each selection requests desks again with the current floors.
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    selectedRoomType = 0;
                    requestDesks(selectedRoomType, floorIds);
                } else {
                    RoomTypeRecordsModel model = (RoomTypeRecordsModel) roomTypeRecords.get(position - 1);
                    selectedRoomType = model.getRoomTypeId();
                    requestDesks(selectedRoomType, floorIds);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        floorText.setOnClickListener(this::showFloorPicker);

    }

    /**
     * Opens CaptureQRCodeActivity for QR codes only, with orientation locked, and passes the extra
     * along to that activity.
     */
    private void onScanClick(View view) {

        ScanOptions options = new ScanOptions();
        options.setCaptureActivity(CaptureQRCodeActivity.class);
        options.setOrientationLocked(true);
        options.setDesiredBarcodeFormats("QR_CODE");
        options.addExtra("DESK_QRCODE", "Scan Desk QR Code");

        scanLauncher.launch(options);
    }

    /**
     * A null result or null contents is ignored. Otherwise the raw text goes to the presenter;
     * isSuccess turns a BookingDeskQrCodeModel received under code 177 into a booking prompt.
     */
    private void onScanResult(ScanIntentResult scanIntentResult) {
        if (scanIntentResult != null && scanIntentResult.getContents() != null) {
            String qrCodeString = scanIntentResult.getContents(); // Extracted string
            presenter.loadRoomDetailsByQr(qrCodeString);
            android.util.Log.d("DeskListFragment", "initViews: " + qrCodeString);
        }

    }

    /**
     * Does nothing until floors have loaded. A fresh all-false array is passed with this fragment
     * as listener, so earlier choices are not pre-checked. The "FLOOR" branch of sendObject
     * applies a returned floor list.
     */
    private void showFloorPicker(View view) {

        if (floors == null) {
            return;
        }
        this.presenter.showFloorSelectionDialog(getContext(), "Floor", this.floors, new boolean[floors.size()], this);
    }

    /**
     * Non-String values are ignored. The chosen day becomes the start at midnight, room type and
     * floors are kept, and desks are requested again.
     */
    private void onDateSelected(Object date) {

        if (date instanceof String) {
            startDateTime = date.toString() + " 00:00";
            requestDesks(selectedRoomType, floorIds);
        }

    }

    /**
     * A null list leaves the existing adapter untouched. The name list is rebuilt rather than
     * appended, so repeated loads do not duplicate names.
     */
    private void populateRoomTypes(List<RoomTypeRecordsModel> records) {
        if (records != null) {
            this.roomTypeNames = new ArrayList<>();
            this.roomTypeNames.add("All");
            for (RoomTypeRecordsModel rec : records) {
                this.roomTypeNames.add(rec.getRoomTypeName());
            }
        } else {
            return;
        }
        this.roomTypeAdapter = new ArrayAdapter(this.getActivity(), R.layout.r3, this.roomTypeNames);
        this.roomTypeAdapter.setDropDownViewResource(R.layout.r3);
        this.floorSpinner.setAdapter(this.roomTypeAdapter);

    }

    /**
     * Touching the search field's right drawable opens FindDeskActivity seeded with the current
     * lists and selections; its answer returns under request code 56. Typing only filters the
     * loaded list through the adapter's filter and sends no new request.
     */
    private void setupListeners() {

        dateButton.setOnClickListener(this);

        searchField.setOnTouchListener(new RightDrawableOnTouchListener(searchField) {
            @Override public boolean onRightDrawableTouched(MotionEvent event, View view) {
                Intent intent = new Intent(getActivity(), FindDeskActivity.class);
                intent.putExtra("roomTypeRecordsModels", (Serializable) roomTypeRecords);
                intent.putExtra("floorModel", (Serializable) floors);
                intent.putExtra("selectedFloorsList", (Serializable) selectedFloors);
                intent.putExtra("selectedRoomType", selectedRoomType);

                startActivityForResult(intent, 56);
                return false;
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                if (adapter != null && adapter.getFilter() != null) {
                    adapter.getFilter().filter(searchField.getText().toString());
                }
            }
        });
    }

    /**
     * Resets room type and floor ids but keeps the date and selectedAmenities. It then requests
     * desks, room types, floors and branch amenities.
     */
    public void reload() {

        selectedRoomType = 0;
        floorIds = new ArrayList<>();
        requestDesks(selectedRoomType, floorIds);
        this.presenter.loadRoomTypes();
        this.presenter.loadFloors();
        this.presenter.loadBranchAmenities();
    }


    /**
     * Rebuilds floorIds and the label from ListFloorsModel items. Each name is followed by ", ",
     * so floors "A" and "B" read "A, B, ". An empty list shows " Floor" and leaves floorIds empty.
     */
    public void setFloors(List floorsModel) {
        floorIds = new ArrayList<>();
        String text;
        if (floorsModel.size() > 0) {
            text = "";
            for (Object model : floorsModel) {

                floorIds.add(((ListFloorsModel) model).getFloorId());
                text += ((ListFloorsModel) model).getFloorName() + ", ";

            }
        } else {
            text = " Floor";

        }
        floorText.setText(text);

    }


    public void showBookingSuccess(boolean cabRequested, boolean mealRequested, String message) {

        SuccessfullDeskBookingDialog dialog = new SuccessfullDeskBookingDialog(cabRequested, mealRequested, message);
        dialog.show(getActivity().getSupportFragmentManager(), "SuccessfullDeskBookingDialog");
    }

    /**
     * The sheet receives only the day part of startDateTime, the separately kept selectedTime and
     * duration, and reports back to sendObject.
     */
    public void showConfirmBooking(DeskBookingRcordModel deskBookingRcordModel) {

        ConfirmDeskBookingBSDailog fragment = new ConfirmDeskBookingBSDailog(deskBookingRcordModel, startDateTime.split(" ")[0], selectedTime, duration, this);
        fragment.show(getActivity().getSupportFragmentManager(), "ConfirmDeskBookingBSDailog");
    }

    /**
     * ListFloorsModel items last chosen, from the floor picker or FindDeskActivity; passed to
     * FindDeskActivity on the next search.
     */
    List selectedFloors = new ArrayList<>();

    /**
     * Dispatches on request code and payload type, without reading the success flag. Code 173 is
     * the desk list: a non-empty list replaces the adapter items and ends the shimmer, while an
     * empty list or another payload shows emptyText instead. Code 174 stores room types and
     * refills the spinner, and 175 only caches floors for the picker.
     */
    @Override public void isSuccess(int requestCode, boolean success, Object o) {

        if (requestCode == 173) {
            if (o instanceof List) {
                deskList = (List) o;
                if (deskList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    adapter.replaceItems(deskList);
                    recyclerView.hideShimmerAdapter();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 174 && o instanceof List) {
            roomTypeRecords = (List) o;
            populateRoomTypes(roomTypeRecords);
        } else if (requestCode == 175 && o instanceof List) {
            floors = (List) o;
        } else if (requestCode == 177 && o instanceof BookingDeskQrCodeModel) {
            BookingDeskQrCodeModel qrModel = (BookingDeskQrCodeModel) o;
            DeskBookingRcordModel deskBookingRcordModel = new DeskBookingRcordModel();
            deskBookingRcordModel.setRoomId(qrModel.getId());
            deskBookingRcordModel.setRoomName(qrModel.getRoomName());
            deskBookingRcordModel.setRoomTypeName(qrModel.getRoomTypeName());
            deskBookingRcordModel.setFloorName(qrModel.getFloorName());
            deskBookingRcordModel.setOfficeName(qrModel.getOfficeName());
            List<BookingRoomAmenity> amenities = new ArrayList<>();
            for (BookingDeskQrCodeModel.Amenity amenity : qrModel.getAmenities()) {
                BookingRoomAmenity newAmenity = new BookingRoomAmenity();
                newAmenity.setName(amenity.getAmenityName());
                newAmenity.setIcon(amenity.getAmenityIcon());
                amenities.add(newAmenity);
            }
            deskBookingRcordModel.setBookingRoomAmenities(amenities);
            showConfirmBooking(deskBookingRcordModel);

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 56 comes from FindDeskActivity. The chosen start time is appended and then cut
        // away, so the query always starts at midnight of the chosen day; selectedTime is not
        // updated.
        if (requestCode == 56) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    selectedRoomType = data.getIntExtra("selectedRoomType", 0);
                    selectedAmenities = (List<BookingRoomAmenity>) data.getSerializableExtra("selectedAmenities");
                    String selctedStartTime = data.getStringExtra("startTime");
                    startDateTime = data.getStringExtra("startDate") + " " + selctedStartTime;
                    startDateTime = startDateTime.split(" ")[0] + " 00:00";
                    duration = data.getIntExtra("duration", 0);

                    selectedFloors = (List) data.getSerializableExtra("selectedFloorsList");
                    setFloors(selectedFloors);

                    // Moves the spinner to the matching room type, adding 1 for the "All" row. An
                    // id that is not found leaves the spinner where it was; 0 selects "All".
                    if (selectedRoomType != 0) {
                        for (int i = 0; i < roomTypeRecords.size(); i++) {
                            RoomTypeRecordsModel model = (RoomTypeRecordsModel) roomTypeRecords.get(i);
                            if (model.getRoomTypeId() == selectedRoomType) {
                                floorSpinner.setSelection(i + 1);
                                break;
                            }
                        }
                    } else {
                        floorSpinner.setSelection(0);
                    }

                    requestDesks(selectedRoomType, floorIds);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The date button opens the picker at the current startDateTime, and the chosen value goes
        // to onDateSelected.
        if (v.getId() == R.id.c6) {
            DialogUtils.getInstance().showDatePicker(getActivity(), o ->
                            onDateSelected(o),
                    startDateTime, 0l);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created here, before onViewCreated, because reload uses it right after.
        presenter = new DeskPresenter(this);
        return inflater.inflate(R.layout.u1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order below matters: initViews binds the fields and sets startDateTime, which
        // setupListeners and the requestDesks call inside reload depend on.
        super.onViewCreated(view, savedInstanceState);
        //Initializing View variables
        initViews(view);
        //setting up all listeners
        setupListeners();
        //calling API request
        reload();
    }

    /**
     * For "BOOK_DESK" and "DESK_AMENITIES" the tag is in second and the desk in first. The "FLOOR"
     * pair carries its tag in first and the floor list in second, then applies the floors and
     * reloads. Both Quadruple tags show the success dialog with the cab flag, meal flag and
     * message from components 1 to 3.
     */
    @Override
    public void sendObject(Object object) {
        if (object instanceof Pair) {
            Pair pair = (Pair) object;
            if ("BOOK_DESK".equals(pair.second)) {
                showConfirmBooking((DeskBookingRcordModel) pair.first);
            } else if ("DESK_AMENITIES".equals(pair.second)) {

                DeskBookingRcordModel deskBookingRcordModel = (DeskBookingRcordModel) pair.first;
                presenter.showAmenitiesDialog(this.getContext(), deskBookingRcordModel.getBookingRoomAmenities());
            } else if ("FLOOR".equals(pair.first)) {
                selectedFloors = (List) pair.second;
                setFloors(selectedFloors);
                requestDesks(selectedRoomType, floorIds);

            }
        } else if (object instanceof Quadruple) {
            Quadruple quadruple = (Quadruple) object;
            if ("DESK_BOOKING".equals(quadruple.getComponent4())) {
                showBookingSuccess((Boolean) quadruple.getComponent1(), (Boolean) quadruple.getComponent2(), (String) quadruple.getComponent3());
            } else if ("DESK_BOOKING_MULTIPLE".equals(quadruple.getComponent4())) {
                showBookingSuccess((Boolean) quadruple.getComponent1(), (Boolean) quadruple.getComponent2(), (String) quadruple.getComponent3());

            }
        }
    }
}
