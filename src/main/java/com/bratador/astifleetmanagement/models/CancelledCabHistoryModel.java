/*
 * Carries one cancelled-cab history record as Gson reads it, with each field bound to its key by
 * @SerializedName and one getter/setter pair per field. Fields are wrapper types or Object, so any
 * key missing from the reply leaves its field null. Unboxing such a getter, as in int id =
 * getRequestId(), then throws NullPointerException. Fields typed Object receive whatever Gson's
 * default object adapter builds: a JSON string becomes a String, a number a Double, an object a
 * map and an array a List. The class does not implement Serializable, unlike the other models in
 * this package.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelledCabHistoryModel {

    /**
     * Object-typed: a timestamp string arrives as a String, and a JSON null or a missing key
     * arrives as null. Callers must check the runtime type before casting.
     */
    @SerializedName("ApprovedOn")
    @Expose
    private Object approvedOn;
    @SerializedName("BillingZone_name")
    @Expose
    private Object billingZoneName;
    @SerializedName("BranchId")
    @Expose
    private Integer branchId;
    @SerializedName("CabRequestFrom")
    @Expose
    private Object cabRequestFrom;
    @SerializedName("CancelledBy")
    @Expose
    private String cancelledBy;
    @SerializedName("CompanyId")
    @Expose
    private Integer companyId;
    @SerializedName("CostCenterName")
    @Expose
    private String costCenterName;
    /**
     * DeletedOn is a String, while ApprovedOn and RequestedOn are Object, so only this timestamp
     * is certain to be text or null.
     */
    @SerializedName("DeletedOn")
    @Expose
    private String deletedOn;
    /**
     * Direction is an Integer here, whereas the status reply keeps Direction as a String, so code
     * moving values between the two must convert.
     */
    @SerializedName("Direction")
    @Expose
    private Integer direction;
    @SerializedName("DropAddress")
    @Expose
    private String dropAddress;
    /**
     * Nullable Boolean. Testing it with if (getDropAlso()) throws when the key was absent, while
     * Boolean.TRUE.equals(getDropAlso()) treats absent as false.
     */
    @SerializedName("DropAlso")
    @Expose
    private Boolean dropAlso;
    /**
     * Coordinates are Object. A numeric JSON value such as 12.97 arrives as the Double 12.97, and
     * a quoted "12.97" arrives as a String, so code reading them must handle both.
     */
    @SerializedName("DropLatitude")
    @Expose
    private Object dropLatitude;
    @SerializedName("DropLongitude")
    @Expose
    private Object dropLongitude;
    @SerializedName("EmployeeCode")
    @Expose
    private String employeeCode;
    @SerializedName("EmployeeId")
    @Expose
    private Integer employeeId;
    @SerializedName("EmployeeName")
    @Expose
    private String employeeName;
    @SerializedName("EmployeeNumber")
    @Expose
    private String employeeNumber;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    /**
     * The key is lower-case isPrepaid, unlike the capitalised keys around it, so a reply spelling
     * it IsPrepaid would leave this null. Two accessor pairs, getIsPrepaid/setIsPrepaid and
     * getPrepaid/setPrepaid, read and write this one field.
     */
    @SerializedName("isPrepaid")
    @Expose
    private Boolean isPrepaid;
    @SerializedName("PickupAddress")
    @Expose
    private String pickupAddress;
    @SerializedName("PickupLatitude")
    @Expose
    private Object pickupLatitude;
    @SerializedName("PickupLongitude")
    @Expose
    private Object pickupLongitude;
    @SerializedName("ProcessName")
    @Expose
    private String processName;
    /**
     * The key spelling RasiedForBranch must match the reply exactly. Renaming the Java field is
     * harmless, but changing the annotation text breaks the binding.
     */
    @SerializedName("RasiedForBranch")
    @Expose
    private Object rasiedForBranch;
    /**
     * Numeric refund code whose text form arrives separately in RefundstatusDesc; this class
     * stores the two independently and checks no agreement between them.
     */
    @SerializedName("RefundStatus")
    @Expose
    private Integer refundStatus;
    /**
     * Binary floating point cannot hold most decimal fractions exactly; for example, 0.1 + 0.2
     * gives 0.30000000000000004. Sums of amounts therefore need rounding before display.
     */
    @SerializedName("RefundableAmount")
    @Expose
    private Double refundableAmount;
    @SerializedName("RefundstatusDesc")
    @Expose
    private String refundstatusDesc;
    @SerializedName("ReportingTo")
    @Expose
    private String reportingTo;
    /**
     * An Integer here, while the status reply and its stops keep RequestId as a String. Matching
     * records across them needs a conversion, as in "42".equals(String.valueOf(42)).
     */
    @SerializedName("RequestId")
    @Expose
    private Integer requestId;
    @SerializedName("RequestType")
    @Expose
    private Integer requestType;
    @SerializedName("RequestedBy")
    @Expose
    private Object requestedBy;
    @SerializedName("RequestedOn")
    @Expose
    private Object requestedOn;
    @SerializedName("ShiftId")
    @Expose
    private Integer shiftId;
    @SerializedName("ShiftName")
    @Expose
    private String shiftName;
    @SerializedName("ShiftTime")
    @Expose
    private String shiftTime;
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    /**
     * ZoneName and BillingZone_name follow different key casing styles; each annotation must match
     * the reply's spelling exactly.
     */
    @SerializedName("ZoneName")
    @Expose
    private String zoneName;

    public Object getApprovedOn() {
        return approvedOn;
    }

    public Object getBillingZoneName() {
        return billingZoneName;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public Object getCabRequestFrom() {
        return cabRequestFrom;
    }

    public String getCancelledBy() {
        return cancelledBy;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public String getCostCenterName() {
        return costCenterName;
    }

    public String getDeletedOn() {
        return deletedOn;
    }

    public Integer getDirection() {
        return direction;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public Boolean getDropAlso() {
        return dropAlso;
    }

    public Object getDropLatitude() {
        return dropLatitude;
    }

    public Object getDropLongitude() {
        return dropLongitude;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Reads the same field as getPrepaid(), so either name returns the identical value.
     */
    public Boolean getIsPrepaid() {
        return isPrepaid;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public Object getPickupLatitude() {
        return pickupLatitude;
    }

    public Object getPickupLongitude() {
        return pickupLongitude;
    }

    public Boolean getPrepaid() {
        return isPrepaid;
    }

    public String getProcessName() {
        return processName;
    }

    public Object getRasiedForBranch() {
        return rasiedForBranch;
    }

    public Integer getRefundStatus() {
        return refundStatus;
    }

    public Double getRefundableAmount() {
        return refundableAmount;
    }

    public String getRefundstatusDesc() {
        return refundstatusDesc;
    }

    public String getReportingTo() {
        return reportingTo;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public Integer getRequestType() {
        return requestType;
    }

    public Object getRequestedBy() {
        return requestedBy;
    }

    public Object getRequestedOn() {
        return requestedOn;
    }

    public Integer getShiftId() {
        return shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public String getShiftTime() {
        return shiftTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setApprovedOn(Object approvedOn) {
        this.approvedOn = approvedOn;
    }

    public void setBillingZoneName(Object billingZoneName) {
        this.billingZoneName = billingZoneName;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setCabRequestFrom(Object cabRequestFrom) {
        this.cabRequestFrom = cabRequestFrom;
    }

    public void setCancelledBy(String cancelledBy) {
        this.cancelledBy = cancelledBy;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public void setCostCenterName(String costCenterName) {
        this.costCenterName = costCenterName;
    }

    public void setDeletedOn(String deletedOn) {
        this.deletedOn = deletedOn;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }

    public void setDropAlso(Boolean dropAlso) {
        this.dropAlso = dropAlso;
    }

    public void setDropLatitude(Object dropLatitude) {
        this.dropLatitude = dropLatitude;
    }

    public void setDropLongitude(Object dropLongitude) {
        this.dropLongitude = dropLongitude;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIsPrepaid(Boolean isPrepaid) {
        this.isPrepaid = isPrepaid;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupLatitude(Object pickupLatitude) {
        this.pickupLatitude = pickupLatitude;
    }

    public void setPickupLongitude(Object pickupLongitude) {
        this.pickupLongitude = pickupLongitude;
    }

    /**
     * Writes the same field as setIsPrepaid, so whichever of the two is called last wins.
     */
    public void setPrepaid(Boolean prepaid) {
        isPrepaid = prepaid;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setRasiedForBranch(Object rasiedForBranch) {
        this.rasiedForBranch = rasiedForBranch;
    }

    public void setRefundStatus(Integer refundStatus) {
        this.refundStatus = refundStatus;
    }

    public void setRefundableAmount(Double refundableAmount) {
        this.refundableAmount = refundableAmount;
    }

    public void setRefundstatusDesc(String refundstatusDesc) {
        this.refundstatusDesc = refundstatusDesc;
    }

    public void setReportingTo(String reportingTo) {
        this.reportingTo = reportingTo;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(Integer requestType) {
        this.requestType = requestType;
    }

    public void setRequestedBy(Object requestedBy) {
        this.requestedBy = requestedBy;
    }

    public void setRequestedOn(Object requestedOn) {
        this.requestedOn = requestedOn;
    }

    public void setShiftId(Integer shiftId) {
        this.shiftId = shiftId;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public void setShiftTime(String shiftTime) {
        this.shiftTime = shiftTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

}
