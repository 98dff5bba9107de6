/*
 * Collects desk-search filters (date, start time, duration, room type, floors and amenities) and
 * hands them back to the launching screen through setResult. onCreate reads the room types, floor
 * list, previously selected floors and room type id from the launching intent. It then fills the
 * room-type spinner with "All" followed by the type names, restores the earlier selection, and
 * asks DeskPresenter to load amenities, which arrive later in isSuccess. The floor and amenity
 * dialogs report back through sendObject with a Pair tagged "FLOOR" or "Amenities", which updates
 * the selection lists and the text fields. Find packs this state into a result intent with
 * RESULT_OK and finishes.
 */
package com.bratador.astifleetmanagement.view.activities;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.desk.DeskAmenitiesmodel;
import com.bratador.astifleetmanagement.models.desk.ListFloorsModel;
import com.bratador.astifleetmanagement.models.desk.RoomTypeRecordsModel;
import com.bratador.astifleetmanagement.presenters.DeskPresenter;
import com.bratador.astifleetmanagement.view.adapters.AmenitiesMultiSelectAdapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FindDeskActivity extends BaseActivity implements BasicListener, View.OnClickListener, ObjectViewClickListener {
    TextView txt_date, txt_time;
    SmartMaterialSpinner roomTypeSpinner, availableSpinner, branchNameSpinner;
    EditText buildingAndFloorSpinner, anenitiesSpinner;
    LinearLayout date_picker_container, time_picker_container;
    SeekBar durationSeekBar;
    TextView durationTime;
    Button findBtn;
    Button clearBtn;
    /**
     * Filled by isSuccess once the presenter's load returns; until then it is empty, so the
     * amenities dialog built from it has no rows.
     */
    List<DeskAmenitiesmodel> deskAmenitiesmodelList = new ArrayList<>();
    List<String> roomTypeList = new ArrayList<>();
    /**
     * Replaced by the intent extra in onCreate. Spinner position p greater than 0 corresponds to
     * index p-1 here, because position 0 is the added "All" entry.
     */
    private List<RoomTypeRecordsModel> roomTypeRecordsModels = new ArrayList<>();
    private ArrayAdapter<String> roomTypeAdapter;
    private DeskPresenter deskPresenter;
    /**
     * Held as dd-MM-yyyy when set from sdf in onCreate, otherwise as whatever string the date
     * picker delivers.
     */
    private String startDate;
    /**
     * Held as HH:mm; this is the value returned in the "startTime" extra, not the text shown in
     * txt_time.
     */
    private String startTime;
    /**
     * Last set of amenity models picked in the dialog; its ids are copied into selectedAmenities.
     */
    List<DeskAmenitiesmodel> selectedAmenitiesModel = new ArrayList<>();
    List<ListFloorsModel> selectedFloorList = new ArrayList<>();
    private final  SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private final SimpleDateFormat timeStf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);


    @Override
    public void backPressed() {
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.y; // Use the layout ID directly
    }


    // Method to set room type adapter and handle selection
    private void setRoomTypeAdapter() {

        // When there are no room types, the spinner keeps whatever adapter it already had.
        // Otherwise "All" is placed first so that position 0 means no room-type filter.
        if (roomTypeRecordsModels != null && !roomTypeRecordsModels.isEmpty()) {
            roomTypeList = new ArrayList<>();
            roomTypeList.add("All");
            for (RoomTypeRecordsModel model : roomTypeRecordsModels) {
                roomTypeList.add(model.getRoomTypeName());
            }

            // Rebuilt on every call, including from the Clear button, using the same row layout
            // for the closed view and the dropdown.
            roomTypeAdapter = new ArrayAdapter<>(this, R.layout.r3, roomTypeList);
            roomTypeAdapter.setDropDownViewResource(R.layout.r3);
            roomTypeSpinner.setAdapter(roomTypeAdapter);


        }
    }

    // Method to handle time selection
    private void setTimeOnclick(int hour, int min) {
        // The displayed text gets a leading space and ":00" seconds, while startTime keeps plain
        // HH:mm. For example, hour 9 and minute 5 show " 09:05:00" and store "09:05". Any
        // exception is swallowed.
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String formattedDate = sdf.format(date);

            String selectedTime = " " + String.format("%02d", hour) + ":" + String.format("%02d", min) + ":00";
            txt_time.setText(selectedTime);
            startTime = String.format(Locale.ENGLISH, "%02d:%02d", hour, min);
        } catch (Exception e) {
        }
    }

    /**
     * Appends ", " after every floor name, so floors A and B give "A, B, ". An empty list restores
     * the placeholder text.
     */
    public void getSelectedFLoorName(List<ListFloorsModel> selectedFLoors) {
        String selectedFloor = "";
        if (selectedFLoors.size() > 0) {
            for (ListFloorsModel model : selectedFLoors) {
                selectedFloor = selectedFloor + model.getFloorName() + ", ";
            }
        } else {
            selectedFloor = "Select Building And Floor";
        }
        buildingAndFloorSpinner.setText(selectedFloor);

    }

    @Override
    public void isSuccess(int requestCode, boolean isSuccess, Object objects) {
        // 176: amenities loaded
        if(requestCode == 176){
            // Only a List payload replaces the amenity list; other request codes and payload types
            // are ignored.
            if(objects instanceof List){
                deskAmenitiesmodelList = (List<DeskAmenitiesmodel>) objects;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.G7) { // Date selection
            // Opens the picker seeded with the current startDate. The callback only accepts a
            // String, which becomes both startDate and the shown text.
            DialogUtils.getInstance().showDatePicker(this, data -> {
                if (data instanceof String) {
                    startDate = data.toString();
                    txt_date.setText(startDate);
                    Log.d("TAG", "Selected Date: " + startDate);
                }
            }, startDate, 0L);

        } else if (v.getId() == R.id.mh) {
            try {
                // The picker opens at the device's current time in 24-hour mode, not at the
                // previously chosen startTime.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(this, (timePicker, selectedHour, selectedMinute) -> {
                    setTimeOnclick(selectedHour, selectedMinute);
                }, hour, minute, true);
                timePickerDialog.setTitle("Select Time");
                timePickerDialog.show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first, because the amenity load and the floor dialog both go through it; this
        // activity is passed in as its listener.
        deskPresenter = new DeskPresenter(this);

        // Initialize views
        AppCompatTextView titleTxt = findViewById(R.id.J3);
        titleTxt.setText(getString(R.string.x0));


        roomTypeSpinner = findViewById(R.id.Ve);
        availableSpinner = findViewById(R.id.p5);
        buildingAndFloorSpinner = findViewById(R.id.o6);
        branchNameSpinner = findViewById(R.id.E5);
        anenitiesSpinner = findViewById(R.id.j5);
        date_picker_container = findViewById(R.id.G7);
        time_picker_container = findViewById(R.id.mh);
        durationTime = findViewById(R.id.cj);
        durationSeekBar = findViewById(R.id.D8);
        findBtn = findViewById(R.id.ha);
        clearBtn = findViewById(R.id.h7);
        txt_date = findViewById(R.id.bj);
        txt_time = findViewById(R.id.dj);
        // Both defaults come from TimeUtils.getCorrectedDate, so the date and time start at the
        // same corrected moment; the initial time text has no seconds part.
        startDate = sdf.format(TimeUtils.getCorrectedDate());
        String selectedTime = timeStf.format(TimeUtils.getCorrectedDate());
        startTime = selectedTime;
        txt_time.setText(selectedTime);
        // Set current date and time
        date_picker_container.setOnClickListener(this);
        time_picker_container.setOnClickListener(this);
        txt_date.setText(startDate);


        findViewById(R.id.g1).setOnClickListener(v -> backPressed());
        // Handle clear button click
        clearBtn.setOnClickListener(v -> {
            // Resets floors, amenities and room type only. The date, time and duration keep their
            // current values.
            selectedFloorList.clear();
            selectedAmenities.clear();
            buildingAndFloorSpinner.setText("Select Building And Floor");
            anenitiesSpinner.setText("Amenities");
            setRoomTypeAdapter();
            selectedRoomTypeId = 0;
        });

        // Extract intent data if available
        Intent intent = getIntent();
        if (intent != null) {
            // "selectedFloorsList" and "selectedRoomType" use the same keys the Find button
            // writes, so a caller can pass a previous result back in to restore those filters.
            roomTypeRecordsModels = (List<RoomTypeRecordsModel>) intent.getSerializableExtra("roomTypeRecordsModels");
            listFloorsModels = (List<ListFloorsModel>) intent.getSerializableExtra("floorModel");
            selectedFloorList = (List<ListFloorsModel>) intent.getSerializableExtra("selectedFloorsList");
            selectedRoomTypeId = intent.getIntExtra("selectedRoomType",0);
        }

        setRoomTypeAdapter();
        // Looks up the stored id among the records; a match at index i selects spinner position
        // i+1 to skip "All". For example, a match at index 2 selects position 3. With no match,
        // the spinner keeps its default selection.
        if(selectedRoomTypeId != 0){
            for(int i=0 ;i < roomTypeRecordsModels.size();i++){
                if(roomTypeRecordsModels.get(i).getRoomTypeId()==selectedRoomTypeId){
                    roomTypeSpinner.setSelection(i+1);
                    break;
                }
            }
        }
        getSelectedFLoorName(selectedFloorList);
        // Load amenities
        deskPresenter.loadBranchAmenities();

        buildingAndFloorSpinner.setOnClickListener(v -> {
            // Passes a fresh all-false array sized to the floor list on every click. sendObject
            // handles the "FLOOR" pair that carries the chosen floors.
            boolean selctedItems[] = new boolean[listFloorsModels.size()];
            deskPresenter.showFloorSelectionDialog(this, "Select Floor", listFloorsModels, selctedItems ,this);
        });

        anenitiesSpinner.setOnClickListener(v -> {
            // Uses whatever amenity list isSuccess has stored at the moment of the click.
            showMultiSelectDialogwithIcon(this, "Amenties", deskAmenitiesmodelList,this);
        });


        // Set default duration text and SeekBar listener
        updateDurationTime(30);
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress change, whether it comes from the user or from code.
                updateDurationTime(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Handle room type selection
        roomTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "All", stored as id 0, which is also the default when the intent
                // carries no room type.
                if (position == 0) {
                    selectedRoomTypeId = 0;
                } else {

                    // -1 to ignore the First  element all
                    RoomTypeRecordsModel roomType = roomTypeRecordsModels.get(position - 1);
                    selectedRoomTypeId = roomType.getRoomTypeId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Handle find button click
        findBtn.setOnClickListener(v -> {
            // "duration" is the SeekBar progress in minutes, as updateDurationTime reads it.
            // "selectedAmenities" carries amenity ids only, not the models.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("startDate", startDate);
            resultIntent.putExtra("startTime", startTime);
            resultIntent.putExtra("duration", durationSeekBar.getProgress());
            resultIntent.putExtra("selectedAmenities", (Serializable) selectedAmenities);
            resultIntent.putExtra("selectedRoomType", selectedRoomTypeId);
            resultIntent.putExtra("selectedFloorsList",(Serializable)selectedFloorList);
            setResult(RESULT_OK,resultIntent);
            FindDeskActivity.this.finish();


        });
    }

    private void updateDurationTime(int progress) {
        // Treats progress as minutes: 135 gives 2 hours and 15 minutes.
        int hours = progress / 60;
        int minutes = progress % 60;
        String time = String.format(Locale.getDefault(), "%d hours %d minutes", hours, minutes);
        durationTime.setText(time);
    }

    /**
     * Set from the "floorModel" extra and used to size and fill the floor dialog.
     */
    List<ListFloorsModel> listFloorsModels = new ArrayList<>();
    /**
     * Amenity ids sent in the result; rebuilt in sendObject on each dialog confirmation.
     */
    private List<Integer> selectedAmenities = new ArrayList<>();
    /**
     * 0 stands for "All" or no room type; any other value is a getRoomTypeId from the records.
     */
    int selectedRoomTypeId = 0;

    @Override
    public void sendObject(Object data) {
        // Dispatches on the Pair's String tag. Any other object, or a Pair with a non-String tag,
        // is ignored.
        if(data instanceof Pair){
            Pair<Object,List> datapair = (Pair<Object,List>) data;
            if(datapair.first instanceof String){
                String type = (String) datapair.first;
                if("FLOOR".equals(type)){
                    selectedFloorList = (List<ListFloorsModel>)datapair.second;
                    getSelectedFLoorName(selectedFloorList);
                }else if("Amenities".equals(type)){
                    selectedAmenitiesModel  = (List<DeskAmenitiesmodel>) datapair.second;
                    // Rebuilds both the id list and the label from scratch. For example, an
                    // amenity with id 3 named Wifi gives [3] and the text "Wifi, ". An empty
                    // selection clears the ids and restores the placeholder.
                    if(selectedAmenitiesModel.size() > 0){

                        selectedAmenities = new ArrayList<>();
                        String selectedFloor = "";
                        for(DeskAmenitiesmodel model : selectedAmenitiesModel){
                            selectedAmenities.add(model.getId());
                            selectedFloor = selectedFloor + model.getName() + ", ";
                        }
                        anenitiesSpinner.setText(selectedFloor);
                    }else{
                        selectedAmenities = new ArrayList<>();
                        anenitiesSpinner.setText("Amenities");
                    }
                }
            }
        }
    }
    /**
     * OK reads checkedItems, the same array handed to the adapter, so only entries set to true
     * there are returned. The dialog always opens with nothing checked.
     */
    public void showMultiSelectDialogwithIcon(Context context,String type,List<DeskAmenitiesmodel> items,ObjectViewClickListener Listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Amenities");

        // Keep track of checked items
        boolean[] checkedItems = new boolean[items.size()];

        // Custom Adapter for AlertDialog
        AmenitiesMultiSelectAdapter adapter = new AmenitiesMultiSelectAdapter(this, items, checkedItems);

        builder.setAdapter(adapter, null); // Setting null since item clicks are handled manually

        // Handle OK and Cancel buttons
        builder.setPositiveButton("OK", (dialog, which) -> {
            // Collect selected items
            List<DeskAmenitiesmodel> selectedItems = new ArrayList<>();
            for (int i = 0; i < checkedItems.length; i++) {
                if (checkedItems[i]) {
                    selectedItems.add(items.get(i));
                }
            }

            // The "Amenities" tag matches the branch in sendObject. Here the listener is this
            // activity.
            Listener.sendObject(new Pair<>("Amenities",selectedItems));

        });

        // Cancel leaves the previous amenity selection unchanged.
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.show();

    }

}
