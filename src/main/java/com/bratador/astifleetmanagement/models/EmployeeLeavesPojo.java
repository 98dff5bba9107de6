/*
 * Wraps a leaves response: a message, a success value and a list of EmployeeLeavesResObj entries,
 * each a request id with its leave dates. Success is a String, so callers compare text rather than
 * test a flag.
 */
package com.bratador.astifleetmanagement.models;

import java.util.List;

public class EmployeeLeavesPojo {
	private String Message;

	/**
	 * Has no initializer, so the list is null after the no-arg constructor until it is set.
	 */
	private List<EmployeeLeavesResObj> res_Obj ;

	private String Success;

	public String getMessage ()
	{
		return Message;
	}

	public void setMessage (String Message)
	{
		this.Message = Message;
	}

	public List<EmployeeLeavesResObj> getRes_Obj ()
	{
		return res_Obj;
	}

	public void setRes_Obj (List<EmployeeLeavesResObj> res_Obj)
	{
		this.res_Obj = res_Obj;
	}

	public String getSuccess ()
	{
		return Success;
	}

	public void setSuccess (String Success)
	{
		this.Success = Success;
	}



	/**
	 * @param message
	 * @param success
	 * @param res_Obj
	 */
	public EmployeeLeavesPojo(String message, String success,
							  List<EmployeeLeavesResObj> res_Obj) {
		// The arguments come in the order message, success, list, which differs from the field
		// order; the list is stored by reference, without copying.
		Message = message;
		Success = success;
		this.res_Obj = res_Obj;
	}

	/**
	 * An empty constructor that lets instances be created blank and filled through setters or a
	 * mapper.
	 */
	public EmployeeLeavesPojo()
	{

	}

}
