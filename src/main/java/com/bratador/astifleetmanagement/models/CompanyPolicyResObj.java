/*
 * Carries one company policy record read from JSON through Gson: its id, name, summary and link,
 * and whether and when the user accepted it. Each field has both @Expose and @SerializedName, so
 * it is mapped even by a Gson instance built to skip fields that lack @Expose. Serializable lets
 * the whole record pass through Java serialization.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing fields makes previously serialized bytes unreadable.
 */
public class CompanyPolicyResObj implements Serializable {

	@Expose
	@SerializedName("IsAccepted")
	private boolean isAccepted;
	@Expose
	@SerializedName("AcceptedDatetime")
	private String acceptedDatetime;
	/**
	 * The id is a String here, while most of the other models use numeric ids.
	 */
	@Expose
	@SerializedName("PolicyId")
	private String policyId;
	@Expose
	@SerializedName("PolicyName")
	private String policyName;
	@Expose
	@SerializedName("PolicySummary")
	private String policySummary;
	@Expose
	@SerializedName("PolicyURL")
	private String policyURL;

	public String getAcceptedDatetime() {
		return acceptedDatetime;
	}

	public String getPolicyId() {
		return policyId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public String getPolicySummary() {
		return policySummary;
	}

	public String getPolicyURL() {
		return policyURL;
	}

	public boolean isAccepted() {
		return isAccepted;
	}

	public void setAccepted(boolean isAccepted) {
		this.isAccepted = isAccepted;
	}

	public void setAcceptedDatetime(String acceptedDatetime) {
		this.acceptedDatetime = acceptedDatetime;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public void setPolicySummary(String policySummary) {
		this.policySummary = policySummary;
	}

	public void setPolicyURL(String policyURL) {
		this.policyURL = policyURL;
	}

}
