/*
 * Holds one branch time slot as plain fields with getters and setters. It is not Serializable and
 * carries no Gson annotations, so Gson would match JSON keys to these exact field names.
 */
package com.bratador.astifleetmanagement.models.AdHoc;

public class AdhocSlot  {
 /**
  * Primitive fields default to 0 or false, so a value missing from the JSON looks the same as one
  * holding 0 or false.
  */
 private int branchId;
 private String branchName;
 private int companyId;
 private int isNextDay;
 /**
  * The spelling sloStartTime is the key Gson's default naming would expect in JSON.
  */
 private String sloStartTime;
 /**
  * The field is capitalised IsLateStay, so under Gson's default naming the JSON key must be
  * "IsLateStay" even though the getter is isLateStay().
  */
 private boolean IsLateStay;
 private String slotEndTime;
 private int slotId;
 private String slotName;

 public int getBranchId() {
  return branchId;
 }

 public String getBranchName() {
  return branchName;
 }

 public int getCompanyId() {
  return companyId;
 }

 public int getIsNextDay() {
  return isNextDay;
 }

 public String getSloStartTime() {
  return sloStartTime;
 }

 public String getSlotEndTime() {
  return slotEndTime;
 }

 public int getSlotId() {
  return slotId;
 }

 public String getSlotName() {
  return slotName;
 }

 public boolean isLateStay() {
  return IsLateStay;
 }

 public void setBranchId(int branchId) {
  this.branchId = branchId;
 }

 public void setBranchName(String branchName) {
  this.branchName = branchName;
 }

 public void setCompanyId(int companyId) {
  this.companyId = companyId;
 }

 public void setIsLateStay(boolean isLateStay) {
  IsLateStay = isLateStay;
 }

 public void setIsNextDay(int isNextDay) {
  this.isNextDay = isNextDay;
 }

 public void setSloStartTime(String sloStartTime) {
  this.sloStartTime = sloStartTime;
 }

 public void setSlotEndTime(String slotEndTime) {
  this.slotEndTime = slotEndTime;
 }

 public void setSlotId(int slotId) {
  this.slotId = slotId;
 }

 public void setSlotName(String slotName) {
  this.slotName = slotName;
 }
}
