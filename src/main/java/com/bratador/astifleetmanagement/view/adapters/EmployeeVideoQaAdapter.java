/*
 * Runs a multiple-choice quiz over a list of questions. In answer mode the list has a single item
 * that shows the question at `currentIndex`. `nextQuestion` and `previousQuestion` move that
 * index, and tapping an option records it per question and redraws the item. Review mode lists
 * every question at once, disables taps, colours the correct option green and a wrong chosen
 * option red. The option rows are built in code on every bind, and the selection map is exposed so
 * the caller can score the answers.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.EmpVideoQAModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployeeVideoQaAdapter extends RecyclerView.Adapter<EmployeeVideoQaAdapter.ViewHolder> {

    private final List<EmpVideoQAModel> questions;
    /**
     * Maps each question ID to its chosen option ID, one answer per question. Picking again
     * overwrites the earlier choice.
     */
    private final Map<Long, Long> selectedAnswers = new HashMap<>();
    private boolean reviewMode = false;
    private int currentIndex = 0;

    public EmployeeVideoQaAdapter(List<EmpVideoQAModel> questions) {
        this.questions = questions;
    }

    @Override
    public int getItemCount() {
        // Answer mode always shows one item, or none when there are no questions.
        return reviewMode ? questions.size() : (questions.isEmpty() ? 0 : 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.h1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (questions.isEmpty()) return;

        // In answer mode the only position is 0, so the question comes from `currentIndex`. For
        // example, `currentIndex` 2 shows the third question, numbered "3.".
        int displayIndex = reviewMode ? position : currentIndex;
        EmpVideoQAModel question = questions.get(displayIndex);
        holder.questionText.setText((displayIndex + 1) + ". " + question.getQuestionName());

        // Recycled holders still contain the previous option views, so the container is emptied
        // before the options are rebuilt.
        holder.optionsContainer.removeAllViews();
        Long selectedOptionId = selectedAnswers.get(question.getQuestionId());

        // The first option flagged as the answer is taken as correct. If none is flagged, this
        // stays null and no option turns green in review mode.
        Long correctOptionId = null;
        for (EmpVideoQAModel.QuestionOptionsDTO opt : question.getQuestionOptionsDTO())
            if (Boolean.TRUE.equals(opt.getIsAnswer())) {
                correctOptionId = opt.getOptionId();
                break;
            }

        for (int i = 0; i < question.getQuestionOptionsDTO().size(); i++) {
            EmpVideoQAModel.QuestionOptionsDTO option = question.getQuestionOptionsDTO().get(i);

            CardView optionCard = new CardView(holder.itemView.getContext());
            optionCard.setCardElevation(6f);
            optionCard.setRadius(12f);
            optionCard.setUseCompatPadding(true);
            // Margins and padding below are raw pixel values, while `setTextSize(14)` is read as
            // scaled pixels.
            optionCard.setCardBackgroundColor(0xFFFFFFFF);

            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            cardParams.setMargins(0, 0, 0, 16);
            optionCard.setLayoutParams(cardParams);

            TextView optionText = new TextView(holder.itemView.getContext());
            optionText.setText((i + 1) + ". " + option.getOptionDesc());
            optionText.setPadding(32, 24, 32, 24);
            optionText.setTextSize(14);
            optionText.setTextColor(0xFF000000);
            optionText.setClickable(true);
            optionText.setFocusable(true);
            optionText.setBackgroundResource(R.drawable.G0);

            // The selected option's background drawable is replaced by a solid highlight colour.
            // This happens in both modes, so review mode still marks the user's choice.
            if (selectedOptionId != null && selectedOptionId.equals(option.getOptionId())) {
                optionText.setBackgroundColor(Color.parseColor("#D3E3FC"));
            }

            if (reviewMode) {
                optionText.setClickable(false);
                // Green for the correct option takes precedence. Red is used only when the chosen
                // option is not the correct one, and other options stay black.
                if (option.getOptionId().equals(correctOptionId)) {
                    optionText.setTextColor(Color.parseColor("#2E7D32"));
                } else if (selectedOptionId != null && selectedOptionId.equals(option.getOptionId())) {
                    optionText.setTextColor(Color.parseColor("#C62828"));
                }
            } else {
                // Options are clickable only in answer mode.
                optionText.setOnClickListener(v -> onOptionSelected(question, option, position,v));
            }

            optionCard.addView(optionText);
            holder.optionsContainer.addView(optionCard);
        }
    }

    private void onOptionSelected(EmpVideoQAModel question, EmpVideoQAModel.QuestionOptionsDTO option, int position, View view) {
        // Storing the choice and calling `notifyItemChanged` rebinds the item, so the highlight
        // moves to the new option.
        selectedAnswers.put(question.getQuestionId(), option.getOptionId());
        notifyItemChanged(position);
    }

    /**
     * Returns the adapter to a fresh quiz: no answers, first question, answer mode.
     */
    public void reset() {
        selectedAnswers.clear();
        currentIndex = 0;
        reviewMode = false;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        LinearLayout optionsContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.Zi);
            optionsContainer = itemView.findViewById(R.id.qb);
        }
    }

    /**
     * The new questions are copied into the list given at construction, so that list must accept
     * `clear` and `addAll`. Recorded answers are kept, keyed by question ID.
     */
    public synchronized void setQuestions(List<EmpVideoQAModel> newQuestions) {
        questions.clear();
        questions.addAll(newQuestions);
        currentIndex = 0;
        notifyDataSetChanged();
    }

    public void setReviewMode(boolean review) {
        this.reviewMode = review;
        notifyDataSetChanged();
    }

    public void nextQuestion() {
        // The index stays within 0 to size-1. With one question or none, the upper bound stops any
        // move, and both methods do nothing in review mode.
        if (!reviewMode && currentIndex < questions.size() - 1) {
            currentIndex++;
            notifyDataSetChanged();
        }
    }

    public void previousQuestion() {
        if (!reviewMode && currentIndex > 0) {
            currentIndex--;
            notifyDataSetChanged();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the live map and not a copy, so later selections and `reset` also change what the
     * caller holds.
     */
    public Map<Long, Long> getSelectedAnswers() {
        return selectedAnswers;
    }

    public int getQuestionCount() {
        return questions.size();
    }
}
