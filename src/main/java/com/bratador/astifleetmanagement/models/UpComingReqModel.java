/*
 * Describes one upcoming ride request as Gson maps it from JSON, joining the request's type,
 * direction and schedule with the assigned trip, driver and vehicle. Most accessors pass fields
 * through unchanged. The exceptions are getAdhocPlanRequestTypeValue and getRequestSubType, which
 * turn stored text into an int through Commonutils.parseIntSafe. The adochPlanRequestTypeDesc
 * field is shared by several accessors, so writing it through either setter changes what both
 * description getters and getRequestSubType return.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.io.Serializable;

public class UpComingReqModel implements Serializable
{

	@Expose
	@SerializedName("AdochPlanRequestTypeDesc")
	private String adochPlanRequestTypeDesc;
	@Expose
	@SerializedName("AdochPlanRequestTypeValue")
	private String adochPlanRequestTypeValue;
	@Expose
	@SerializedName("Direction")
	private Integer direction;
	@Expose
	@SerializedName("DirectionDesc")
	private String directionDesc;

	/**
	 * This key and requestedDate begin in lower case while the others begin in upper case; the
	 * annotation string, not the field name, is what has to match the payload.
	 */
	@Expose
	@SerializedName("isPrepaid")
	private Boolean isPrepaid;
	@Expose
	@SerializedName("DriverName")
	private String driverName;
	@Expose
	@SerializedName("DriverPhoneNumber")
	private String driverPhoneNumber;
	@Expose
	@SerializedName("PhotoPath")
	private String photoPath;
	@Expose
	@SerializedName("RequestId")
	private Integer requestId;
	@Expose
	@SerializedName("RequestStatus")
	private String requestStatus;
	@Expose
	@SerializedName("RequestType")
	private Integer requestType;
	@Expose
	@SerializedName("RequestTypeDesc")
	private String requestTypeDesc;
	@Expose
	@SerializedName("requestedDate")
	private String requestedDate;
	@Expose
	@SerializedName("ScheduledTimeStr")
	private String scheduledTimeStr;
	@Expose
	@SerializedName("ShiftName")
	private String shiftName;
	/**
	 * Object-typed, so with Gson defaults a nested JSON object arrives as a map and an array as a
	 * list, not as a typed model; cast it only after checking the runtime type.
	 */
	@Expose
	@SerializedName("TripData")
	private Object tripData;
	@Expose
	@SerializedName("TripId")
	private Integer tripId;
	@Expose
	@SerializedName("TripStatus")
	private String tripStatus;
	@Expose
	@SerializedName("TripStatusValue")
	private Integer tripStatusValue;
	@Expose
	@SerializedName("AssignTimeStr")
	private String assignTimeStr;
	@Expose
	@SerializedName("VaccineStatus")
	private String vaccineStatus;

	/**
	 * Reads the primitive field, so a response without RequestPlanId yields 0 rather than null,
	 * and that cannot be told apart from an explicit 0.
	 */
	public int getRequestPlanId() {
		return requestPlanId;
	}

	@Expose
	@SerializedName("RequestPlanId")
	private int requestPlanId;
	@Expose
	@SerializedName("VehicleName")
	private String vehicleName;
	@Expose
	@SerializedName("VehicleRegno")
	private String vehicleRegno;
	@Expose
	@SerializedName("IsLeaveMarked")
	private Boolean isLeaveMarked;

	public String getAdhocPlanRequestTypeDesc() {
		return adochPlanRequestTypeDesc;
	}
	/**
	 * Converts the stored text through Commonutils.parseIntSafe rather than Integer.parseInt; what
	 * comes back for null or non-numeric text is decided there, not here.
	 */
	public int getAdhocPlanRequestTypeValue() {
		return Commonutils.parseIntSafe(adochPlanRequestTypeValue);
	}

	/**
	 * Returns the same field as getAdhocPlanRequestTypeDesc; the two names differ only in
	 * spelling.
	 */
	public String getAdochPlanRequestTypeDesc() {
		return adochPlanRequestTypeDesc;
	}

	public String getAssignTimeStr() {
		return assignTimeStr;
	}

	public Integer getDirection() {
		return direction;
	}

	public String getDirectionDesc() {
		return directionDesc;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverPhoneNumber() {
		return driverPhoneNumber;
	}

	public Boolean getIsLeaveMarked() {
		return isLeaveMarked;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	/**
	 * Boxed, so null when isPrepaid was absent from the JSON; guard it before unboxing in a
	 * condition.
	 */
	public Boolean getPrepaid() {
		return isPrepaid;
	}

	public Integer getRequestId() {
		return requestId;
	}

	public String getRequestStatus() {
		return requestStatus;
	}

	/**
	 * Parses adochPlanRequestTypeDesc, the text that both description getters return, whereas
	 * getAdhocPlanRequestTypeValue parses adochPlanRequestTypeValue.
	 */
	public int getRequestSubType() {
		return Commonutils.parseIntSafe(adochPlanRequestTypeDesc);
	}

	public Integer getRequestType() {
		return requestType;
	}

	public String getRequestTypeDesc() {
		return requestTypeDesc;
	}

	public String getRequestedDate() {
		return requestedDate;
	}

	public String getScheduledTimeStr() {
		return scheduledTimeStr;
	}

	public String getShiftName() {
		return shiftName;
	}

	public Object getTripData() {
		return tripData;
	}

	public Integer getTripId() {
		return tripId;
	}

	public String getTripStatus() {
		return tripStatus;
	}

	public Integer getTripStatusValue() {
		return tripStatusValue;
	}

	public String getVaccineStatus() {
		return vaccineStatus;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public String getVehicleRegno() {
		return vehicleRegno;
	}

	public void setAdhocPlanRequestTypeDesc(String adochPlanRequestTypeDesc) {
		this.adochPlanRequestTypeDesc = adochPlanRequestTypeDesc;
	}

	public void setAssignTimeStr(String assignTimeStr) {
		this.assignTimeStr = assignTimeStr;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public void setDirectionDesc(String directionDesc) {
		this.directionDesc = directionDesc;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setDriverPhoneNumber(String driverPhoneNumber) {
		this.driverPhoneNumber = driverPhoneNumber;
	}

	public void setIsLeaveMarked(Boolean isLeaveMarked) {
		this.isLeaveMarked = isLeaveMarked;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setPrepaid(Boolean prepaid) {
		isPrepaid = prepaid;
	}

	public void setRequestId(Integer requestId) {
		this.requestId = requestId;
	}

	/**
	 * Writes the same field as setAdhocPlanRequestTypeDesc, so the string passed here is what
	 * getRequestSubType later parses and what both description getters return.
	 */
	public void setRequestSubType(String adoshPlanRequestTypeDesc) {
		adochPlanRequestTypeDesc = adoshPlanRequestTypeDesc;
	}

	public void setRequestType(Integer requestType) {
		this.requestType = requestType;
	}

	public void setRequestTypeDesc(String requestTypeDesc) {
		this.requestTypeDesc = requestTypeDesc;
	}

	public void setRequestedDate(String requestedDate) {
		this.requestedDate = requestedDate;
	}

	public void setScheduledTimeStr(String scheduledTimeStr) {
		this.scheduledTimeStr = scheduledTimeStr;
	}

	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}

	public void setTripData(Object tripData) {
		this.tripData = tripData;
	}

	public void setTripId(Integer tripId) {
		this.tripId = tripId;
	}

	public void setTripStatus(String tripStatus) {
		this.tripStatus = tripStatus;
	}

	public void setTripStatusValue(Integer tripStatusValue) {
		this.tripStatusValue = tripStatusValue;
	}

	public void setVaccineStatus(String vaccineStatus) {
		this.vaccineStatus = vaccineStatus;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public void setVehicleRegno(String vehicleRegno) {
		this.vehicleRegno = vehicleRegno;
	}

}
