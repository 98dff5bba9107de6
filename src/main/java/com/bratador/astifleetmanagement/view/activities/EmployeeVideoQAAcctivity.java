/*
 * Runs a multiple-choice quiz. EmpVideoQaPresentor loads the questions, EmployeeVideoQaAdapter
 * shows them one at a time and records one chosen option per question, and the activity handles
 * navigation, submission and scoring. Presenter replies arrive in isSuccess and are told apart by
 * request code: a question list fills the adapter, and a successful submit switches the adapter to
 * review mode and shows the score. The submit button's label holds the state. "Submit" sends the
 * answers, "Finish" closes the screen, and retakeTest sets the label back to "Submit".
 */
package com.bratador.astifleetmanagement.view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.EmpVideoQAModel;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.others.utils.TransparentProgressDialog;
import com.bratador.astifleetmanagement.presenters.EmpVideoQaPresentor;
import com.bratador.astifleetmanagement.view.adapters.EmployeeVideoQaAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class EmployeeVideoQAAcctivity extends BaseActivity implements BasicListener {

    /**
     * isSuccess acts only on these two codes; a reply with any other code only closes the progress
     * dialog.
     */
    private static final int GET_QUESTION_ANSWER_EMP = 196;
    private static final int EMP_SUBMIT_ANSWER = 197;
    private static final Log log= LogFactory.getLog(EmployeeVideoQAAcctivity.class);
    EmployeeVideoQaAdapter employeeVideoQaAdapter;
    RecyclerView questionRecycleView;
    AppCompatButton submitBtn ,previousBtn,nextBtn, retakeBtn;
    AppCompatTextView txtMarks,titleTv,txtQuestionCounter;
    EmpVideoQaPresentor empVideoQaPresentor;
    /**
     * Starts empty and is replaced by the loaded list. showMarks walks this list to compute the
     * score.
     */
    List<EmpVideoQAModel>empVideoQAModelList=new ArrayList<>();
    private TransparentProgressDialog progressDialog;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_employee_video_qa;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv=findViewById(R.id.toolbar_title);
        titleTv.setText("Test Your Knowledge");
        AppCompatImageView mBack_AppCompatImageView =findViewById(R.id.back_button);
        mBack_AppCompatImageView.setOnClickListener(v ->
                backPressed());

        submitBtn = findViewById(R.id.qa_submit_button);
        previousBtn = findViewById(R.id.previous_button);
        nextBtn = findViewById(R.id.next_button);
        questionRecycleView = findViewById(R.id.question_recycler_view);
        txtMarks = findViewById(R.id.marks_text);
        txtQuestionCounter = findViewById(R.id.question_counter_text);
        retakeBtn = findViewById(R.id.retake_button);
        retakeBtn.setVisibility(View.GONE);


        // Starts the question request and shows the loading dialog; isSuccess closes it when the
        // reply arrives.
        loadData(); // call API

        employeeVideoQaAdapter = new EmployeeVideoQaAdapter(empVideoQAModelList);
        questionRecycleView.setLayoutManager(new LinearLayoutManager(this));
        questionRecycleView.setAdapter(employeeVideoQaAdapter);
        submitBtn.setOnClickListener(v -> submitAnswer());

        previousBtn.setOnClickListener(v -> {
            employeeVideoQaAdapter.previousQuestion();
            updateNavButtons();
        });

        nextBtn.setOnClickListener(v -> {
            employeeVideoQaAdapter.nextQuestion();
            updateNavButtons();
        });

        retakeBtn.setOnClickListener(v -> {
            retakeTest();
        });


    }

    private void retakeTest() {
        // Returns the UI to its pre-submit state. Setting the label back to "Submit" makes
        // submitAnswer send again, the review-only views are hidden, and navigation is rebuilt
        // from the adapter's index.
        employeeVideoQaAdapter.reset();    // Reset adapter state
        titleTv.setText("Test Your Knowledge");
        submitBtn.setText("Submit");       // Change button text back
        retakeBtn.setVisibility(View.GONE);
        txtMarks.setVisibility(View.GONE);
        txtQuestionCounter.setVisibility(View.VISIBLE);
        previousBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.VISIBLE);
        questionRecycleView.scrollToPosition(0); // reset recyclerview
        updateNavButtons();          // refresh buttons
    }

    private void showMarks() {
        // A question counts as correct when the chosen option id equals the id of an option
        // flagged as the answer. Example: 5 questions with 3 matching choices shows "Marks : 3/5".
        // An unanswered question has a null selection and never matches.
        int total = employeeVideoQaAdapter.getItemCount();
        int scored = 0;

        for (EmpVideoQAModel question : empVideoQAModelList) {
            Long questionId = question.getQuestionId();
            Long selectedOptionId = employeeVideoQaAdapter.getSelectedAnswers().get(questionId);

            for (EmpVideoQAModel.QuestionOptionsDTO option : question.getQuestionOptionsDTO()) {
                // Boolean.TRUE.equals treats a null answer flag as false.
                if (Boolean.TRUE.equals(option.getIsAnswer()) &&
                        option.getOptionId().equals(selectedOptionId)) {
                    scored++;
                    break;
                }
            }
        }

        txtMarks.setText("Marks : " + scored + "/" + total);
        txtMarks.setVisibility(View.VISIBLE);
    }

    private void updateNavButtons() {
        // The index is zero-based. With 4 questions, index 0 hides Previous, and index 3 hides
        // Next and shows Submit, so Submit appears only on the last question.
        int current = employeeVideoQaAdapter.getCurrentIndex();
        int total = employeeVideoQaAdapter.getQuestionCount();

        // Question counter
        txtQuestionCounter.setText("Question " + (current + 1) + " of " + total);

        previousBtn.setVisibility(current == 0 ? View.GONE : View.VISIBLE);
        nextBtn.setVisibility(current == total - 1 ? View.GONE : View.VISIBLE);
        submitBtn.setVisibility(current == total - 1 ? View.VISIBLE : View.GONE);
    }


    /**
     * The request is sent before the dialog is shown; hideProgress in isSuccess closes it.
     */
    void loadData() {
        empVideoQaPresentor = new EmpVideoQaPresentor(this, this);
        empVideoQaPresentor.fetchQuestions();
        showProgress("Loading questions, please wait...");
    }

    @Override
    public void isSuccess(int serviceCode, boolean isSuccess, Object responseObjects) {
        // The dialog is closed for every reply, whatever the code or outcome.
        hideProgress();

        if (serviceCode == GET_QUESTION_ANSWER_EMP) {
            if (isSuccess) {
                List<EmpVideoQAModel> questionAnswer = (List<EmpVideoQAModel>) responseObjects;
                // A null or empty list leaves the screen unchanged and shows no message.
                if (questionAnswer != null && !questionAnswer.isEmpty()) {
                    // The reference is swapped so showMarks scores the same questions the adapter
                    // holds.
                    empVideoQAModelList = questionAnswer;
                    employeeVideoQaAdapter.setQuestions(questionAnswer);
                    updateNavButtons();
                }
            } else {
                Commonutils.showToast(this, responseObjects.toString());
            }
        }

        if (serviceCode == EMP_SUBMIT_ANSWER) {
            if (isSuccess) {
                // Review mode plus the "Finish" label make the next press of the button close the
                // screen instead of sending again.
                employeeVideoQaAdapter.setReviewMode(true);
                showMarks();
                submitBtn.setText("Finish");
                titleTv.setText("View Answer.!");
                retakeBtn.setVisibility(View.VISIBLE);
                previousBtn.setVisibility(View.GONE);

                nextBtn.setVisibility(View.GONE);

                txtQuestionCounter.setVisibility(View.GONE);
                Commonutils.showToast(this, responseObjects.toString());
            } else {
                Commonutils.showToast(this, responseObjects.toString());
            }
        }
    }

    public void submitAnswer() {
        String btnText = submitBtn.getText().toString();

        // The label decides the action, so the texts set in isSuccess and retakeTest must stay
        // "Submit" and "Finish"; case is ignored.
        if(btnText.equalsIgnoreCase("Submit")) {
            Map<Long,Long> selected = employeeVideoQaAdapter.getSelectedAnswers();
            int total = employeeVideoQaAdapter.getQuestionCount();

            // The map holds one entry per answered question id, so fewer entries than questions
            // means at least one question is unanswered.
            if (selected.size() < total) {
                Toast.makeText(this, "Please answer all questions before submitting.", Toast.LENGTH_SHORT).show();
                return;
            }

            JSONArray jsonArray = new JSONArray();
            // Builds one object per answer, each with the stored employee id plus the question and
            // option ids. An entry that fails to build is skipped and not sent.
            for (Map.Entry<Long, Long> entry : selected.entrySet()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("EmployeeId", PreferenceHelper.getInstance().getEmployeeId());
                    object.put("QuestionId", entry.getKey());
                    object.put("OptionId", entry.getValue());

                    jsonArray.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            empVideoQaPresentor.submitAnswers(jsonArray);
            showProgress("Submitting your answers, please wait...");
        } else if(btnText.equalsIgnoreCase("Finish")) {
            finish();
        }

    }


    @Override
    public void backPressed() {
        // Back only closes the screen; the chosen answers are not kept.
        finish();

    }

    public void showProgress(String message) {
        progressDialog = Commonutils.showProgressDialogAsync(this, message);
    }

    public void hideProgress() {
        Commonutils.dismissProgress(progressDialog);
    }


}
