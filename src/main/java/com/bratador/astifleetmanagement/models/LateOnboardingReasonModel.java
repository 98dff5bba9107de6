/*
 * Holds one branch and template pairing in four nullable fields that Gson maps from capitalised
 * JSON keys; the constructor fills only the template pair, and the setters fill the rest.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LateOnboardingReasonModel {

    @SerializedName("BranchId")
    @Expose
    private Long branchId;

    @SerializedName("BranchName")
    @Expose
    private String branchName;

    @SerializedName("TemplateId")
    @Expose
    private Long templateId;
    @SerializedName("TemplateName")
    @Expose
    private String templateName;

    /**
     * The int id is widened and boxed, so 7 becomes 7L; branchId and branchName stay null until
     * their setters are called.
     */
    public LateOnboardingReasonModel(int id, String templateName) {
        this.templateId = (long) id;
        this.templateName = templateName;
    }


    public Long getBranchId() {
        return branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }


    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
