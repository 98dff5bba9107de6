/*
 * Describes one company stop or location: its id, name, address, coordinates, pickup time, zone
 * and branch. Four flags mark whether it is the default stop, an office location or a shuttle
 * stop, and whether it can be deleted. Fields have no annotations and use capitalized names, so a
 * name-based mapper such as Gson's default matches JSON keys spelled exactly like them.
 * Serializable lets an instance pass through Java serialization.
 */
package com.bratador.astifleetmanagement.models;

import java.io.Serializable;

public class CompanyStopsData implements Serializable{

	private String Address;

	private String Branch;

	/**
	 * The ids are primitive ints, so an absent key leaves 0, which cannot be told apart from a
	 * real id of 0.
	 */
	private int BranchId;

	private boolean CanDelete;

	private int CompanyId;

	private boolean IsDefaultStop;

	private boolean IsOfficeLocation;

	private boolean IsShuttleStop;

	/**
	 * Coordinates are strings and may be null, so callers must parse them to numbers and handle
	 * failure before placing the stop on a map.
	 */
	private String Latitude;
	private String Longitude;
	private String Name;
	/**
	 * Stored as text alongside the numeric ZoneId and the ZoneName, and not linked to either.
	 */
	private String ParentZone;

	/**
	 * The time stays in whatever string format the source sends; nothing here validates it.
	 */
	private String PickupTime;

	private int ZoneId;

	private int Id;

	private String ZoneName;

	public String getAddress() {
		return Address;
	}

	public String getBranch() {
		return Branch;
	}

	public int getBranchId() {
		return BranchId;
	}

	public int getCompanyId() {
		return CompanyId;
	}

	public int getId() {
		return Id;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public String getName() {
		return Name;
	}

	public String getParentZone() {
		return ParentZone;
	}

	public String getPickupTime() {
		return PickupTime;
	}

	public int getZoneId() {
		return ZoneId;
	}

	public String getZoneName() {
		return ZoneName;
	}

	public boolean isCanDelete() {
		return CanDelete;
	}

	/**
	 * The boolean getters drop the Is prefix of their fields, so isDefaultStop reads
	 * IsDefaultStop.
	 */
	public boolean isDefaultStop() {
		return IsDefaultStop;
	}

	public boolean isOfficeLocation() {
		return IsOfficeLocation;
	}

	public boolean isShuttleStop() {
		return IsShuttleStop;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setBranch(String branch) {
		Branch = branch;
	}

	public void setBranchId(int branchId) {
		BranchId = branchId;
	}

	public void setCanDelete(boolean canDelete) {
		CanDelete = canDelete;
	}

	public void setCompanyId(int companyId) {
		CompanyId = companyId;
	}

	/**
	 * Like setOfficeLocation and setShuttleStop, this setter omits the Is prefix of the field it
	 * writes.
	 */
	public void setDefaultStop(boolean defaultStop) {
		IsDefaultStop = defaultStop;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setOfficeLocation(boolean officeLocation) {
		IsOfficeLocation = officeLocation;
	}

	public void setParentZone(String parentZone) {
		ParentZone = parentZone;
	}

	public void setPickupTime(String pickupTime) {
		PickupTime = pickupTime;
	}

	public void setShuttleStop(boolean shuttleStop) {
		IsShuttleStop = shuttleStop;
	}

	public void setZoneId(int zoneId) {
		ZoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		ZoneName = zoneName;
	}

}
