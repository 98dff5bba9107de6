/*
 * Holds one reimbursement record as Gson maps it from JSON, using the same capitalized keys as
 * ReimbursementsDetails, each bound by @SerializedName and marked @Expose. The accessors only
 * return or assign the stored values, so parsing does all the work and the field types decide what
 * each key accepts. Compared with ReimbursementsDetails, EmployeeCount is an Integer, and
 * DriverName, DriverPhoneNumber, TokenStatus, VehicleName and VehicleRegno are Object. These keys
 * therefore take any JSON shape, but callers must inspect the runtime type. The class is
 * Serializable with no declared serial version.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Without an explicit serialVersionUID, Java derives one from the class structure. Adding,
 * removing or retyping a member changes it, and copies serialized before the change then fail to
 * load with InvalidClassException.
 */
public class ReimbursementsEmpDetailsByManager implements Serializable {

    /**
     * Boxed Double: JSON 180 is stored as 180.0, and an absent or null key leaves null, which
     * throws NullPointerException if unboxed.
     */
    @SerializedName("ClaimAmount")
    @Expose
    private Double claimAmount;
    @SerializedName("ClaimId")
    @Expose
    private Integer claimId;
    /**
     * ClaimStatus and ClaimStatusvalue come from separate keys and are never reconciled here.
     */
    @SerializedName("ClaimStatus")
    @Expose
    private Integer claimStatus;
    @SerializedName("ClaimStatusvalue")
    @Expose
    private String claimStatusvalue;
    /**
     * Accepts any JSON shape, including an object or array. ReimbursementsDetails would reject
     * those for the same key with JsonSyntaxException.
     */
    @SerializedName("DriverName")
    @Expose
    private Object driverName;
    /**
     * Object rather than String: a JSON string arrives as a String, but a number such as 9876
     * arrives as the Double 9876.0. String.valueOf on the result then gives "9876.0", so check
     * with instanceof before casting to String.
     */
    @SerializedName("DriverPhoneNumber")
    @Expose
    private Object driverPhoneNumber;
    /**
     * Integer here, so JSON 4 becomes 4, while a non-integral value such as 4.5 makes the whole
     * parse fail with JsonSyntaxException. ReimbursementsDetails keeps the same key as a String.
     */
    @SerializedName("EmployeeCount")
    @Expose
    private Integer employeeCount;
    /**
     * EmployeeVehicleDetails, HireDetails, ModifiedBy and the other Object fields receive Gson's
     * default shapes: String, Double, Boolean, LinkedTreeMap for a JSON object, ArrayList for an
     * array, or null.
     */
    @SerializedName("EmployeeVehicleDetails")
    @Expose
    private Object employeeVehicleDetails;
    @SerializedName("EstimatedAmount")
    @Expose
    private Double estimatedAmount;
    @SerializedName("EstimatedKM")
    @Expose
    private Double estimatedKM;
    /**
     * Three-state Boolean that is null when the key is missing, so compare with
     * Boolean.TRUE.equals instead of unboxing.
     */
    @SerializedName("HasCoPassanger")
    @Expose
    private Boolean hasCoPassanger;
    @SerializedName("HireDetails")
    @Expose
    private Object hireDetails;
    /**
     * Integer, so the same integral-number rule applies as for EmployeeCount.
     */
    @SerializedName("IsConfigEnable")
    @Expose
    private Integer isConfigEnable;
    @SerializedName("ModifiedBy")
    @Expose
    private Object modifiedBy;
    @SerializedName("PlanName")
    @Expose
    private String planName;
    @SerializedName("ReimburseEmployeeId")
    @Expose
    private Integer reimburseEmployeeId;
    @SerializedName("ReimbursementId")
    @Expose
    private Integer reimbursementId;
    /**
     * Token fields stay raw strings; TokenIssuedOn and TokenExpriedOn are not parsed or compared
     * anywhere here.
     */
    @SerializedName("ReimbursementToken")
    @Expose
    private String reimbursementToken;
    @SerializedName("ShiftTime")
    @Expose
    private String shiftTime;
    @SerializedName("TokenExpriedOn")
    @Expose
    private String tokenExpriedOn;
    @SerializedName("TokenIssuedBy")
    @Expose
    private Object tokenIssuedBy;
    @SerializedName("TokenIssuedOn")
    @Expose
    private String tokenIssuedOn;
    /**
     * TokenStatus is Object in this model but String in ReimbursementsDetails, while
     * TokenStatusCode stays an Integer in both.
     */
    @SerializedName("TokenStatus")
    @Expose
    private Object tokenStatus;
    @SerializedName("TokenStatusCode")
    @Expose
    private Integer tokenStatusCode;
    @SerializedName("TransportModeType")
    @Expose
    private Integer transportModeType;
    @SerializedName("TransportModeTypeName")
    @Expose
    private Object transportModeTypeName;
    @SerializedName("TransportModeTypeOption")
    @Expose
    private Integer transportModeTypeOption;
    @SerializedName("TransportModeTypeOptionName")
    @Expose
    private Object transportModeTypeOptionName;
    /**
     * VehicleName and VehicleRegno are Object, so a JSON number in VehicleRegno such as 1234 comes
     * back as the Double 1234.0, not the text "1234".
     */
    @SerializedName("VehicleName")
    @Expose
    private Object vehicleName;
    @SerializedName("VehicleRegno")
    @Expose
    private Object vehicleRegno;

    /**
     * 
     * @return
     *     The claimAmount
     */
    public Double getClaimAmount() {
        return claimAmount;
    }

    /**
     * 
     * @return
     *     The claimId
     */
    public Integer getClaimId() {
        return claimId;
    }

    /**
     * 
     * @return
     *     The claimStatus
     */
    public Integer getClaimStatus() {
        return claimStatus;
    }

    /**
     * 
     * @return
     *     The claimStatusvalue
     */
    public String getClaimStatusvalue() {
        return claimStatusvalue;
    }

    /**
     * 
     * @return
     *     The driverName
     */
    public Object getDriverName() {
        // Returns the stored Object unchanged. Its runtime type depends on the JSON, so casting it
        // to String without a check can throw ClassCastException.
        return driverName;
    }

    /**
     * 
     * @return
     *     The driverPhoneNumber
     */
    public Object getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    /**
     * 
     * @return
     *     The employeeCount
     */
    public Integer getEmployeeCount() {
        // Returns null when the key was absent, and assigning that result to an int throws
        // NullPointerException.
        return employeeCount;
    }

    /**
     * 
     * @return
     *     The employeeVehicleDetails
     */
    public Object getEmployeeVehicleDetails() {
        // Returns the stored reference, so edits to a returned LinkedTreeMap or ArrayList change
        // this object.
        return employeeVehicleDetails;
    }

    /**
     * 
     * @return
     *     The estimatedAmount
     */
    public Double getEstimatedAmount() {
        return estimatedAmount;
    }

    /**
     * 
     * @return
     *     The estimatedKM
     */
    public Double getEstimatedKM() {
        return estimatedKM;
    }

    /**
     * 
     * @return
     *     The hasCoPassanger
     */
    public Boolean getHasCoPassanger() {
        return hasCoPassanger;
    }

    /**
     * 
     * @return
     *     The hireDetails
     */
    public Object getHireDetails() {
        return hireDetails;
    }

    /**
     * 
     * @return
     *     The isConfigEnable
     */
    public Integer getIsConfigEnable() {
        return isConfigEnable;
    }

    /**
     * 
     * @return
     *     The modifiedBy
     */
    public Object getModifiedBy() {
        return modifiedBy;
    }

    /**
     * 
     * @return
     *     The planName
     */
    public String getPlanName() {
        return planName;
    }

    /**
     * 
     * @return
     *     The reimburseEmployeeId
     */
    public Integer getReimburseEmployeeId() {
        return reimburseEmployeeId;
    }

    /**
     * 
     * @return
     *     The reimbursementId
     */
    public Integer getReimbursementId() {
        return reimbursementId;
    }

    /**
     * 
     * @return
     *     The reimbursementToken
     */
    public String getReimbursementToken() {
        return reimbursementToken;
    }

    /**
     * 
     * @return
     *     The shiftTime
     */
    public String getShiftTime() {
        return shiftTime;
    }

    /**
     * 
     * @return
     *     The tokenExpriedOn
     */
    public String getTokenExpriedOn() {
        // Returns the string exactly as received, or null if the key was absent; no expiry logic
        // runs here.
        return tokenExpriedOn;
    }

    /**
     * 
     * @return
     *     The tokenIssuedBy
     */
    public Object getTokenIssuedBy() {
        return tokenIssuedBy;
    }

    /**
     * 
     * @return
     *     The tokenIssuedOn
     */
    public String getTokenIssuedOn() {
        return tokenIssuedOn;
    }

    /**
     * 
     * @return
     *     The tokenStatus
     */
    public Object getTokenStatus() {
        // Callers moving from ReimbursementsDetails must not assume a String here.
        return tokenStatus;
    }

    /**
     * 
     * @return
     *     The tokenStatusCode
     */
    public Integer getTokenStatusCode() {
        return tokenStatusCode;
    }

    /**
     * 
     * @return
     *     The transportModeType
     */
    public Integer getTransportModeType() {
        // Returns the Integer only. Its name is kept separately in the Object-typed
        // TransportModeTypeName and is not looked up from this value.
        return transportModeType;
    }

    /**
     * 
     * @return
     *     The transportModeTypeName
     */
    public Object getTransportModeTypeName() {
        return transportModeTypeName;
    }

    /**
     * 
     * @return
     *     The transportModeTypeOption
     */
    public Integer getTransportModeTypeOption() {
        return transportModeTypeOption;
    }

    /**
     * 
     * @return
     *     The transportModeTypeOptionName
     */
    public Object getTransportModeTypeOptionName() {
        return transportModeTypeOptionName;
    }

    /**
     * 
     * @return
     *     The vehicleName
     */
    public Object getVehicleName() {
        return vehicleName;
    }

    /**
     * 
     * @return
     *     The vehicleRegno
     */
    public Object getVehicleRegno() {
        return vehicleRegno;
    }

    /**
     * 
     * @param claimAmount
     *     The ClaimAmount
     */
    public void setClaimAmount(Double claimAmount) {
        // Setters assign their argument directly, null included, with no checks and no effect on
        // other fields.
        this.claimAmount = claimAmount;
    }

    /**
     * 
     * @param claimId
     *     The ClaimId
     */
    public void setClaimId(Integer claimId) {
        this.claimId = claimId;
    }

    /**
     * 
     * @param claimStatus
     *     The ClaimStatus
     */
    public void setClaimStatus(Integer claimStatus) {
        this.claimStatus = claimStatus;
    }

    /**
     * 
     * @param claimStatusvalue
     *     The ClaimStatusvalue
     */
    public void setClaimStatusvalue(String claimStatusvalue) {
        this.claimStatusvalue = claimStatusvalue;
    }

    /**
     * 
     * @param driverName
     *     The DriverName
     */
    public void setDriverName(Object driverName) {
        // Any object is accepted. Java serialization of this record throws
        // NotSerializableException if a value assigned to an Object field is not Serializable.
        this.driverName = driverName;
    }

    /**
     * 
     * @param driverPhoneNumber
     *     The DriverPhoneNumber
     */
    public void setDriverPhoneNumber(Object driverPhoneNumber) {
        this.driverPhoneNumber = driverPhoneNumber;
    }

    /**
     * 
     * @param employeeCount
     *     The EmployeeCount
     */
    public void setEmployeeCount(Integer employeeCount) {
        // Takes an Integer, unlike the String setter of ReimbursementsDetails, so code copying
        // values between the two models must convert EmployeeCount.
        this.employeeCount = employeeCount;
    }

    /**
     * 
     * @param employeeVehicleDetails
     *     The EmployeeVehicleDetails
     */
    public void setEmployeeVehicleDetails(Object employeeVehicleDetails) {
        this.employeeVehicleDetails = employeeVehicleDetails;
    }

    /**
     * 
     * @param estimatedAmount
     *     The EstimatedAmount
     */
    public void setEstimatedAmount(Double estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    /**
     * 
     * @param estimatedKM
     *     The EstimatedKM
     */
    public void setEstimatedKM(Double estimatedKM) {
        this.estimatedKM = estimatedKM;
    }

    /**
     * 
     * @param hasCoPassanger
     *     The HasCoPassanger
     */
    public void setHasCoPassanger(Boolean hasCoPassanger) {
        this.hasCoPassanger = hasCoPassanger;
    }

    /**
     * 
     * @param hireDetails
     *     The HireDetails
     */
    public void setHireDetails(Object hireDetails) {
        this.hireDetails = hireDetails;
    }

    /**
     * 
     * @param isConfigEnable
     *     The IsConfigEnable
     */
    public void setIsConfigEnable(Integer isConfigEnable) {
        this.isConfigEnable = isConfigEnable;
    }

    /**
     * 
     * @param modifiedBy
     *     The ModifiedBy
     */
    public void setModifiedBy(Object modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     * 
     * @param planName
     *     The PlanName
     */
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * 
     * @param reimburseEmployeeId
     *     The ReimburseEmployeeId
     */
    public void setReimburseEmployeeId(Integer reimburseEmployeeId) {
        this.reimburseEmployeeId = reimburseEmployeeId;
    }

    /**
     * 
     * @param reimbursementId
     *     The ReimbursementId
     */
    public void setReimbursementId(Integer reimbursementId) {
        this.reimbursementId = reimbursementId;
    }

    /**
     * 
     * @param reimbursementToken
     *     The ReimbursementToken
     */
    public void setReimbursementToken(String reimbursementToken) {
        this.reimbursementToken = reimbursementToken;
    }

    /**
     * 
     * @param shiftTime
     *     The ShiftTime
     */
    public void setShiftTime(String shiftTime) {
        this.shiftTime = shiftTime;
    }

    /**
     * 
     * @param tokenExpriedOn
     *     The TokenExpriedOn
     */
    public void setTokenExpriedOn(String tokenExpriedOn) {
        // Stores the string unchanged with no format checked, so a bad value surfaces only where
        // it is later parsed.
        this.tokenExpriedOn = tokenExpriedOn;
    }

    /**
     * 
     * @param tokenIssuedBy
     *     The TokenIssuedBy
     */
    public void setTokenIssuedBy(Object tokenIssuedBy) {
        this.tokenIssuedBy = tokenIssuedBy;
    }

    /**
     * 
     * @param tokenIssuedOn
     *     The TokenIssuedOn
     */
    public void setTokenIssuedOn(String tokenIssuedOn) {
        this.tokenIssuedOn = tokenIssuedOn;
    }

    /**
     * 
     * @param tokenStatus
     *     The TokenStatus
     */
    public void setTokenStatus(Object tokenStatus) {
        // Accepts any Object, so a later Gson write serializes it by its runtime type; for
        // example, a Double 2.0 is written as the number 2.0.
        this.tokenStatus = tokenStatus;
    }

    /**
     * 
     * @param tokenStatusCode
     *     The TokenStatusCode
     */
    public void setTokenStatusCode(Integer tokenStatusCode) {
        this.tokenStatusCode = tokenStatusCode;
    }

    /**
     * 
     * @param transportModeType
     *     The TransportModeType
     */
    public void setTransportModeType(Integer transportModeType) {
        this.transportModeType = transportModeType;
    }

    /**
     * 
     * @param transportModeTypeName
     *     The TransportModeTypeName
     */
    public void setTransportModeTypeName(Object transportModeTypeName) {
        this.transportModeTypeName = transportModeTypeName;
    }

    /**
     * 
     * @param transportModeTypeOption
     *     The TransportModeTypeOption
     */
    public void setTransportModeTypeOption(Integer transportModeTypeOption) {
        this.transportModeTypeOption = transportModeTypeOption;
    }

    /**
     * 
     * @param transportModeTypeOptionName
     *     The TransportModeTypeOptionName
     */
    public void setTransportModeTypeOptionName(Object transportModeTypeOptionName) {
        this.transportModeTypeOptionName = transportModeTypeOptionName;
    }

    /**
     * 
     * @param vehicleName
     *     The VehicleName
     */
    public void setVehicleName(Object vehicleName) {
        // The type allows a non-String value here, so readers of getVehicleName must handle one.
        this.vehicleName = vehicleName;
    }

    /**
     * 
     * @param vehicleRegno
     *     The VehicleRegno
     */
    public void setVehicleRegno(Object vehicleRegno) {
        // No setter depends on another, so the order of calls does not matter.
        this.vehicleRegno = vehicleRegno;
    }

}
