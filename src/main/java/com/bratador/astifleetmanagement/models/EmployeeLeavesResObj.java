/*
 * Groups the leave dates of one request under its request id, each date being an
 * EmployeeLeavesdate.
 */
package com.bratador.astifleetmanagement.models;

import java.util.List;

public class EmployeeLeavesResObj {
	private String RequestId;

	/**
	 * Lower-case, unlike RequestId, so a name-based mapper matches only the key leaveDate spelled
	 * exactly this way.
	 */
	private List<EmployeeLeavesdate> leaveDate ;

	public List<EmployeeLeavesdate> getLeaveDate ()
	{
		return leaveDate;
	}

	public void setLeaveDate (List<EmployeeLeavesdate> leaveDate )
	{
		this.leaveDate = leaveDate;
	}

	public String getRequestId ()
	{
		return RequestId;
	}

	public void setRequestId (String RequestId)
	{
		this.RequestId = RequestId;
	}


	/**
	 * @param requestId
	 * @param leaveDate
	 */
	public EmployeeLeavesResObj(String requestId,
								List<EmployeeLeavesdate> leaveDate) {
		// Stores the caller's list by reference, so later changes to that list show up here.
		RequestId = requestId;
		this.leaveDate = leaveDate;
	}

	/**
	 * Leaves both fields null.
	 */
	public EmployeeLeavesResObj()
	{

	}

}
