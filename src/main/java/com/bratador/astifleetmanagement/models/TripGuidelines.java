/*
 * One guideline question with its acceptance state, mapped to and from JSON by Gson through the
 * keys in each @SerializedName. isAccepted is reached through two getter names and two setter
 * names that all touch the same field, and isChecked carries a separate boolean.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripGuidelines implements Serializable {
    @SerializedName("QuestionId")
    @Expose
    private String questionId;
    @SerializedName("QuestionnaireText")
    @Expose
    private String questionnaireText;
    @SerializedName("IsAccepted")
    @Expose
    private Boolean isAccepted;
    /**
     * acceptedBy and acceptedOn are not set by the constructor; they stay null unless filled from
     * JSON or through their setters.
     */
    @SerializedName("AcceptedBy")
    @Expose
    private String acceptedBy;
    @SerializedName("AcceptedOn")
    @Expose
    private String acceptedOn;
    /**
     * Primitive and package-private: an absent key gives false rather than null, and classes in
     * this package can write it directly.
     */
    @SerializedName("isChecked")
    @Expose
    boolean isChecked;

    /**
     * Fixed identifier for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -8680308790962616720L;

    public TripGuidelines(String questionId, String questionnaireText, Boolean isAccepted, boolean isChecked) {
        this.questionId = questionId;
        this.questionnaireText = questionnaireText;
        this.isAccepted = isAccepted;
        this.isChecked = isChecked;
    }

    public Boolean getAccepted() {
        return isAccepted;
    }


    public String getAcceptedBy() {
        return acceptedBy;
    }


    public String getAcceptedOn() {
        return acceptedOn;
    }


    /**
     * Reads the same field as getAccepted; null means the key was absent or a null was stored.
     */
    public Boolean getIsAccepted() {
        return isAccepted;
    }


    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionnaireText() {
        return questionnaireText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAccepted(Boolean accepted) {
        isAccepted = accepted;
    }

    public void setAcceptedBy(String acceptedBy) {
        this.acceptedBy = acceptedBy;
    }

    public void setAcceptedOn(String acceptedOn) {
        this.acceptedOn = acceptedOn;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIsAccepted(Boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionnaireText(String questionnaireText) {
        this.questionnaireText = questionnaireText;
    }
}
