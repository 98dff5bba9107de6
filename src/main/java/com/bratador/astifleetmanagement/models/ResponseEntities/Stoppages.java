/*
 * Represents one intermediate stop of a route; Route holds these as an array between its Source
 * and Destination. It carries the same sixteen fields as Source and Destination, each with a plain
 * getter and setter and no checks, but keeps Id as a String rather than an int. The stop has no
 * sequence field, so its place in the route comes from its index in Route's array.
 */
package com.bratador.astifleetmanagement.models.ResponseEntities;

public class Stoppages {
	private String ZoneName;

	private String Branch;

	private String CompanyId;

	private String ZoneId;

	private String CanDelete;

	private String BranchId;

	private String ParentZone;

	/**
	 * IsDefaultStop and IsShuttleStop are raw strings; put the expected literal on the left of
	 * equals so that a null flag yields false instead of a NullPointerException.
	 */
	private String IsDefaultStop;

	private String Name;

	private String IsOfficeLocation;

	private String PickupTime;

	private String Address;

	private String Latitude;

	/**
	 * Id is a String here, unlike the int in Source and Destination, so matching a stop's id
	 * against an endpoint's needs a conversion, as in Integer.parseInt("7") == 7.
	 */
	private String Id;

	private String Longitude;

	private String IsShuttleStop;

	public String getZoneName() {
		return ZoneName;
	}

	public void setZoneName(String zoneName) {
		ZoneName = zoneName;
	}

	public String getBranch() {
		return Branch;
	}

	public void setBranch(String branch) {
		Branch = branch;
	}

	public String getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}

	public String getZoneId() {
		return ZoneId;
	}

	public void setZoneId(String zoneId) {
		ZoneId = zoneId;
	}

	public String getCanDelete() {
		return CanDelete;
	}

	public void setCanDelete(String canDelete) {
		CanDelete = canDelete;
	}

	public String getBranchId() {
		return BranchId;
	}

	public void setBranchId(String branchId) {
		BranchId = branchId;
	}

	public String getParentZone() {
		return ParentZone;
	}

	public void setParentZone(String parentZone) {
		ParentZone = parentZone;
	}

	public String getIsDefaultStop() {
		return IsDefaultStop;
	}

	public void setIsDefaultStop(String isDefaultStop) {
		IsDefaultStop = isDefaultStop;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIsOfficeLocation() {
		return IsOfficeLocation;
	}

	public void setIsOfficeLocation(String isOfficeLocation) {
		IsOfficeLocation = isOfficeLocation;
	}

	public String getPickupTime() {
		return PickupTime;
	}

	public void setPickupTime(String pickupTime) {
		PickupTime = pickupTime;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getIsShuttleStop() {
		return IsShuttleStop;
	}

	public void setIsShuttleStop(String isShuttleStop) {
		IsShuttleStop = isShuttleStop;
	}

	@Override
	public String toString() {
		// Uses the same "ClassPojo" prefix as the endpoint classes; Id prints as its text, or null
		// when unset.
		return "ClassPojo [ZoneName = " + ZoneName + ", Branch = " + Branch + ", CompanyId = " + CompanyId + ", ZoneId = " + ZoneId + ", CanDelete = " + CanDelete + ", BranchId = " + BranchId + ", ParentZone = " + ParentZone + ", IsDefaultStop = " + IsDefaultStop + ", Name = " + Name + ", IsOfficeLocation = " + IsOfficeLocation + ", PickupTime = " + PickupTime + ", Address = " + Address + ", Latitude = " + Latitude + ", Id = " + Id + ", Longitude = " + Longitude + ", IsShuttleStop = " + IsShuttleStop + "]";
	}
}
