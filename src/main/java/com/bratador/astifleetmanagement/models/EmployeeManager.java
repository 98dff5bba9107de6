/*
 * Describes an employee's reporting manager, read from JSON through Gson: a display name, a
 * numeric id and a manager code. The annotations map the fields from ReportToName, ReportToID and
 * ManagerCode. Serializable allows Java serialization.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeManager implements Serializable{

	@Expose
	@SerializedName("ReportToName")
	private String reportToName;
	@Expose
	@SerializedName("ReportToID")
	private int reportToId;
	@Expose
	@SerializedName("ManagerCode")
	private String managerCode;

	public String getManagerCode() {
		return managerCode;
	}

	public int getReportToId() {
		return reportToId;
	}

	public String getReportToName() {
		return reportToName;
	}

	public void setManagerCode(String managerCode) {
		this.managerCode = managerCode;
	}

	public void setReportToId(int reportToId) {
		this.reportToId = reportToId;
	}

	public void setReportToName(String reportToName) {
		this.reportToName = reportToName;
	}

}
