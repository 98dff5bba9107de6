/*
 * Holds one reimbursement record as Gson maps it from JSON, with each field bound by
 * @SerializedName to a capitalized key and marked @Expose so it is kept in Gson builds that
 * require the annotation. The getters return the stored values and references unchanged, and the
 * setters assign without validation. Nothing here derives one field from another or keeps related
 * fields, such as the numeric and text status pairs, consistent. Field types decide what JSON each
 * key accepts: boxed numbers and Strings come out null when a key is absent, and Object fields
 * take whatever shape the JSON carries. Instances are also Serializable for Java serialization.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReimbursementsDetails implements Serializable {

    /**
     * Pins the Java serialization version so stored or transferred copies stay readable while the
     * field layout stays compatible. Gson ignores it because static fields are excluded.
     */
    private static final long serialVersionUID = 2782788063723751196L;
    /**
     * Boxed Double: JSON 250 arrives as 250.0, and an absent or null ClaimAmount leaves this null
     * rather than 0.
     */
    @SerializedName("ClaimAmount")
    @Expose
    private Double claimAmount;
    @SerializedName("ClaimId")
    @Expose
    private Integer claimId;
    /**
     * ClaimStatus and ClaimStatusvalue are read from separate keys and stored independently, so
     * changing one through its setter does not touch the other.
     */
    @SerializedName("ClaimStatus")
    @Expose
    private Integer claimStatus;
    @SerializedName("ClaimStatusvalue")
    @Expose
    private String claimStatusvalue;
    @SerializedName("DriverName")
    @Expose
    private String driverName;
    @SerializedName("DriverPhoneNumber")
    @Expose
    private String driverPhoneNumber;
    /**
     * Typed as String, so Gson turns a JSON number into its text; for example, 3 becomes "3".
     * ReimbursementsEmpDetailsByManager reads the same key as an Integer instead.
     */
    @SerializedName("EmployeeCount")
    @Expose
    private String employeeCount;
    /**
     * Declared as Object, so Gson fills it with whatever the JSON holds, in its default shapes: a
     * String for text, a Double for any number, a Boolean, a LinkedTreeMap for an object and an
     * ArrayList for an array. Callers must check the runtime type before casting.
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
     * Boxed Boolean with three states: true, false, or null when the key is absent.
     * Boolean.TRUE.equals(getHasCoPassanger()) is the form that avoids unboxing a null.
     */
    @SerializedName("HasCoPassanger")
    @Expose
    private Boolean hasCoPassanger;
    @SerializedName("HireDetails")
    @Expose
    private Object hireDetails;
    /**
     * Held as an Integer, so a non-integral JSON number such as 1.5 makes Gson throw
     * JsonSyntaxException and the whole object fails to parse.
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
     * Token, issue and expiry values are kept as the raw strings from the JSON. Nothing here
     * parses or compares TokenIssuedOn or TokenExpriedOn, so any format checking falls to the
     * caller.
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
    /**
     * TokenIssuedBy, TransportModeTypeName and TransportModeTypeOptionName are Object, like
     * EmployeeVehicleDetails. A numeric value therefore arrives as a Double and prints as, for
     * example, 7.0 rather than 7.
     */
    @SerializedName("TokenIssuedBy")
    @Expose
    private Object tokenIssuedBy;
    @SerializedName("TokenIssuedOn")
    @Expose
    private String tokenIssuedOn;
    @SerializedName("TokenStatus")
    @Expose
    private String tokenStatus;
    /**
     * TokenStatusCode is an Integer read alongside the TokenStatus String; both come straight from
     * the JSON and are not cross-checked.
     */
    @SerializedName("TokenStatusCode")
    @Expose
    private Integer tokenStatusCode;
    /**
     * TransportModeType and TransportModeTypeOption are Integers whose companion Name keys are
     * read into Object fields. Each member of a pair is filled only from its own key.
     */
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
     * VehicleName and VehicleRegno are Strings here, so Gson throws JsonSyntaxException if either
     * key holds a JSON object or array. ReimbursementsEmpDetailsByManager types them as Object and
     * accepts any shape.
     */
    @SerializedName("VehicleName")
    @Expose
    private String vehicleName;
    @SerializedName("VehicleRegno")
    @Expose
    private String vehicleRegno;


    /**
     *
     * @return
     * The claimAmount
     */
    public Double getClaimAmount() {
        // Returns the stored Double or null; nothing is rounded or defaulted here.
        return claimAmount;
    }

    /**
     *
     * @return
     * The claimId
     */
    public Integer getClaimId() {
        return claimId;
    }

    /**
     *
     * @return
     * The claimStatus
     */
    public Integer getClaimStatus() {
        return claimStatus;
    }

    /**
     *
     * @return
     * The claimStatusvalue
     */
    public String getClaimStatusvalue() {
        return claimStatusvalue;
    }

    /**
     *
     * @return
     * The driverName
     */
    public String getDriverName() {
        return driverName;
    }

    /**
     *
     * @return
     * The driverPhoneNumber
     */
    public String getDriverPhoneNumber() {
        return driverPhoneNumber;
    }

    /**
     *
     * @return
     * The employeeCount
     */
    public String getEmployeeCount() {
        return employeeCount;
    }

    /**
     *
     * @return
     * The employeeVehicleDetails
     */
    public Object getEmployeeVehicleDetails() {
        // Returns the stored reference itself, so if Gson built a LinkedTreeMap or ArrayList here,
        // changes made through it alter this object's state.
        return employeeVehicleDetails;
    }

    /**
     *
     * @return
     * The estimatedAmount
     */
    public Double getEstimatedAmount() {
        return estimatedAmount;
    }

    /**
     *
     * @return
     * The estimatedKM
     */
    public Double getEstimatedKM() {
        return estimatedKM;
    }

    /**
     *
     * @return
     * The hasCoPassanger
     */
    public Boolean getHasCoPassanger() {
        return hasCoPassanger;
    }

    /**
     *
     * @return
     * The hireDetails
     */
    public Object getHireDetails() {
        return hireDetails;
    }

    /**
     *
     * @return
     * The isConfigEnable
     */
    public Integer getIsConfigEnable() {
        return isConfigEnable;
    }

    /**
     *
     * @return
     * The modifiedBy
     */
    public Object getModifiedBy() {
        return modifiedBy;
    }

    /**
     *
     * @return
     * The planName
     */
    public String getPlanName() {
        return planName;
    }

    /**
     *
     * @return
     * The reimburseEmployeeId
     */
    public Integer getReimburseEmployeeId() {
        return reimburseEmployeeId;
    }

    /**
     *
     * @return
     * The reimbursementId
     */
    public Integer getReimbursementId() {
        return reimbursementId;
    }

    /**
     *
     * @return
     * The reimbursementToken
     */
    public String getReimbursementToken() {
        // Returns the token string exactly as received; no expiry check against TokenExpriedOn
        // happens here.
        return reimbursementToken;
    }

    /**
     *
     * @return
     * The shiftTime
     */
    public String getShiftTime() {
        return shiftTime;
    }

    /**
     *
     * @return
     * The tokenExpriedOn
     */
    public String getTokenExpriedOn() {
        return tokenExpriedOn;
    }

    /**
     *
     * @return
     * The tokenIssuedBy
     */
    public Object getTokenIssuedBy() {
        return tokenIssuedBy;
    }

    /**
     *
     * @return
     * The tokenIssuedOn
     */
    public String getTokenIssuedOn() {
        return tokenIssuedOn;
    }

    /**
     *
     * @return
     * The tokenStatus
     */
    public String getTokenStatus() {
        return tokenStatus;
    }

    /**
     *
     * @return
     * The tokenStatusCode
     */
    public Integer getTokenStatusCode() {
        return tokenStatusCode;
    }

    /**
     *
     * @return
     * The transportModeType
     */
    public Integer getTransportModeType() {
        return transportModeType;
    }

    /**
     *
     * @return
     * The transportModeTypeName
     */
    public Object getTransportModeTypeName() {
        return transportModeTypeName;
    }

    /**
     *
     * @return
     * The transportModeTypeOption
     */
    public Integer getTransportModeTypeOption() {
        return transportModeTypeOption;
    }

    /**
     *
     * @return
     * The transportModeTypeOptionName
     */
    public Object getTransportModeTypeOptionName() {
        return transportModeTypeOptionName;
    }

    /**
     *
     * @return
     * The vehicleName
     */
    public String getVehicleName() {
        return vehicleName;
    }

    /**
     *
     * @return
     * The vehicleRegno
     */
    public String getVehicleRegno() {
        return vehicleRegno;
    }

    /**
     *
     * @param claimAmount
     * The ClaimAmount
     */
    public void setClaimAmount(Double claimAmount) {
        // Setters store their argument directly, null included, and run no checks. A later
        // serialization, by Gson or by Java, writes whatever was last assigned.
        this.claimAmount = claimAmount;
    }

    /**
     *
     * @param claimId
     * The ClaimId
     */
    public void setClaimId(Integer claimId) {
        this.claimId = claimId;
    }

    /**
     *
     * @param claimStatus
     * The ClaimStatus
     */
    public void setClaimStatus(Integer claimStatus) {
        this.claimStatus = claimStatus;
    }

    /**
     *
     * @param claimStatusvalue
     * The ClaimStatusvalue
     */
    public void setClaimStatusvalue(String claimStatusvalue) {
        this.claimStatusvalue = claimStatusvalue;
    }

    /**
     *
     * @param driverName
     * The DriverName
     */
    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /**
     *
     * @param driverPhoneNumber
     * The DriverPhoneNumber
     */
    public void setDriverPhoneNumber(String driverPhoneNumber) {
        this.driverPhoneNumber = driverPhoneNumber;
    }

    /**
     *
     * @param employeeCount
     * The EmployeeCount
     */
    public void setEmployeeCount(String employeeCount) {
        this.employeeCount = employeeCount;
    }

    /**
     *
     * @param employeeVehicleDetails
     * The EmployeeVehicleDetails
     */
    public void setEmployeeVehicleDetails(Object employeeVehicleDetails) {
        // Java serialization of this object throws NotSerializableException if a value assigned to
        // any Object field is not itself Serializable.
        this.employeeVehicleDetails = employeeVehicleDetails;
    }

    /**
     *
     * @param estimatedAmount
     * The EstimatedAmount
     */
    public void setEstimatedAmount(Double estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    /**
     *
     * @param estimatedKM
     * The EstimatedKM
     */
    public void setEstimatedKM(Double estimatedKM) {
        this.estimatedKM = estimatedKM;
    }

    /**
     *
     * @param hasCoPassanger
     * The HasCoPassanger
     */
    public void setHasCoPassanger(Boolean hasCoPassanger) {
        // Passing null restores the unknown state that a missing HasCoPassanger key produces.
        this.hasCoPassanger = hasCoPassanger;
    }

    /**
     *
     * @param hireDetails
     * The HireDetails
     */
    public void setHireDetails(Object hireDetails) {
        this.hireDetails = hireDetails;
    }

    /**
     *
     * @param isConfigEnable
     * The IsConfigEnable
     */
    public void setIsConfigEnable(Integer isConfigEnable) {
        this.isConfigEnable = isConfigEnable;
    }

    /**
     *
     * @param modifiedBy
     * The ModifiedBy
     */
    public void setModifiedBy(Object modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    /**
     *
     * @param planName
     * The PlanName
     */
    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     *
     * @param reimburseEmployeeId
     * The ReimburseEmployeeId
     */
    public void setReimburseEmployeeId(Integer reimburseEmployeeId) {
        this.reimburseEmployeeId = reimburseEmployeeId;
    }

    /**
     *
     * @param reimbursementId
     * The ReimbursementId
     */
    public void setReimbursementId(Integer reimbursementId) {
        this.reimbursementId = reimbursementId;
    }

    /**
     *
     * @param reimbursementToken
     * The ReimbursementToken
     */
    public void setReimbursementToken(String reimbursementToken) {
        this.reimbursementToken = reimbursementToken;
    }

    /**
     *
     * @param shiftTime
     * The ShiftTime
     */
    public void setShiftTime(String shiftTime) {
        this.shiftTime = shiftTime;
    }

    /**
     *
     * @param tokenExpriedOn
     * The TokenExpriedOn
     */
    public void setTokenExpriedOn(String tokenExpriedOn) {
        // Stores the string unchanged with no format enforced, so a malformed value is only
        // noticed by whatever parses it later.
        this.tokenExpriedOn = tokenExpriedOn;
    }

    /**
     *
     * @param tokenIssuedBy
     * The TokenIssuedBy
     */
    public void setTokenIssuedBy(Object tokenIssuedBy) {
        this.tokenIssuedBy = tokenIssuedBy;
    }

    /**
     *
     * @param tokenIssuedOn
     * The TokenIssuedOn
     */
    public void setTokenIssuedOn(String tokenIssuedOn) {
        this.tokenIssuedOn = tokenIssuedOn;
    }

    /**
     *
     * @param tokenStatus
     * The TokenStatus
     */
    public void setTokenStatus(String tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    /**
     *
     * @param tokenStatusCode
     * The TokenStatusCode
     */
    public void setTokenStatusCode(Integer tokenStatusCode) {
        this.tokenStatusCode = tokenStatusCode;
    }

    /**
     *
     * @param transportModeType
     * The TransportModeType
     */
    public void setTransportModeType(Integer transportModeType) {
        this.transportModeType = transportModeType;
    }

    /**
     *
     * @param transportModeTypeName
     * The TransportModeTypeName
     */
    public void setTransportModeTypeName(Object transportModeTypeName) {
        this.transportModeTypeName = transportModeTypeName;
    }

    /**
     *
     * @param transportModeTypeOption
     * The TransportModeTypeOption
     */
    public void setTransportModeTypeOption(Integer transportModeTypeOption) {
        this.transportModeTypeOption = transportModeTypeOption;
    }

    /**
     *
     * @param transportModeTypeOptionName
     * The TransportModeTypeOptionName
     */
    public void setTransportModeTypeOptionName(Object transportModeTypeOptionName) {
        this.transportModeTypeOptionName = transportModeTypeOptionName;
    }

    /**
     *
     * @param vehicleName
     * The VehicleName
     */
    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /**
     *
     * @param vehicleRegno
     * The VehicleRegno
     */
    public void setVehicleRegno(String vehicleRegno) {
        // Like the other setters, this one does not depend on call order, since no field is
        // derived from another.
        this.vehicleRegno = vehicleRegno;
    }

}
