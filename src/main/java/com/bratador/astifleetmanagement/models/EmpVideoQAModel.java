/*
 * Maps one quiz question from JSON through Gson: its id, its text and a list of answer options.
 * Each option carries an id, a description and a flag that marks it as the answer. The option list
 * stays null until it is decoded or set.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Model for Questions and options
 */
public class EmpVideoQAModel {

@SerializedName("QuestionId")
@Expose
private Long questionId;
@SerializedName("QuestionName")
@Expose
private String questionName;
@SerializedName("QuestionOptionsDTO")
@Expose
private List<QuestionOptionsDTO> questionOptionsDTO = null;

public Long getQuestionId() {
return questionId;
}

public void setQuestionId(Long questionId) {
this.questionId = questionId;
}

public String getQuestionName() {
return questionName;
}

public void setQuestionName(String questionName) {
this.questionName = questionName;
}

public List<QuestionOptionsDTO> getQuestionOptionsDTO() {
return questionOptionsDTO;
}

public void setQuestionOptionsDTO(List<QuestionOptionsDTO> questionOptionsDTO) {
this.questionOptionsDTO = questionOptionsDTO;
}

/**
 * A non-static inner class, so code that builds an option needs an enclosing instance, as in
 * question.new QuestionOptionsDTO().
 */
public class QuestionOptionsDTO {

@SerializedName("IsAnswer")
@Expose
private Boolean isAnswer;

    public Boolean getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(Boolean mIsAnswer) {
        this.isAnswer = mIsAnswer;
    }

    public String getOptionDesc() {
        return optionDesc;
    }

    public void setOptionDesc(String mOptionDesc) {
        this.optionDesc = mOptionDesc;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long mOptionId) {
        this.optionId = mOptionId;
    }

    /**
     * Declaring these fields after the accessors has no effect on the mapping, which comes from
     * the annotations.
     */
    @SerializedName("OptionDesc")
    @Expose
private String optionDesc;
@SerializedName("OptionId")
@Expose
private Long optionId;


}

}
