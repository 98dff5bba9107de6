/*
 * Collects a star rating and optional text for one meal in a bottom sheet and posts them through
 * MealPresenter. The meal type id and date come from the arguments, and submitting needs a
 * non-zero rating. The code-201 reply either marks the feedback as shown in PreferenceHelper and
 * closes the sheet, or leaves it open with the returned message. Whenever the sheet is dismissed,
 * a parent HomeFragment is told to reset its feedback flag.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.MealPresenter;

import java.util.HashMap;

public class MealFeedbackDialog extends BottomSheetDialogFragment implements BasicListener {

    Button submitButton;
    PreferenceHelper preferences;
    RatingBar ratingBar;
    EditText feedbackInput;
    MealPresenter mealPresenter;
    /**
     * Both come from the arguments as strings and are null when none were given; mealTypeId is
     * parsed to an int only after a successful reply.
     */
    String mealTypeId, mealDate;
    private TransparentProgressDialog progressDialog;
    String TAG= "MealFeedbackDialog";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_meal_feedback, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize presenter
        mealPresenter = new MealPresenter(this);

        // Find Views
        ratingBar = view.findViewById(R.id.ratingBar);
        feedbackInput = view.findViewById(R.id.feedbackInput);
        view.findViewById(R.id.cancelButton).setOnClickListener(this::onCancelClicked);
        submitButton = view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this::onSubmitClicked);

        // Read arguments
        Bundle args = getArguments();
        if (args != null) {
            mealTypeId = args.getString("mealTypeId");
            mealDate = args.getString("mealDate");
        }

        Log.d(TAG, "onViewCreated: "+mealTypeId+" "+mealDate);
        // Resize the dialog when the keyboard opens
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    private void onCancelClicked(View view) {
        dismiss();
    }
    private void onSubmitClicked(View view) {
        submitFeedback();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences= PreferenceHelper.getInstance();
    }

    /**
     * A rating of 0 means no star was chosen, so nothing is sent. Otherwise the rating goes as a
     * float, for example 3.5 if the bar allows half stars, and the progress dialog opens right
     * after the request is handed to the presenter.
     */
    private void submitFeedback() {
        float rating = ratingBar.getRating();
        if(rating==0){
            Commonutils.showToast(requireActivity(),"Please select rating");
            return;
        }
        HashMap<String,Object> stringMap=new  HashMap<>();
        stringMap.put("correspondingId",PreferenceHelper.getInstance().getEmployeeId());
        stringMap.put("correspondingOfficeId",PreferenceHelper.getInstance().getEmployeeOfficeLocationId());
        stringMap.put("mealDate",mealDate);
        stringMap.put("mealTypeId",mealTypeId);
        stringMap.put("ratting",rating);
        stringMap.put("feedbackMessage", Commonutils.defaultIfEmpty(feedbackInput.getText().toString(),""));
        mealPresenter.submitMealFeedback(stringMap);
        showProgress("Submitting feedback, please wait...");
    }
    public void hideProgress() {
        Commonutils.dismissProgress(progressDialog);
    }

    /**
     * Each call stores a new dialog in progressDialog, which is the one hideProgress closes.
     */
    public void showProgress(String message) {
        progressDialog=Commonutils.showProgressDialogAsync(getActivity(),message);
    }
    /**
     * getParentFragment is non-null only when this sheet was shown through a child fragment
     * manager, so the reset happens only when a HomeFragment opened it that way.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(getParentFragment() instanceof HomeFragment)
        ((HomeFragment) getParentFragment()).resetMealFeedbackFlag();
    }




    @Override
    public void isSuccess(
            int calling,
            boolean isSuccessful,
            Object model) {
        // Closes the progress dialog for every reply code; only 201 is acted on.
        hideProgress();
        // 201: meal feedback response
        if (calling== 201){
            if (isSuccessful){
                try {
                    // A mealTypeId that is not a number is only logged. The toast and dismiss
                    // still run, so the feedback is sent but not recorded as shown.
                    int mealTypeIdInt = Integer.parseInt(mealTypeId);
                    PreferenceHelper.getInstance().addFeedbackShown(mealDate, mealTypeIdInt);
                }
                catch (Exception e){
                    Log.e(TAG, "MealTypeId parse error: "+e.getMessage() );}
                Commonutils.showToast(requireActivity(),model.toString());
                dismiss();
            } else {
                // On failure the sheet stays open so the user can submit again.
                Commonutils.showToast(requireActivity(),model.toString());
            }
        }
    }
}
