/*
 * Wraps a zone-list reply as Gson reads it: a Success flag, a Message and a res_Obj array whose
 * elements become ZonePojo entries with branch, company, parent-zone and cost details. The outer
 * getters and setters pass fields straight through. toString prints the whole reply and reaches
 * each zone's own toString through the list. No field carries @Expose, so a Gson instance built to
 * require that annotation would leave every field at its default.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZoneResponsePojo {

	@SerializedName("Message")
	private String message;

	/**
	 * Starts as an empty list, so getResObj is non-null when the key is absent; a JSON null under
	 * res_Obj, or setResObj(null), replaces it with null.
	 */
	@SerializedName("res_Obj")
	private List<ZonePojo> resObj = new ArrayList<ZonePojo>();

	/**
	 * Primitive, so a reply without Success reads as false.
	 */
	@SerializedName("Success")
	private boolean success;

	public String getMessage(){
		return message;
	}

	public List<ZonePojo> getResObj(){
		return resObj;
	}

	public boolean isSuccess(){
		return success;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public void setResObj(List<ZonePojo> resObj){
		this.resObj = resObj;
	}

	public void setSuccess(boolean success){
		this.success = success;
	}

	@Override
	public String toString(){
		// Each value is wrapped in single quotes and a null field prints as null; the list prints
		// through List.toString, which calls each ZonePojo.toString in list order.
		return 
			"Response{" + 
			"message = '" + message + '\'' + 
			",res_Obj = '" + resObj + '\'' + 
			",success = '" + success + '\'' + 
			"}";
		}

	/**
	 * A non-static inner class, so each instance holds a reference to an enclosing
	 * ZoneResponsePojo. Its numeric ids are primitives, so keys missing from the JSON read as 0
	 * rather than null.
	 */
	public class ZonePojo implements Serializable {

		@SerializedName("BranchId")
		private int branchId;

		@SerializedName("BranchName")
		private String branchName;

		@SerializedName("CompanyId")
		private int companyId;

		@SerializedName("CreatedBy")
		private Object createdBy;

		@SerializedName("DeletedBy")
		private Object deletedBy;

		@SerializedName("EmployeeName")
		private Object employeeName;

		@SerializedName("ModifiedBy")
		private Object modifiedBy;

		@SerializedName("OutOfBoundary")
		private boolean outOfBoundary;

		@SerializedName("ParentZone")
		private String parentZone;

		/**
		 * Object-typed, so with Gson defaults a numeric id arrives as a Double; convert it before
		 * comparing it with the long zoneId of another zone.
		 */
		@SerializedName("ParentZoneId")
		private Object parentZoneId;

		@SerializedName("ParentZoneName")
		private String parentZoneName;

		/**
		 * Boxed Double, which stays null when ZoneCost is missing, so arithmetic on it needs a
		 * null check before unboxing.
		 */
		@SerializedName("ZoneCost")
		private Double zoneCost;

		@SerializedName("ZoneId")
		private long zoneId;

		@SerializedName("ZoneName")
		private String zoneName;

		public int getBranchId(){
			return branchId;
		}

		public String getBranchName(){
			return branchName;
		}

		public int getCompanyId(){
			return companyId;
		}

		public Object getCreatedBy(){
			return createdBy;
		}

		public Object getDeletedBy(){
			return deletedBy;
		}

		public Object getEmployeeName(){
			return employeeName;
		}

		public Object getModifiedBy(){
			return modifiedBy;
		}

		public String getParentZone(){
			return parentZone;
		}

		public Object getParentZoneId(){
			return parentZoneId;
		}

		public String getParentZoneName(){
			return parentZoneName;
		}

		public Double getZoneCost(){
			return zoneCost;
		}

		public long getZoneId(){
			return zoneId;
		}

		public String getZoneName(){
			return zoneName;
		}

		public boolean isOutOfBoundary(){
			return outOfBoundary;
		}

		public void setBranchId(int branchId){
			this.branchId = branchId;
		}

		public void setBranchName(String branchName){
			this.branchName = branchName;
		}

		public void setCompanyId(int companyId){
			this.companyId = companyId;
		}

		public void setCreatedBy(Object createdBy){
			this.createdBy = createdBy;
		}

		public void setDeletedBy(Object deletedBy){
			this.deletedBy = deletedBy;
		}

		public void setEmployeeName(Object employeeName){
			this.employeeName = employeeName;
		}

		public void setModifiedBy(Object modifiedBy){
			this.modifiedBy = modifiedBy;
		}

		public void setOutOfBoundary(boolean outOfBoundary){
			this.outOfBoundary = outOfBoundary;
		}

		public void setParentZone(String parentZone){
			this.parentZone = parentZone;
		}

		public void setParentZoneId(Object parentZoneId){
			this.parentZoneId = parentZoneId;
		}

		public void setParentZoneName(String parentZoneName){
			this.parentZoneName = parentZoneName;
		}

		public void setZoneCost(Double zoneCost){
			this.zoneCost = zoneCost;
		}

		public void setZoneId(long zoneId){
			this.zoneId = zoneId;
		}

		public void setZoneName(String zoneName){
			this.zoneName = zoneName;
		}

		@Override
		public String toString(){
			// Output starts with the label ResObjItem and lists fields in an order of its own
			// rather than declaration order, so log lines for zones carry that label.
			return 
				"ResObjItem{" + 
				"deletedBy = '" + deletedBy + '\'' + 
				",parentZoneName = '" + parentZoneName + '\'' + 
				",createdBy = '" + createdBy + '\'' + 
				",zoneId = '" + zoneId + '\'' + 
				",companyId = '" + companyId + '\'' + 
				",parentZoneId = '" + parentZoneId + '\'' + 
				",parentZone = '" + parentZone + '\'' + 
				",branchId = '" + branchId + '\'' + 
				",modifiedBy = '" + modifiedBy + '\'' + 
				",zoneName = '" + zoneName + '\'' + 
				",zoneCost = '" + zoneCost + '\'' + 
				",branchName = '" + branchName + '\'' + 
				",outOfBoundary = '" + outOfBoundary + '\'' + 
				",employeeName = '" + employeeName + '\'' + 
				"}";
			}
	}
}
