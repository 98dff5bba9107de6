/*
 * Shows the meal menu for a booking date range, narrowed to the meals passed in as selectedMeals,
 * and submits the chosen meals as one booking. onViewCreated reads the arguments, parses the
 * allowed weekday numbers and asks MealPresenter for the menu. The code-168 reply in isSuccess is
 * filtered and prefilled by applySelectedMeals and then handed to the adapter. The remark sheet
 * stores an optional remark and calls submitMealRequest, which turns every meal type marked as
 * added into a request and posts it. The code-169 reply shows a status dialog and restarts the
 * activity on success. menuDates is the state all these steps share.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.ObjectViewClickListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.AddMealRequestModel;
import com.bratador.astifleetmanagement.models.meal.FoodTypeDTO;
import com.bratador.astifleetmanagement.models.meal.MealRequest;
import com.bratador.astifleetmanagement.models.meal.MealRequestMealType;
import com.bratador.astifleetmanagement.models.meal.MealType;
import com.bratador.astifleetmanagement.models.meal.MenuDateWiseModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.DateUtil;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.adapters.MealMenuDatewiseStep5Adapter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MealBookingStep5Fragment extends Fragment implements BasicListener, ObjectViewClickListener {

    String branchId;
    Long officeId;
    /**
     * mealSelection starts as an empty string but is overwritten with whatever the arguments hold,
     * including null, and is passed straight to the adapter.
     */
    String mealType,days,mealSelection="";
    MealMenuDatewiseStep5Adapter mealAdapter;
    ShimmerRecyclerView mealRecyclerView;
    TextView emptyStateText;
    MealPresenter mealPresenter;
    TransparentProgressDialog progressDialog;
    /**
     * Raw list of MenuDateWiseModel that starts empty. It is replaced by the code-168 response,
     * then by the filtered copy from applySelectedMeals, and is what buildMealRequestList reads.
     */
    List menuDates = new ArrayList<>();
    /**
     * MealRequestMealType entries from the arguments; it becomes null when that argument is
     * missing, which makes applySelectedMeals leave the menu unfiltered.
     */
    private List selectedMeals = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    String remark="";
    /**
     * Calendar.DAY_OF_WEEK numbers, 1 for Sunday through 7 for Saturday; an empty set means no
     * weekday filtering.
     */
    private Set<Integer> allowedDayNumbers = new HashSet<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mealPresenter = new MealPresenter(this);
        return inflater.inflate(R.layout.fragment_meal_booking_step5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mealRecyclerView = view.findViewById(R.id.mealRecyclerView);
        emptyStateText = view.findViewById(R.id.emptyStateText);

        Bundle bundle = getArguments();
        if (bundle != null) {
            branchId = bundle.getString("branchId");
            // Bundle.getLong yields 0 when the key is absent, so officeId is non-null whenever
            // arguments exist.
            officeId = bundle.getLong("officeId");
            mealType = bundle.getString("mealType");
            days = bundle.getString("days");
            mealSelection = bundle.getString("mealSelection");

            parseAllowedDays(days);

            String startDate = bundle.getString("startDate");
            String endDate = bundle.getString("endDate");
            selectedMeals =(List) bundle.getSerializable("selectedMeals");
            try {
                // The range arrives in a "dd, MMMM yyyy" form with English month names and is
                // reformatted to dd-MM-yyyy in fetchMealMenu.
                SimpleDateFormat sdf = new SimpleDateFormat("dd, MMMM yyyy", Locale.ENGLISH);
                Date start = sdf.parse(startDate);
                Date end = sdf.parse(endDate);
                if (start != null && end != null) {
                    fetchMealMenu(start, end, String.valueOf(officeId), branchId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // isSuccess only fills the list when mealAdapter is non-null, so the adapter must exist by
        // the time the menu response is handled.
        mealAdapter = new MealMenuDatewiseStep5Adapter(menuDates,this,getActivity(),mealSelection);
        mealRecyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(requireActivity()){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        mealRecyclerView.setAdapter(mealAdapter);
    }

    /**
     * All values, including the dd-MM-yyyy dates, are sent as strings; the stored progressDialog
     * is dismissed by isSuccess when code 168 returns.
     */
    private void fetchMealMenu(Date startDate, Date endDate, String officeId, String branchId) {
        progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Please wait...");
        HashMap<String, String> modelRequest = new HashMap<>();
        modelRequest.put("employeeId", PreferenceHelper.getInstance().getEmployeeId());
        modelRequest.put("branchId", branchId);
        modelRequest.put("mealFromDate", dateFormat.format(startDate));
        modelRequest.put("mealToDate", dateFormat.format(endDate));
        modelRequest.put("OfficeId", officeId);
        mealPresenter.getEmployeeMenuDateWise(modelRequest);
    }

    /**
     * Turns a comma list such as "2,4,6" into {2, 4, 6}, that is Monday, Wednesday and Friday in
     * Calendar numbering. A token with spaces or letters makes Integer.parseInt throw, and that
     * exception is not caught here.
     */
    private void parseAllowedDays(String daysString) {
        allowedDayNumbers.clear();
        if (daysString == null || daysString.isEmpty()) return;

        String[] parts = daysString.split(",");
        for (String part : parts) {
            allowedDayNumbers.add(Integer.parseInt(part));
        }
    }
    /**
     * Returns 1 to 7 in the default time zone, or -1 when the date cannot be read. -1 matches no
     * allowed day, so the HYBRID filter drops that date.
     */
    private int getDayOfWeekNumber(String date) {
        try {
            Date d = DateUtil.parseDate(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            return cal.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            return -1; // invalid
        }
    }

    /**
     * Sends the booking only when at least one meal is marked; the progress dialog it opens is
     * closed by the code-169 branch of isSuccess.
     */
    public void submitMealRequest() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        List<MealRequest> mealRequestList = buildMealRequestList();
        if (mealRequestList != null && !mealRequestList.isEmpty()) {
            // Math.toIntExact throws ArithmeticException when officeId is outside the int range,
            // and officeId must have been set from the arguments before this runs.
            AddMealRequestModel model = new AddMealRequestModel(Integer.valueOf(Commonutils.parseIntSafe(branchId)),
                    Integer.valueOf(Commonutils.parseIntSafe(preferenceHelper.getEmployeeId())),
                    Math.toIntExact(officeId), remark);
            model.setMealRequestList(mealRequestList);

            // The model goes through Gson and back into a JSONObject because the presenter takes a
            // JSONObject; the logged string is what that object is built from.
            String requestJson = new Gson().toJson(model);
            Log.d("FINAL_REQUEST", requestJson);
            try {
                progressDialog = Commonutils.showProgressDialogAsync(getActivity(), "Meal Booking, Please wait...");
                JSONObject jsonBody = new JSONObject(requestJson);

                mealPresenter.addMealRequest(jsonBody);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Commonutils.showToast(getActivity(), "Please select at least one meal");
        }
    }

    /**
     * Collects, per menu date, the meal types whose added flag is set, keeping each one's checked
     * food type. Dates with none are left out, so a date with one of two meal types added yields
     * one MealRequest with one entry, and no added meals at all yields an empty list.
     */
    public List buildMealRequestList() {
        List<MealRequest> mealRequestList = new ArrayList<>();

        List<MenuDateWiseModel> menuList = (List<MenuDateWiseModel>) menuDates;
        for (MenuDateWiseModel menuDateWiseModel : menuList) {
            List<MealRequestMealType> mealRequestMealTypes = new ArrayList<>();

            for (MealType mealType : menuDateWiseModel.getMealTypes()) {
                if (mealType.getAddedToReq()) {
                    mealRequestMealTypes.add(new MealRequestMealType(mealType.getMealTypeId(), true, mealType.getCheckedFoodType()));
                }
            }

            if (!mealRequestMealTypes.isEmpty()) {
                mealRequestList.add(new MealRequest(menuDateWiseModel.getMealDate(), mealRequestMealTypes));
            }
        }

        return mealRequestList;
    }

    /**
     * The sheet's button runs saveRemark, which stores the remark and then calls
     * submitMealRequest.
     */
    public void showRemarkDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext());
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_meal_remark, null);

        bottomSheetDialog.setContentView(dialogView);

        EditText etRemark = dialogView.findViewById(R.id.etRemark);
        Button btnSubmit = dialogView.findViewById(R.id.btnSubmitRemark);

        btnSubmit.setOnClickListener(v -> {
            saveRemark(etRemark, bottomSheetDialog,v);
        });

        bottomSheetDialog.show();
    }
    /**
     * The limit applies after trimming, so spaces at the ends are not counted. An over-long remark
     * keeps the sheet open with an error, while an empty one is accepted.
     */
    private void saveRemark(EditText etRemark, BottomSheetDialog bottomSheetDialog,View view) {
        String remarkText = etRemark.getText().toString().trim();
        if (remarkText.length() > 200) {
            etRemark.setError("Max 200 characters allowed");
            return;
        }
        remark = remarkText;
        bottomSheetDialog.dismiss();
        submitMealRequest();
    }

    private void showFoodTypeDialog(FragmentActivity activity, String status, MealType mealType) {
        FoodTypeDetailDialogFragment dialog = FoodTypeDetailDialogFragment.newInstance(status, mealType);
        dialog.show(activity.getSupportFragmentManager(), "foodTypeDialogFragment");
    }
    /**
     * Orders menus by parsed date; if either date fails to parse it returns -1, putting o1 first.
     */
    private static int compareMenuDates(MenuDateWiseModel o1, MenuDateWiseModel o2) {
        try {
            return DateUtil.parseDate(o1.getMealDate())
                    .compareTo(DateUtil.parseDate(o2.getMealDate()));
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Rebuilds menuDates from the raw response. Selected meals are indexed by mealTypeId, and each
     * date is weekday-filtered for HYBRID. A meal type is kept only if it is not yet requested, is
     * selected, and offers the selected food type; it is kept as a clone with that food type
     * checked and its added flag taken from isEnable. For example, a selection of meal type 1 with
     * food type 2 keeps only a clone of meal type 1 on dates where it lists food type 2. Empty
     * dates are dropped and the rest are sorted.
     */
    public synchronized void applySelectedMeals() {

        // Without a selection, the raw response is left in place and shown unfiltered.
        if (menuDates == null || selectedMeals == null) return;

        List<MenuDateWiseModel> updatedMenuDates = new ArrayList<>();

        // mealTypeId -> MealRequestMealType
        Map<Integer, MealRequestMealType> selectedMealMap = new HashMap<>();
        // If two entries share a mealTypeId, the later one wins.
        for (MealRequestMealType selectedMeal : (List<MealRequestMealType>) selectedMeals) {
            selectedMealMap.put(selectedMeal.getMealTypeId(), selectedMeal);
        }

        for (MenuDateWiseModel menu : (List<MenuDateWiseModel>) menuDates) {

            // 🔹 HYBRID: Filter allowed days
            if ("HYBRID".equalsIgnoreCase(mealType)  && !allowedDayNumbers.isEmpty()) {
                // Reached only for a HYBRID booking with a non-empty day set; other bookings keep
                // every date.
                int dayNumber = getDayOfWeekNumber(menu.getMealDate());
                if (!allowedDayNumbers.contains(dayNumber)) {
                    continue;
                }
            }

            List<MealType> validMealTypes = new ArrayList<>();

            // Inside this loop, mealType names the menu's MealType, shadowing the field used in
            // the HYBRID check above.
            for (MealType mealType : menu.getMealTypes()) {

                //  Meal already requested → block
                if (Boolean.TRUE.equals(mealType.getIsRequested())) {
                    continue;
                }

                MealRequestMealType selected =
                        selectedMealMap.get(mealType.getMealTypeId());

                if (selected == null) continue;

                int foodTypeId = selected.getFoodTypeId();

                if (mealType.getFoodTypeDTOs() == null) continue;

                for (FoodTypeDTO ft : mealType.getFoodTypeDTOs()) {

                    // The boxed id is compared with an int, so it is unboxed and compared by
                    // value; only the first match is used.
                    if (ft != null &&
                            ft.getFoodTypeId() != null &&
                            ft.getFoodTypeId() == foodTypeId) {

                        // ✅ clone to avoid shared reference
                        MealType cloned = mealType.clone();
                        cloned.setCheckedFoodType(foodTypeId);
                        cloned.setAddedToReq(selected.getIsEnable());
                        validMealTypes.add(cloned);
                        menu.setMealRequest(menu.getMealDate(),
                                new MealRequestMealType(
                                        cloned.getMealTypeId(),
                                        selected.getIsEnable(),
                                        foodTypeId
                                ));
                        break;
                    }
                }
            }

            // A date whose meal types were all requested, unselected or missing the food type
            // disappears entirely, and the copy carries only the date and the kept meal types.
            if (Commonutils.isNotEmpty(validMealTypes)) {
                MenuDateWiseModel updatedMenu = new MenuDateWiseModel();
                updatedMenu.setMealDate(menu.getMealDate());
                updatedMenu.setMealTypes(validMealTypes);
                updatedMenuDates.add(updatedMenu);
            }
        }

        // 🔹 Sort by date
        updatedMenuDates.sort((o1, o2) -> MealBookingStep5Fragment.compareMenuDates(o1, o2));

        // The new list is not pushed to the adapter here; isSuccess does that with replaceItems.
        menuDates = updatedMenuDates;
    }

    /**
     * The adapter reports taps as a Pair of a status string and a MealType; any other payload is
     * ignored.
     */
    @Override
    public void sendObject(Object data) {
        if (data instanceof Pair<?, ?>) {
            Pair<?, ?> pair = (Pair<?, ?>) data;

            if (pair.first instanceof String && pair.second instanceof MealType) {
                String string = (String) pair.first;
                MealType mealTypeInfo = (MealType) pair.second;

                showFoodTypeDialog(requireActivity(), string, mealTypeInfo);
            }
        }
    }
    @Override
    public void isSuccess(
            int calling,
            boolean success,
            Object responseObject
    ) {
        Commonutils.dismissProgressDialogOnUi(progressDialog);

        // 168: menu date wise response
        if (calling == 168) {
            // For code 168 only the type of the response is checked; the success flag is not read.
            if (responseObject instanceof List) {
                menuDates = (List) responseObject;
                // With no adapter, the raw response is stored but neither filtered nor shown.
                if (mealAdapter != null) {
                    applySelectedMeals();
                    // Size is checked after filtering, so a menu whose meals were all filtered out
                    // shows the empty state.
                    if (menuDates.size() > 0){
                        mealRecyclerView.setVisibility(View.VISIBLE);
                        emptyStateText.setVisibility(View.GONE);
                        mealAdapter.replaceItems(menuDates);
                        mealRecyclerView.hideShimmerAdapter();
                    } else {
                        mealRecyclerView.setVisibility(View.GONE);
                        emptyStateText.setVisibility(View.VISIBLE);
                    }
                }


            }else {
                // Any non-list response is treated as a message and shown, with a fallback text
                // when it is empty.
                mealRecyclerView.setVisibility(View.GONE);
                emptyStateText.setVisibility(View.VISIBLE);
                Commonutils.showSnackbar(
                        requireContext(),
                        Commonutils.defaultIfEmpty(
                                responseObject.toString(),
                                "food menu details are not available to this date's"
                        )
                );
            }
        // 169: add meal request response
        } else if (calling == 169) {
            Commonutils.dismissProgressDialogOnUi(progressDialog);
            // The desk meal request flag is cleared whether or not the booking succeeded.
            PreferenceHelper.getInstance().setDeskMealRequest(false);
            // The dialog shows the response text, and its callback passes the success flag to
            // restartActivity.
            DialogUtils.getInstance().showConformationDialogWithListener(requireActivity(),getString(R.string.meal_request_status),responseObject.toString(), ConformationDialogFragment.DialogType.STATUS_DIALOG, data -> {
                restartActivity(success,data);
            });
        }
    }
    /**
     * On success the activity is finished and started again with its own intent, so the booking
     * flow begins fresh; on failure the user stays on this step.
     */
    private void restartActivity(boolean succ,Object data) {
        if (succ) {
            requireActivity().finish();
            startActivity(requireActivity().getIntent());
        }
    }
}
