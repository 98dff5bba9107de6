/*
 * Implements the first step of a meal booking flow, in which the user picks a branch, an office
 * within it, and a start and end date. The branch list is requested when the view is created and
 * arrives in isSuccess under request code 53. Choosing a branch requests its offices, which arrive
 * under code 202, and choosing an office requests that office's meal configuration. Every change
 * of selection runs updateValidation again, which tells the parent fragment whether the step is
 * complete. getStep1Data packs the choices into a Bundle and keeps it in an activity-scoped
 * MealBookingViewModel, from which onViewCreated restores them, so onCreate must set up viewModel
 * before onViewCreated reads it.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.interfaces.MealStepValidationListener;
import com.bratador.astifleetmanagement.models.BranchPojo;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.models.meal.BranchWiseOfficeDetailsModel;
import com.bratador.astifleetmanagement.models.meal.MealBookingViewModel;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;
import com.bratador.astifleetmanagement.view.dialogutils.DialogUtils;
import com.bratador.astifleetmanagement.view.timeutils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MealBookingStep1Fragment extends Fragment implements BasicListener, View.OnClickListener {
    /**
     * Starts empty so the bounds check in the branch spinner's listener works before any branches
     * have loaded.
     */
    private List branchList = new ArrayList();
    private List officeDetailsList;
    TextView startDateView;
    TextView endDateView;

    //Data
    String branchId;
    /**
     * Boxed so that null can mean no office is chosen; updateValidation and getStep1Data both
     * treat null as incomplete.
     */
    Long officeId ;
    /**
     * Display format for the date fields: two-digit day, a comma, the full English month name and
     * a four-digit year; onDateChosen converts picker results into this same form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd, MMMM yyyy", Locale.ENGLISH);
    Date startDate, endDate;

    TransparentProgressDialog progressDialog;
    SmartMaterialSpinner branchSpinner;
    SmartMaterialSpinner officeSpinner;

    MealPresenter presenter;
    MealStepValidationListener validationListener;
    /**
     * Set true when an office is picked and false when the branch changes.
     */
    private boolean officeSelected = false;
    MealBookingViewModel viewModel;

    /** The listener is set only when the parent fragment implements it */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof MealStepValidationListener) {
            validationListener = (MealStepValidationListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.I1, container, false);

        presenter = new MealPresenter(this);

        // The branch stored in preferences is the default choice; populateBranches preselects it
        // once the list arrives.
        branchId = PreferenceHelper.getInstance().getBranchId();
        // The dialog is dismissed in isSuccess when the branch list, or any other response, comes
        // back.
        progressDialog = Commonutils.showProgressDialogNow(
                (FragmentActivity) getContext(),
                "Please Wait..",
                false);
        presenter.getAllBranches();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        branchSpinner = view.findViewById(R.id.F5);
        officeSpinner = view.findViewById(R.id.id);

        startDateView = view.findViewById(R.id.Bg);
        endDateView = view.findViewById(R.id.w9);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        // Both dates default to TimeUtils.getCorrectedDate, so a fresh step starts with the same
        // start and end date.
        startDate = TimeUtils.getCorrectedDate();
        endDate = TimeUtils.getCorrectedDate();

        startDateView.setText(dateFormat.format(startDate));
        endDateView.setText(dateFormat.format(endDate));

        if (validationListener != null) {
            // Reports the step as incomplete until a branch and an office are known.
            validationListener.onMealStepValidated(false);
        }

        // Saved data from an earlier getStep1Data call replaces the defaults; viewModel is
        // non-null here because onCreate runs before onViewCreated.
        if(viewModel.step1Data!=null)
        {
            branchId = viewModel.step1Data.getString("branchId");
            officeId = viewModel.step1Data.getLong("officeId");
            startDateView.setText(viewModel.step1Data.getString("startDate"));
            endDateView.setText(viewModel.step1Data.getString("endDate"));
            updateValidation();
        }
        branchSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                        if (pos >= 0 && pos < branchList.size()) {
                            BranchPojo branchPojo =
                                    (BranchPojo) branchList.get(pos);
                            String newBranchId = branchPojo.getBranchId();
                            // Switching to a different branch clears the office, so an office from
                            // the old branch cannot stay selected; reselecting the same branch
                            // keeps it, but offices are requested again in both cases.
                            if (!newBranchId.equals(branchId)) {
                                officeId = null;
                                officeSelected = false;
                            }
                            branchId = newBranchId;
                            presenter.getBranchOfficeLocations(branchId);
                            updateValidation();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });

        officeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

                        // Positions outside the loaded office list are ignored.
                        if (pos >= 0 && pos < officeDetailsList.size()) {
                            BranchWiseOfficeDetailsModel details = (BranchWiseOfficeDetailsModel)
                                    officeDetailsList.get(pos);

                            officeId = details.getOfficeId();
                            // officeId becomes a String by concatenation, so 15 is sent as "15".
                            presenter.getOfficeMealConfiguration(branchId, "" + officeId);

                            officeSelected = true;
                            // Revalidate step after office selection
                            updateValidation();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
    }

    @Override
    public void isSuccess(int requestCode, boolean status, Object data) {

        Commonutils.dismissProgress(progressDialog);

        // Request code 53 carries the branch list and 202 the office list; a failed status leaves
        // the current list in place, and any other code only dismisses the progress dialog.
        if (requestCode == 53) {
            if (status) {
                branchList = (List) data;
                populateBranches(branchList);
            }
        }

        if (requestCode == 202) {
            if (status) {
                officeDetailsList = (List) data;
                populateOffices(officeDetailsList);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so step1Data outlives this fragment and is shared with every
        // fragment that gets the model from the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(MealBookingViewModel.class);

    }
    private void populateBranches(List list) {
        if (list != null) {

            List<String> sList = new ArrayList<>();
            // Offices for the preselected branch are requested at once, without waiting for the
            // spinner's selection callback.
            if(branchId!=null)
                presenter.getBranchOfficeLocations(branchId);
            int selectedPos = -1;

            for (int i = 0; i < list.size(); i++) {
                BranchPojo branchPojo = (BranchPojo) list.get(i);
                sList.add(branchPojo.getBranchName());

                // When the saved branchId matches the third branch, selectedPos becomes 2 and that
                // row is selected; with no match the spinner gets no selection.
                if (branchPojo.getBranchId().equals(branchId)) {
                    selectedPos = i;
                }
            }

            ArrayAdapter adapter =
                    new ArrayAdapter(
                            getActivity(),
                            R.layout.r3,
                            sList);

            branchSpinner.setAdapter(adapter);

            if (selectedPos != -1) {
                branchSpinner.setSelection(selectedPos);
            }
        }
        // post defers validation until the work already queued on the main thread has run, and it
        // is called even when the list was null.
        branchSpinner.post(this::onBranchLayoutReady);
    }
    private void onBranchLayoutReady() {
        updateValidation();
    }

    private void populateOffices(List list) {
            if (list != null) {
                List<String> sList = new ArrayList<>();
                int position = -1;

                for (int i = 0; i < list.size(); i++) {
                    BranchWiseOfficeDetailsModel officeDetails =
                            (BranchWiseOfficeDetailsModel) list.get(i);
                    sList.add(officeDetails.getOfficeName());

                    // A saved officeId, such as one restored from the view model, selects its
                    // matching row.
                    if (officeId != null && officeId.equals(officeDetails.getOfficeId())) {
                        position = i;
                    }
                }
                ArrayAdapter adapter =
                        new ArrayAdapter(
                                getActivity(),
                                R.layout.r3,
                                sList);
                officeSpinner.setAdapter(adapter);
                // Without a match the first row is shown as selected, but officeId is set only
                // when the spinner listener reports a selection.
                if (position!= -1)
                    officeSpinner.setSelection(position, false);
                else
                    officeSpinner.setSelection(0, false);
            }

        officeSpinner.post(this::onOfficeLayoutReady);
    }
    private void onOfficeLayoutReady() {
        updateValidation();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.Bg)
            showDatePicker(true);
        else if (view.getId() == R.id.w9)
            showDatePicker(false);
        // Validation runs as soon as the picker opens, using the date texts as they are at that
        // moment.
        updateValidation();
    }
    private void showDatePicker(boolean isStartDate) {
        // The picker opens on the current text of the chosen field and receives dateLimitMillis as
        // its limit value.
        DialogUtils.getInstance().showDatePicker(getContext(), object -> {
            onDateChosen(isStartDate, object);
        },
                (isStartDate == true?startDateView: endDateView).getText().toString(),
                dateLimitMillis);
    }
    long dateLimitMillis = 0;
    /**
     * Only String results are used: the text is parsed as an unpadded, dash-separated
     * day-month-year and reformatted to the display pattern, and a parse failure is printed and
     * leaves the field unchanged.
     */
    private void onDateChosen(boolean isStartDate, Object object) {
        if (object instanceof String) {
            String date = object.toString();
            try {
                SimpleDateFormat outPutFormat = new SimpleDateFormat("d-M-yyyy", Locale.ENGLISH);
                SimpleDateFormat formatter =
                        new SimpleDateFormat("dd, MMMM yyyy", Locale.ENGLISH);

                Date d = outPutFormat.parse(date);
                date = formatter.format(d);
                if (isStartDate) {
                    startDateView.setText(date);
                } else {
                    endDateView.setText(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void updateValidation() {

        // The step counts as complete only when a branch and an office are set and both date texts
        // are non-empty.
        boolean step1Valid =
                        branchId != null &&
                        officeId != null &&
                        startDateView.getText() != null &&
                        endDateView.getText() != null &&
                        !startDateView.getText().toString().isEmpty() &&
                        !endDateView.getText().toString().isEmpty();

        if (validationListener != null) {
            validationListener.onMealStepValidated(step1Valid);
        }
    }
    /**
     * Returns null and marks the spinner with an error when the branch or office is missing,
     * checking the branch first; otherwise the Bundle uses the same keys that onViewCreated reads
     * back.
     */
    public Bundle getStep1Data() {
        if (branchId == null) {
            branchSpinner.setErrorText("Select Branch");
            return null;
        }
        if (officeId == null) {
            officeSpinner.setErrorText("Select Office");
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("branchId", branchId);
        // Unboxing officeId here cannot fail, because the null check above has already returned
        // for a missing office.
        bundle.putLong("officeId", officeId);
        bundle.putString("startDate", startDateView.getText().toString());
        bundle.putString("endDate", endDateView.getText().toString());
        viewModel.step1Data = bundle;

        return bundle;
    }
}
