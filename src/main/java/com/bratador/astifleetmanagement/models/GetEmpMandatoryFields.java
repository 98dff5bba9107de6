/*
 * Gson model for one mandatory-field configuration row: branch and company ids, a config name and
 * type, an enable flag, a page type and a page id. Each field is read from the JSON key named in
 * its SerializedName. Every field is boxed, so a key missing from the payload leaves null rather
 * than 0 or false. Callers unboxing getIsEnable or the Integer getters must handle that null.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetEmpMandatoryFields {
    @SerializedName("BranchId")
    @Expose
    private Integer branchId;
    @SerializedName("CompanyId")
    @Expose
    private Integer companyId;
    @SerializedName("ConfigName")
    @Expose
    private String configName;
    @SerializedName("ConfigType")
    @Expose
    private Integer configType;
    @SerializedName("IsEnable")
    @Expose
    private Boolean isEnable;
    /**
     * The annotation must keep the key spelled exactly MandadoryPageType, because Gson binds only
     * a matching key.
     */
    @SerializedName("MandadoryPageType")
    @Expose
    private Integer mandadoryPageType;
    @SerializedName("PageId")
    @Expose
    private Integer pageId;

    public Integer getBranchId() {
        return branchId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getConfigName() {
        return configName;
    }

    public Integer getConfigType() {
        return configType;
    }

    public Boolean getIsEnable() {
        return isEnable;
    }

    public Integer getMandadoryPageType() {
        return mandadoryPageType;
    }

    public Integer getPageId() {
        return pageId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public void setConfigType(Integer configType) {
        this.configType = configType;
    }

    public void setIsEnable(Boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setMandadoryPageType(Integer mandadoryPageType) {
        this.mandadoryPageType = mandadoryPageType;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }


}
