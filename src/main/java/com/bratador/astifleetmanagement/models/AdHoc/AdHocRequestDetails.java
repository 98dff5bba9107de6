/*
 * Holds one ad hoc request record as Gson reads it from JSON. Each field's @SerializedName gives
 * the exact, case-sensitive JSON key, and the accessors below only read or replace that field,
 * with no checks or conversion. Values with no fixed type are declared Object, so Gson fills them
 * with whatever shape the JSON holds. Ids and flags are boxed, so an absent key stays null. The
 * class is Serializable, so a filled instance can also go through Java serialization.
 */
package com.bratador.astifleetmanagement.models.AdHoc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No constructor is declared, so instances come from the implicit no-argument constructor followed
 * by setters, or from Gson filling fields directly. No field has an initializer, so every field
 * starts null until set.
 */
public class AdHocRequestDetails implements Serializable {
    /**
     * The fixed serialVersionUID keeps Java deserialization of stored instances working after
     * compatible edits such as adding a field, which then reads as null. Changing the number makes
     * previously serialized instances fail to read with InvalidClassException.
     */
    private static final long serialVersionUID = 3796211647280616068L;
    @SerializedName("AdHocETA")
    @Expose
    private String adHocETA;
    /**
     * Typed Object, so Gson stores whatever JSON arrives: a string stays a String, a number
     * becomes a Double (5 reads back as 5.0), an object becomes a map, an array becomes a list,
     * and JSON null or a missing key leaves null. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("AdminNote")
    @Expose
    private Object adminNote;
    /**
     * Also Object, so a date string arrives as a String, but nothing here enforces that; a numeric
     * timestamp would come back as a Double instead.
     */
    @SerializedName("BookedOn")
    @Expose
    private Object bookedOn;
    /**
     * Boxed Integer, so a missing or null BookerId stays null rather than 0. Unboxing it into an
     * int without a null check throws NullPointerException, and the same holds for every Integer
     * field below.
     */
    @SerializedName("BookerId")
    @Expose
    private Integer bookerId;
    @SerializedName("BookerName")
    @Expose
    private Object bookerName;
    @SerializedName("BranchId")
    @Expose
    private Integer branchId;
    /**
     * Coordinates arrive and are kept as text, here and in the drop and pick latitude and
     * longitude fields. A caller needing a number must parse it, and Double.parseDouble throws
     * NullPointerException on null and NumberFormatException on an empty or non-numeric string.
     */
    @SerializedName("BranchLat")
    @Expose
    private String branchLat;
    @SerializedName("BranchLong")
    @Expose
    private String branchLong;
    @SerializedName("BranchName")
    @Expose
    private Object branchName;
    @SerializedName("ClientId")
    @Expose
    private Integer clientId;
    @SerializedName("ClientName")
    @Expose
    private String clientName;
    @SerializedName("CoordinatorNumber")
    @Expose
    private Object coordinatorNumber;
    /**
     * Read from its own JSON key, separate from CoordinatorNumber above. The two are never
     * reconciled here, so each holds only what its own key carried.
     */
    @SerializedName("CoordinatorNumbers")
    @Expose
    private Object coordinatorNumbers;
    @SerializedName("CostCenter")
    @Expose
    private Object costCenter;
    @SerializedName("DestinationCity")
    @Expose
    private Object destinationCity;
    @SerializedName("DestinationLandMark")
    @Expose
    private String destinationLandMark;
    @SerializedName("DropAddress")
    @Expose
    private String dropAddress;
    @SerializedName("DropLat")
    @Expose
    private String dropLat;
    @SerializedName("DropLong")
    @Expose
    private String dropLong;
    @SerializedName("DutyType")
    @Expose
    private String dutyType;
    /**
     * This id is an Integer, while DutyTypeModel keeps its DutyTypeId as a String, so matching the
     * two needs a conversion. For an id of 3, "3".equals(3) is false but
     * "3".equals(String.valueOf(3)) is true.
     */
    @SerializedName("DutyTypeId")
    @Expose
    private Integer dutyTypeId;
    @SerializedName("EmpCode")
    @Expose
    private String empCode;
    @SerializedName("EmpGender")
    @Expose
    private Object empGender;
    @SerializedName("EmpID")
    @Expose
    private Integer empID;
    @SerializedName("EmpName")
    @Expose
    private String empName;
    @SerializedName("EmpNumber")
    @Expose
    private Object empNumber;
    /**
     * Typed Object, while StartDateTime further down is typed String, so the two timestamps come
     * back through getters of different types. Comparing or formatting them together needs a cast
     * or toString on this one first.
     */
    @SerializedName("EndDateTime")
    @Expose
    private Object endDateTime;
    @SerializedName("EscortName")
    @Expose
    private Object escortName;
    @SerializedName("flag")
    @Expose
    private Integer flag;
    /**
     * Flags of this kind are Integer, not Boolean, so the JSON must carry a number and readers
     * test the number. A true or false token in this position is rejected by Gson with a parse
     * error.
     */
    @SerializedName("IsEscortNeeded")
    @Expose
    private Integer isEscortNeeded;
    @SerializedName("IsLateStay")
    @Expose
    private Integer isLateStay;
    @SerializedName("IsMedical")
    @Expose
    private Integer isMedical;
    /**
     * Unlike the Integer flags around it, this one is Boolean, so the JSON must carry true or
     * false and a numeric 1 or 0 is rejected. Writing if (getIsMultiBooking()) throws
     * NullPointerException when the key was absent, since unboxing null fails.
     */
    @SerializedName("IsMultiBooking")
    @Expose
    private Boolean isMultiBooking;
    @SerializedName("IsMultipleVehicle")
    @Expose
    private Boolean isMultipleVehicle;
    @SerializedName("IsNormal")
    @Expose
    private Integer isNormal;
    @SerializedName("IsOtpAttendanceEnable")
    @Expose
    private Boolean isOtpAttendanceEnable;
    @SerializedName("IsSpecial")
    @Expose
    private Integer isSpecial;
    @SerializedName("IsSpotRental")
    @Expose
    private Integer isSpotRental;
    /**
     * The key is spelled "Isdeleted" exactly; a payload using any other capitalisation leaves the
     * field null.
     */
    @SerializedName("Isdeleted")
    @Expose
    private Integer isdeleted;
    /**
     * A JSON array here becomes a java.util.List of untyped elements, and each nested object
     * becomes a map, not a typed class. Reading one entry therefore needs a cast at every level.
     */
    @SerializedName("ListOfEmployees")
    @Expose
    private Object listOfEmployees;
    @SerializedName("MultiBookingId")
    @Expose
    private Integer multiBookingId;
    @SerializedName("Noshow")
    @Expose
    private Integer noshow;
    @SerializedName("Note")
    @Expose
    private String note;
    @SerializedName("PIDNo")
    @Expose
    private Object pIDNo;
    /**
     * The payment mode id and name arrive under separate keys and nothing here keeps them
     * consistent. The id is an Integer while the name is Object, so they cannot be assumed to
     * describe the same entry.
     */
    @SerializedName("PaymentModeId")
    @Expose
    private Integer paymentModeId;
    @SerializedName("PaymentModeName")
    @Expose
    private Object paymentModeName;
    @SerializedName("PickAddress")
    @Expose
    private String pickAddress;
    @SerializedName("PickLat")
    @Expose
    private String pickLat;
    @SerializedName("PickLong")
    @Expose
    private String pickLong;
    @SerializedName("Plan")
    @Expose
    private Object plan;
    @SerializedName("PlanId")
    @Expose
    private Integer planId;
    @SerializedName("PriorityTypeId")
    @Expose
    private Integer priorityTypeId;
    @SerializedName("PriorityTypeName")
    @Expose
    private Object priorityTypeName;
    @SerializedName("ReferenceNo")
    @Expose
    private Object referenceNo;
    @SerializedName("ReqBookedBy")
    @Expose
    private Object reqBookedBy;
    /**
     * An Object-typed date like BookedOn, so its runtime class depends on the JSON token; check it
     * before formatting.
     */
    @SerializedName("RequestDate")
    @Expose
    private Object requestDate;
    @SerializedName("RequestDirection")
    @Expose
    private Integer requestDirection;
    /**
     * Compare two request ids with equals, not ==, because == on Integer checks identity. Identity
     * is only dependable inside the Integer cache of -128 to 127, so two separately parsed values
     * of 1000 are equal by equals but may differ by ==.
     */
    @SerializedName("RequestId")
    @Expose
    private Integer requestId;
    @SerializedName("RequestOrder")
    @Expose
    private Integer requestOrder;
    @SerializedName("RequestType")
    @Expose
    private String requestType;
    @SerializedName("RequestedBy")
    @Expose
    private Object requestedBy;
    @SerializedName("RequestedVehicleType")
    @Expose
    private Object requestedVehicleType;
    @SerializedName("ServiceTypeId")
    @Expose
    private Integer serviceTypeId;
    @SerializedName("ServiceTypeName")
    @Expose
    private Object serviceTypeName;
    @SerializedName("SlotID")
    @Expose
    private Integer slotID;
    /**
     * Lowercase key "slotName" beside the capitalised "SlotID", so both spellings must be matched
     * exactly by the payload.
     */
    @SerializedName("slotName")
    @Expose
    private Object slotName;
    @SerializedName("SourceCity")
    @Expose
    private Object sourceCity;
    @SerializedName("SourceLandMark")
    @Expose
    private String sourceLandMark;
    /**
     * Kept as the raw string from the JSON. No date parsing happens here, so format checks fall to
     * whoever reads it.
     */
    @SerializedName("StartDateTime")
    @Expose
    private String startDateTime;
    @SerializedName("VehicleCategory")
    @Expose
    private Object vehicleCategory;
    @SerializedName("VehicleTypeMode")
    @Expose
    private Integer vehicleTypeMode;
    @SerializedName("VendorGarageId")
    @Expose
    private Integer vendorGarageId;
    @SerializedName("VendorId")
    @Expose
    private Integer vendorId;
    @SerializedName("VendorName")
    @Expose
    private Object vendorName;
    @SerializedName("VerifiedBy")
    @Expose
    private Object verifiedBy;
    @SerializedName("VerifiedOn")
    @Expose
    private Object verifiedOn;

    /**
     * Getters hand back the stored reference itself. For Object fields holding a map or list, the
     * returned value is the same instance held here, so changing it changes this record.
     */
    public String getAdHocETA() {
        return adHocETA;
    }

    public Object getAdminNote() {
        return adminNote;
    }

    public Object getBookedOn() {
        return bookedOn;
    }

    public Integer getBookerId() {
        return bookerId;
    }

    public Object getBookerName() {
        return bookerName;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public String getBranchLat() {
        return branchLat;
    }

    public String getBranchLong() {
        return branchLong;
    }

    public Object getBranchName() {
        return branchName;
    }

    public Integer getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public Object getCoordinatorNumber() {
        return coordinatorNumber;
    }

    public Object getCoordinatorNumbers() {
        return coordinatorNumbers;
    }

    public Object getCostCenter() {
        return costCenter;
    }

    public Object getDestinationCity() {
        return destinationCity;
    }

    public String getDestinationLandMark() {
        return destinationLandMark;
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

    public String getDutyType() {
        return dutyType;
    }

    public Integer getDutyTypeId() {
        return dutyTypeId;
    }

    public String getEmpCode() {
        return empCode;
    }

    public Object getEmpGender() {
        return empGender;
    }

    public Integer getEmpID() {
        return empID;
    }

    public String getEmpName() {
        return empName;
    }

    public Object getEmpNumber() {
        return empNumber;
    }

    public Object getEndDateTime() {
        return endDateTime;
    }

    public Object getEscortName() {
        return escortName;
    }

    public Integer getFlag() {
        return flag;
    }

    public Integer getIsEscortNeeded() {
        return isEscortNeeded;
    }

    public Integer getIsLateStay() {
        return isLateStay;
    }

    public Integer getIsMedical() {
        return isMedical;
    }

    public Boolean getIsMultiBooking() {
        return isMultiBooking;
    }

    public Boolean getIsMultipleVehicle() {
        return isMultipleVehicle;
    }

    public Integer getIsNormal() {
        return isNormal;
    }

    public Boolean getIsOtpAttendanceEnable() {
        return isOtpAttendanceEnable;
    }

    public Integer getIsSpecial() {
        return isSpecial;
    }

    public Integer getIsSpotRental() {
        return isSpotRental;
    }

    public Integer getIsdeleted() {
        return isdeleted;
    }

    public Object getListOfEmployees() {
        return listOfEmployees;
    }

    public Integer getMultiBookingId() {
        return multiBookingId;
    }

    public Integer getNoshow() {
        return noshow;
    }

    public String getNote() {
        return note;
    }

    public Object getPIDNo() {
        return pIDNo;
    }

    public Integer getPaymentModeId() {
        return paymentModeId;
    }

    public Object getPaymentModeName() {
        return paymentModeName;
    }

    public String getPickAddress() {
        return pickAddress;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLong() {
        return pickLong;
    }

    public Object getPlan() {
        return plan;
    }

    public Integer getPlanId() {
        return planId;
    }

    public Integer getPriorityTypeId() {
        return priorityTypeId;
    }

    public Object getPriorityTypeName() {
        return priorityTypeName;
    }

    public Object getReferenceNo() {
        return referenceNo;
    }

    public Object getReqBookedBy() {
        return reqBookedBy;
    }

    public Object getRequestDate() {
        return requestDate;
    }

    public Integer getRequestDirection() {
        return requestDirection;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public Integer getRequestOrder() {
        return requestOrder;
    }

    public String getRequestType() {
        return requestType;
    }

    public Object getRequestedBy() {
        return requestedBy;
    }

    public Object getRequestedVehicleType() {
        return requestedVehicleType;
    }

    public Integer getServiceTypeId() {
        return serviceTypeId;
    }

    public Object getServiceTypeName() {
        return serviceTypeName;
    }

    public Integer getSlotID() {
        return slotID;
    }

    public Object getSlotName() {
        return slotName;
    }

    public Object getSourceCity() {
        return sourceCity;
    }

    public String getSourceLandMark() {
        return sourceLandMark;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public Object getVehicleCategory() {
        return vehicleCategory;
    }

    public Integer getVehicleTypeMode() {
        return vehicleTypeMode;
    }

    public Integer getVendorGarageId() {
        return vendorGarageId;
    }

    public Integer getVendorId() {
        return vendorId;
    }

    public Object getVendorName() {
        return vendorName;
    }

    public Object getVerifiedBy() {
        return verifiedBy;
    }

    public Object getVerifiedOn() {
        return verifiedOn;
    }

    /**
     * Setters store the argument as given, with no null, range or format check. A null or
     * malformed value is kept and only surfaces when a caller reads or parses it.
     */
    public void setAdHocETA(String adHocETA) {
        this.adHocETA = adHocETA;
    }

    /**
     * Any object can be stored in an Object field. When Gson writes this record, it serializes the
     * value by its runtime type. Java serialization needs that value to be Serializable, or
     * writeObject throws NotSerializableException.
     */
    public void setAdminNote(Object adminNote) {
        this.adminNote = adminNote;
    }

    public void setBookedOn(Object bookedOn) {
        this.bookedOn = bookedOn;
    }

    public void setBookerId(Integer bookerId) {
        this.bookerId = bookerId;
    }

    public void setBookerName(Object bookerName) {
        this.bookerName = bookerName;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setBranchLat(String branchLat) {
        this.branchLat = branchLat;
    }

    public void setBranchLong(String branchLong) {
        this.branchLong = branchLong;
    }

    public void setBranchName(Object branchName) {
        this.branchName = branchName;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCoordinatorNumber(Object coordinatorNumber) {
        this.coordinatorNumber = coordinatorNumber;
    }

    public void setCoordinatorNumbers(Object coordinatorNumbers) {
        this.coordinatorNumbers = coordinatorNumbers;
    }

    public void setCostCenter(Object costCenter) {
        this.costCenter = costCenter;
    }

    public void setDestinationCity(Object destinationCity) {
        this.destinationCity = destinationCity;
    }

    public void setDestinationLandMark(String destinationLandMark) {
        this.destinationLandMark = destinationLandMark;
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

    public void setDutyType(String dutyType) {
        this.dutyType = dutyType;
    }

    public void setDutyTypeId(Integer dutyTypeId) {
        this.dutyTypeId = dutyTypeId;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setEmpGender(Object empGender) {
        this.empGender = empGender;
    }

    public void setEmpID(Integer empID) {
        this.empID = empID;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setEmpNumber(Object empNumber) {
        this.empNumber = empNumber;
    }

    public void setEndDateTime(Object endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setEscortName(Object escortName) {
        this.escortName = escortName;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setIsEscortNeeded(Integer isEscortNeeded) {
        this.isEscortNeeded = isEscortNeeded;
    }

    public void setIsLateStay(Integer isLateStay) {
        this.isLateStay = isLateStay;
    }

    public void setIsMedical(Integer isMedical) {
        this.isMedical = isMedical;
    }

    public void setIsMultiBooking(Boolean isMultiBooking) {
        this.isMultiBooking = isMultiBooking;
    }

    public void setIsMultipleVehicle(Boolean isMultipleVehicle) {
        this.isMultipleVehicle = isMultipleVehicle;
    }

    public void setIsNormal(Integer isNormal) {
        this.isNormal = isNormal;
    }

    public void setIsOtpAttendanceEnable(Boolean isOtpAttendanceEnable) {
        this.isOtpAttendanceEnable = isOtpAttendanceEnable;
    }

    public void setIsSpecial(Integer isSpecial) {
        this.isSpecial = isSpecial;
    }

    public void setIsSpotRental(Integer isSpotRental) {
        this.isSpotRental = isSpotRental;
    }

    public void setIsdeleted(Integer isdeleted) {
        this.isdeleted = isdeleted;
    }

    public void setListOfEmployees(Object listOfEmployees) {
        this.listOfEmployees = listOfEmployees;
    }

    public void setMultiBookingId(Integer multiBookingId) {
        this.multiBookingId = multiBookingId;
    }

    public void setNoshow(Integer noshow) {
        this.noshow = noshow;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPIDNo(Object pIDNo) {
        this.pIDNo = pIDNo;
    }

    public void setPaymentModeId(Integer paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public void setPaymentModeName(Object paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

    public void setPickAddress(String pickAddress) {
        this.pickAddress = pickAddress;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLong(String pickLong) {
        this.pickLong = pickLong;
    }

    public void setPlan(Object plan) {
        this.plan = plan;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setPriorityTypeId(Integer priorityTypeId) {
        this.priorityTypeId = priorityTypeId;
    }

    public void setPriorityTypeName(Object priorityTypeName) {
        this.priorityTypeName = priorityTypeName;
    }

    public void setReferenceNo(Object referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setReqBookedBy(Object reqBookedBy) {
        this.reqBookedBy = reqBookedBy;
    }

    public void setRequestDate(Object requestDate) {
        this.requestDate = requestDate;
    }

    public void setRequestDirection(Integer requestDirection) {
        this.requestDirection = requestDirection;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public void setRequestOrder(Integer requestOrder) {
        this.requestOrder = requestOrder;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRequestedBy(Object requestedBy) {
        this.requestedBy = requestedBy;
    }

    public void setRequestedVehicleType(Object requestedVehicleType) {
        this.requestedVehicleType = requestedVehicleType;
    }

    public void setServiceTypeId(Integer serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public void setServiceTypeName(Object serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public void setSlotID(Integer slotID) {
        this.slotID = slotID;
    }

    public void setSlotName(Object slotName) {
        this.slotName = slotName;
    }

    public void setSourceCity(Object sourceCity) {
        this.sourceCity = sourceCity;
    }

    public void setSourceLandMark(String sourceLandMark) {
        this.sourceLandMark = sourceLandMark;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setVehicleCategory(Object vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public void setVehicleTypeMode(Integer vehicleTypeMode) {
        this.vehicleTypeMode = vehicleTypeMode;
    }

    public void setVendorGarageId(Integer vendorGarageId) {
        this.vendorGarageId = vendorGarageId;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

    public void setVendorName(Object vendorName) {
        this.vendorName = vendorName;
    }

    public void setVerifiedBy(Object verifiedBy) {
        this.verifiedBy = verifiedBy;
    }

    public void setVerifiedOn(Object verifiedOn) {
        this.verifiedOn = verifiedOn;
    }
}
