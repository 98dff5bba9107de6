/*
 * Holds one emergency phone number and its verification state, both set at construction and
 * changeable through setters.
 */
package com.bratador.astifleetmanagement.models;

public class EmergencyContactsPojo {

	private String EmergencyNumber;

	/**
	 * Stored as an int rather than a boolean, so callers compare it against the numeric values the
	 * source sends.
	 */
	private int IsVerified;

	public EmergencyContactsPojo(String emergencyNumber, int isVerified) {
		super();
		EmergencyNumber = emergencyNumber;
		IsVerified = isVerified;
	}

	public String getEmergencyNumber() {
		return EmergencyNumber;
	}

	public int getIsVerified() {
		return IsVerified;
	}

	public void setEmergencyNumber(String emergencyNumber) {
		EmergencyNumber = emergencyNumber;
	}

	public void setIsVerified(int isVerified) {
		IsVerified = isVerified;
	}

}
