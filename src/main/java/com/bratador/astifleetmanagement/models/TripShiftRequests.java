/*
 * Holds one employee's entry in a trip or shift as Gson maps it from JSON. Each field takes the
 * value of the key named in its @SerializedName, and the getters and setters only read and write
 * those fields, with no checks or conversion. Boxed and Object-typed fields stay null when a key
 * is absent or null, so callers must null-check them before unboxing or casting. Because the class
 * is Serializable, an instance can also travel through Java serialization, and the fixed
 * serialVersionUID keeps that form stable.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripShiftRequests implements Serializable
{

	/**
	 * Integer rather than int, so a missing Direction key leaves null instead of 0, and unboxing
	 * it into an int throws NullPointerException.
	 */
	@SerializedName("Direction")
	@Expose
	private Integer direction;
	@SerializedName("DistanceTaken")
	@Expose
	private Long distanceTaken;
	@SerializedName("DropAddress")
	@Expose
	private String dropAddress;
	/**
	 * Coordinates arrive and are kept as text, so any distance or map calculation has to parse
	 * them first and handle a null or non-numeric string itself.
	 */
	@SerializedName("DropLat")
	@Expose
	private String dropLat;
	@SerializedName("DropLong")
	@Expose
	private String dropLong;
	/**
	 * Declared as Object, so with Gson's default settings the value keeps its JSON shape: a string
	 * stays a String, a number becomes a Double and an object becomes a map. Check the runtime
	 * type before casting.
	 */
	@SerializedName("EmpCode")
	@Expose
	private Object empCode;
	@SerializedName("EmployeeHomeAddress")
	@Expose
	private Object employeeHomeAddress;
	@SerializedName("EmployeeId")
	@Expose
	private Integer employeeId;
	@SerializedName("EmployeeName")
	@Expose
	private String employeeName;
	@SerializedName("EmployeePhone")
	@Expose
	private Object employeePhone;
	@SerializedName("ETA")
	@Expose
	private String eta;
	@SerializedName("IsEscortRequired")
	@Expose
	private Boolean isEscortRequired;
	@SerializedName("IsFemale")
	@Expose
	private Boolean isFemale;
	/**
	 * Read as a number into a Long, not as a Boolean, so this key is compared by value rather than
	 * tested as a flag.
	 */
	@SerializedName("IsMedical")
	@Expose
	private Long isMedical;
	@SerializedName("IsPresent")
	@Expose
	private Object isPresent;
	@SerializedName("IsReached")
	@Expose
	private Object isReached;
	@SerializedName("OfficeLocation")
	@Expose
	private Object officeLocation;
	@SerializedName("PickupAddress")
	@Expose
	private String pickupAddress;
	@SerializedName("PickupLat")
	@Expose
	private String pickupLat;
	@SerializedName("PickupLong")
	@Expose
	private String pickupLong;
	@SerializedName("PresentDatetime")
	@Expose
	private Object presentDatetime;
	@SerializedName("ProcessName")
	@Expose
	private Object processName;
	@SerializedName("ReachedOn")
	@Expose
	private Object reachedOn;
	@SerializedName("RequestDistanceFromOffice")
	@Expose
	private Long requestDistanceFromOffice;
	/**
	 * RequestId is text here, while UpComingReqModel maps a key of the same name to an Integer, so
	 * ids from the two models must be converted to one type before comparing.
	 */
	@SerializedName("RequestId")
	@Expose
	private String requestId;
	@SerializedName("RequestOrder")
	@Expose
	private Long requestOrder;
	@SerializedName("ZoneName")
	@Expose
	private String zoneName;
	/**
	 * Pins the Java serialization id, so instances written earlier can still be read after
	 * compatible changes to the class; changing the number makes those earlier serialized forms
	 * unreadable.
	 */
	private final static long serialVersionUID = 2646661949245326237L;

	public Integer getDirection() {
		return direction;
	}

	public Long getDistanceTaken() {
		return distanceTaken;
	}

	public String getDropAddress() {
		return dropAddress;
	}

	public String getDropLat() {
		return dropLat;
	}

	public String getDropLong() {
		return dropLong;
	}

	public Object getEmpCode() {
		return empCode;
	}

	public Object getEmployeeHomeAddress() {
		return employeeHomeAddress;
	}

	public Integer getEmployeeId() {
		return employeeId;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public Object getEmployeePhone() {
		return employeePhone;
	}

	public String getEta() {
		return eta;
	}

	/**
	 * Returns the boxed value as stored, which is null when the key was missing;
	 * Boolean.TRUE.equals(...) avoids a NullPointerException that unboxing in a condition would
	 * throw.
	 */
	public Boolean getIsEscortRequired() {
		return isEscortRequired;
	}

	public Boolean getIsFemale() {
		return isFemale;
	}

	public Long getIsMedical() {
		return isMedical;
	}

	public Object getIsPresent() {
		return isPresent;
	}

	public Object getIsReached() {
		return isReached;
	}

	public Object getOfficeLocation() {
		return officeLocation;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public String getPickupLat() {
		return pickupLat;
	}

	public String getPickupLong() {
		return pickupLong;
	}

	public Object getPresentDatetime() {
		return presentDatetime;
	}

	public Object getProcessName() {
		return processName;
	}

	public Object getReachedOn() {
		return reachedOn;
	}

	public Long getRequestDistanceFromOffice() {
		return requestDistanceFromOffice;
	}

	public String getRequestId() {
		return requestId;
	}

	public Long getRequestOrder() {
		return requestOrder;
	}

	public String getZoneName() {
		return zoneName;
	}

	/**
	 * Setters replace the field directly, without validation, and whatever is set is what Gson
	 * writes back out if this object is turned into JSON.
	 */
	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public void setDistanceTaken(Long distanceTaken) {
		this.distanceTaken = distanceTaken;
	}

	public void setDropAddress(String dropAddress) {
		this.dropAddress = dropAddress;
	}

	public void setDropLat(String dropLat) {
		this.dropLat = dropLat;
	}

	public void setDropLong(String dropLong) {
		this.dropLong = dropLong;
	}

	public void setEmpCode(Object empCode) {
		this.empCode = empCode;
	}

	public void setEmployeeHomeAddress(Object employeeHomeAddress) {
		this.employeeHomeAddress = employeeHomeAddress;
	}

	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public void setEmployeePhone(Object employeePhone) {
		this.employeePhone = employeePhone;
	}

	public void setEta(String eta) {
		this.eta = eta;
	}

	public void setIsEscortRequired(Boolean isEscortRequired) {
		this.isEscortRequired = isEscortRequired;
	}

	public void setIsFemale(Boolean isFemale) {
		this.isFemale = isFemale;
	}

	public void setIsMedical(Long isMedical) {
		this.isMedical = isMedical;
	}

	public void setIsPresent(Object isPresent) {
		this.isPresent = isPresent;
	}

	public void setIsReached(Object isReached) {
		this.isReached = isReached;
	}

	public void setOfficeLocation(Object officeLocation) {
		this.officeLocation = officeLocation;
	}

	public void setPickupAddress(String pickupAddress) {
		this.pickupAddress = pickupAddress;
	}

	public void setPickupLat(String pickupLat) {
		this.pickupLat = pickupLat;
	}

	public void setPickupLong(String pickupLong) {
		this.pickupLong = pickupLong;
	}

	public void setPresentDatetime(Object presentDatetime) {
		this.presentDatetime = presentDatetime;
	}

	public void setProcessName(Object processName) {
		this.processName = processName;
	}

	public void setReachedOn(Object reachedOn) {
		this.reachedOn = reachedOn;
	}

	public void setRequestDistanceFromOffice(Long requestDistanceFromOffice) {
		this.requestDistanceFromOffice = requestDistanceFromOffice;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setRequestOrder(Long requestOrder) {
		this.requestOrder = requestOrder;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

}
