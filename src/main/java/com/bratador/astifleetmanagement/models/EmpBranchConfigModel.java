/*
 * Maps one branch-level configuration entry from JSON through Gson: the owning company and branch,
 * two type codes, a numeric value, a from/to range kept as strings, an enable flag and a loosely
 * typed corresponding value. Every field uses a boxed type, so an absent key leaves null rather
 * than 0 or false, and callers must null-check each one before unboxing it.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmpBranchConfigModel {

	@SerializedName("BranchId")
	@Expose
	private Long branchId;
	@SerializedName("CompanyId")
	@Expose
	private Long companyId;
	@SerializedName("ConfigType")
	@Expose
	private Long configType;
	@SerializedName("ConfigValue")
	@Expose
	private Float configValue;
	@SerializedName("CorrespondingValue")
	@Expose
	private Object correspondingValue;
	@SerializedName("FromValue")
	@Expose
	private String fromValue;
	@SerializedName("Isenable")
	@Expose
	private Boolean isenable;
	@SerializedName("ToValue")
	@Expose
	private String toValue;
	@SerializedName("TypeOfConfig")
	@Expose
	private Long typeOfConfig;

	public Long getBranchId() {
		return branchId;
	}

	public void setBranchId(Long branchId) {
		this.branchId = branchId;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	public Long getConfigType() {
		return configType;
	}

	public void setConfigType(Long configType) {
		this.configType = configType;
	}

	public Float getConfigValue() {
		return configValue;
	}

	public void setConfigValue(Float configValue) {
		this.configValue = configValue;
	}

	public Object getCorrespondingValue() {
		return correspondingValue;
	}

	public void setCorrespondingValue(Object correspondingValue) {
		this.correspondingValue = correspondingValue;
	}

	public String getFromValue() {
		return fromValue;
	}

	public void setFromValue(String fromValue) {
		this.fromValue = fromValue;
	}

	public Boolean getIsenable() {
		return isenable;
	}

	public void setIsenable(Boolean isenable) {
		this.isenable = isenable;
	}

	public String getToValue() {
		return toValue;
	}

	public void setToValue(String toValue) {
		this.toValue = toValue;
	}

	public Long getTypeOfConfig() {
		return typeOfConfig;
	}

	public void setTypeOfConfig(Long typeOfConfig) {
		this.typeOfConfig = typeOfConfig;
	}

}
