/*
 * Holds one office location of an employee: branch name and id, stop id, office name and address,
 * coordinates and a default marker. Every field except Id is a String, including the ids, the
 * coordinates and the default marker. toString prints all the fields.
 */
package com.bratador.astifleetmanagement.models;

public class EmployeeOfficeLocation {
		private String Branch;

		private String StopId;

		private String OfficeAddress;

		private String OfficeName;

		/**
		 * A String, so callers compare it against the text the source sends rather than testing a
		 * boolean.
		 */
		private String IsDefault;

		/**
		 * Coordinates are strings that may be null, so they must be parsed before any numeric use.
		 */
		private String Latitude;

		private String Longitude;

		/**
		 * The only numeric field; it is 0 when the key is absent.
		 */
		private int Id;

		/**
		 * A String here, while CompanyStopsData keeps BranchId as an int, so comparing the two
		 * needs a conversion.
		 */
		private String BranchId;

		public String getBranch() {
			return Branch;
		}

		public String getBranchId() {
			return BranchId;
		}

		public int getId() {
			return Id;
		}

		public String getIsDefault() {
			return IsDefault;
		}

		public String getLatitude() {
			return Latitude;
		}

		public String getLongitude() {
			return Longitude;
		}

		public String getOfficeAddress() {
			return OfficeAddress;
		}

		public String getOfficeName() {
			return OfficeName;
		}

		public String getStopId() {
			return StopId;
		}

		public void setBranch(String branch) {
			Branch = branch;
		}

		public void setBranchId(String branchId) {
			BranchId = branchId;
		}

		public void setId(int id) {
			Id = id;
		}

		public void setIsDefault(String isDefault) {
			IsDefault = isDefault;
		}

		public void setLatitude(String latitude) {
			Latitude = latitude;
		}

		public void setLongitude(String longitude) {
			Longitude = longitude;
		}

		public void setOfficeAddress(String officeAddress) {
			OfficeAddress = officeAddress;
		}

		public void setOfficeName(String officeName) {
			OfficeName = officeName;
		}

		public void setStopId(String stopId) {
			StopId = stopId;
		}

		@Override
		public String toString() {
			// The printed label is ClassPojo, not the class name.
			return "ClassPojo [Branch = " + Branch + ", StopId = " + StopId
					+ ", OfficeAddress = " + OfficeAddress + ", OfficeName = "
					+ OfficeName + ", IsDefault = " + IsDefault + ", Latitude = "
					+ Latitude + ", Longitude = " + Longitude + ", Id = " + Id
					+ ", BranchId = " + BranchId + "]";
		}
}
