/*
 * Holds one leave date as a string together with an int no-show value; the fields are
 * package-private and default to null and 0.
 */
package com.bratador.astifleetmanagement.models;

public class EmployeeLeavesdate {
	String Date;
	int Noshow;

	public String getDate() {
		return Date;
	}

	public int getNoshow() {
		return Noshow;
	}

	public void setDate(String date) {
		Date = date;
	}

	public void setNoshow(int noshow) {
		Noshow = noshow;
	}



}
