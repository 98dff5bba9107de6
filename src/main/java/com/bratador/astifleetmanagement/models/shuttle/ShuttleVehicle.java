/*
 * Holds one vehicle record as Gson reads it from JSON. Each field's @SerializedName gives the
 * exact key it is read from and written to. The class has only getters and no setters, so values
 * get in only through Gson's reflective field access. Every field is a boxed type, so any key
 * missing from the payload leaves its field null and the matching getter returns null.
 * Implementing Serializable lets an instance go through Java serialization along with the model
 * that holds it.
 */
package com.bratador.astifleetmanagement.models.shuttle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Nothing here checks or derives values: each getter returns its field exactly as decoded, so any
 * validation or conversion happens in callers.
 */
public class ShuttleVehicle implements Serializable {

    /**
     * Money, distance and count values are Long. Gson rejects a fractional JSON number such as
     * 12.5 for these keys with a JsonSyntaxException instead of truncating it to 12.
     */
    @SerializedName("AcCost")
    @Expose
    private Long acCost;
    @SerializedName("AcType")
    @Expose
    private Boolean acType;
    /**
     * Fields typed Object take whatever JSON shape arrives. Gson stores a string as String, a
     * number as Double, an object as a map, an array as a list and null as null, so callers must
     * check the runtime type before casting.
     */
    @SerializedName("Branch")
    @Expose
    private Object branch;
    @SerializedName("BranchID")
    @Expose
    private Long branchID;
    @SerializedName("CabOwnerName")
    @Expose
    private Object cabOwnerName;
    @SerializedName("CabOwnerNumber")
    @Expose
    private Object cabOwnerNumber;
    @SerializedName("Capacity")
    @Expose
    private Long capacity;
    @SerializedName("CompanyId")
    @Expose
    private Long companyId;
    @SerializedName("CostPerKM")
    @Expose
    private Long costPerKM;
    @SerializedName("DocumentType")
    @Expose
    private Long documentType;
    /**
     * Dates are never parsed here. The String-typed dates such as this one hold the raw text from
     * the payload, and the Object-typed ones may hold text or another JSON shape.
     */
    @SerializedName("EmissionStartDate")
    @Expose
    private String emissionStartDate;
    @SerializedName("EmissionTestCertificate")
    @Expose
    private Object emissionTestCertificate;
    @SerializedName("EscortCost")
    @Expose
    private Long escortCost;
    @SerializedName("ExpireDate")
    @Expose
    private Object expireDate;
    @SerializedName("FCExpiryDate")
    @Expose
    private Object fCExpiryDate;
    @SerializedName("FCStartDate")
    @Expose
    private Object fCStartDate;
    @SerializedName("FitnessProofPath")
    @Expose
    private String fitnessProofPath;
    @SerializedName("FiveYearPermitProofPath")
    @Expose
    private String fiveYearPermitProofPath;
    @SerializedName("FixedKM")
    @Expose
    private Long fixedKM;
    @SerializedName("FixedPrice")
    @Expose
    private Long fixedPrice;
    @SerializedName("FromDate")
    @Expose
    private Object fromDate;
    @SerializedName("FuelType")
    @Expose
    private Long fuelType;
    /**
     * Id is an Integer, unlike the Long ids around it, so a value above 2147483647 fails to decode
     * with a JsonSyntaxException rather than wrapping.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("InsuranceExpiryDate")
    @Expose
    private Object insuranceExpiryDate;
    @SerializedName("InsuranceFilePath")
    @Expose
    private String insuranceFilePath;
    @SerializedName("InsuranceStartDate")
    @Expose
    private Object insuranceStartDate;
    /**
     * A missing IsDelete, IsDummy or IsInActive key gives null, not false, so a bare condition
     * such as if (vehicle.getDelete()) throws NullPointerException on unboxing.
     */
    @SerializedName("IsDelete")
    @Expose
    private Boolean isDelete;
    @SerializedName("IsDummy")
    @Expose
    private Boolean isDummy;
    @SerializedName("IsInActive")
    @Expose
    private Boolean isInActive;
    /**
     * IsNotified is a Long, so the payload must carry a number here: a JSON true or false fails to
     * decode with a JsonSyntaxException.
     */
    @SerializedName("IsNotified")
    @Expose
    private Long isNotified;
    @SerializedName("Milage")
    @Expose
    private Long milage;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("NotifiedCount")
    @Expose
    private Long notifiedCount;
    @SerializedName("OriginalCapacity")
    @Expose
    private Long originalCapacity;
    /**
     * Gson matches keys character for character, so this field fills only from the key
     * "ParmitExpiryDate" exactly as written; a payload sending any other spelling leaves it null.
     */
    @SerializedName("ParmitExpiryDate")
    @Expose
    private Object parmitExpiryDate;
    @SerializedName("PermitStartDate")
    @Expose
    private Object permitStartDate;
    @SerializedName("PermitsProofPath")
    @Expose
    private String permitsProofPath;
    @SerializedName("PollutionProofPath")
    @Expose
    private String pollutionProofPath;
    @SerializedName("RegNo")
    @Expose
    private String regNo;
    @SerializedName("RegistrationDate")
    @Expose
    private String registrationDate;
    /**
     * The replacement fields are independent of this vehicle's own RegNo and VehicleId. Nothing
     * here links them or checks that they agree.
     */
    @SerializedName("ReplaceRegNo")
    @Expose
    private Object replaceRegNo;
    @SerializedName("ReplaceVehicleId")
    @Expose
    private Long replaceVehicleId;
    @SerializedName("ReplaceVehicleName")
    @Expose
    private Object replaceVehicleName;
    @SerializedName("TaxExpiryDate")
    @Expose
    private Object taxExpiryDate;
    @SerializedName("TaxProofPath")
    @Expose
    private String taxProofPath;
    @SerializedName("TaxStartDate")
    @Expose
    private Object taxStartDate;
    @SerializedName("ToDate")
    @Expose
    private Object toDate;
    @SerializedName("TotalVehicle")
    @Expose
    private Long totalVehicle;
    @SerializedName("VehicleCategory")
    @Expose
    private Long vehicleCategory;
    @SerializedName("VehicleCount")
    @Expose
    private Long vehicleCount;
    @SerializedName("VehicleId")
    @Expose
    private Long vehicleId;
    @SerializedName("VehicleModel")
    @Expose
    private Long vehicleModel;
    @SerializedName("VehicleModelName")
    @Expose
    private Object vehicleModelName;
    @SerializedName("VehicleOwnerShipType")
    @Expose
    private Long vehicleOwnerShipType;
    @SerializedName("VehicleType")
    @Expose
    private Long vehicleType;
    @SerializedName("VendorId")
    @Expose
    private Long vendorId;
    @SerializedName("VendorName")
    @Expose
    private String vendorName;
    /**
     * Gson matches by key, not by position, so declaring this field last has no effect on
     * decoding.
     */
    @SerializedName("RCProofPath")
    @Expose
    private String rCProofPath;

    public Long getAcCost() {
        return acCost;
    }

    public Boolean getAcType() {
        return acType;
    }

    public Object getBranch() {
        return branch;
    }

    public Long getBranchID() {
        return branchID;
    }

    public Object getCabOwnerName() {
        return cabOwnerName;
    }

    public Object getCabOwnerNumber() {
        return cabOwnerNumber;
    }

    public Long getCapacity() {
        return capacity;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public Long getCostPerKM() {
        return costPerKM;
    }

    /**
     * The getters for the three Boolean flags drop the "is" prefix of their fields (getDelete,
     * getDummy, getInActive), while getIsNotified keeps it; callers must use these exact names.
     */
    public Boolean getDelete() {
        return isDelete;
    }

    public Long getDocumentType() {
        return documentType;
    }

    public Boolean getDummy() {
        return isDummy;
    }

    public String getEmissionStartDate() {
        return emissionStartDate;
    }

    public Object getEmissionTestCertificate() {
        return emissionTestCertificate;
    }

    public Long getEscortCost() {
        return escortCost;
    }

    public Object getExpireDate() {
        return expireDate;
    }

    /**
     * The getters for the fC and rC fields keep the lower-case letter of the field name after
     * "get". Renaming them changes the public method names that callers depend on.
     */
    public Object getfCExpiryDate() {
        return fCExpiryDate;
    }

    public Object getfCStartDate() {
        return fCStartDate;
    }

    public String getFitnessProofPath() {
        return fitnessProofPath;
    }

    public String getFiveYearPermitProofPath() {
        return fiveYearPermitProofPath;
    }

    public Long getFixedKM() {
        return fixedKM;
    }

    public Long getFixedPrice() {
        return fixedPrice;
    }

    public Object getFromDate() {
        return fromDate;
    }

    public Long getFuelType() {
        return fuelType;
    }

    public Integer getId() {
        return id;
    }

    public Object getInsuranceExpiryDate() {
        return insuranceExpiryDate;
    }

    public String getInsuranceFilePath() {
        return insuranceFilePath;
    }

    public Object getInsuranceStartDate() {
        return insuranceStartDate;
    }

    public Boolean getInActive() {
        return isInActive;
    }

    public Long getIsNotified() {
        return isNotified;
    }

    public Long getMilage() {
        return milage;
    }

    public String getName() {
        return name;
    }

    public Long getNotifiedCount() {
        return notifiedCount;
    }

    public Long getOriginalCapacity() {
        return originalCapacity;
    }

    public Object getParmitExpiryDate() {
        return parmitExpiryDate;
    }

    public Object getPermitStartDate() {
        return permitStartDate;
    }

    public String getPermitsProofPath() {
        return permitsProofPath;
    }

    public String getPollutionProofPath() {
        return pollutionProofPath;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public Object getReplaceRegNo() {
        return replaceRegNo;
    }

    public Long getReplaceVehicleId() {
        return replaceVehicleId;
    }

    public Object getReplaceVehicleName() {
        return replaceVehicleName;
    }

    public Object getTaxExpiryDate() {
        return taxExpiryDate;
    }

    public String getTaxProofPath() {
        return taxProofPath;
    }

    public Object getTaxStartDate() {
        return taxStartDate;
    }

    public Object getToDate() {
        return toDate;
    }

    public Long getTotalVehicle() {
        return totalVehicle;
    }

    public Long getVehicleCategory() {
        return vehicleCategory;
    }

    public Long getVehicleCount() {
        return vehicleCount;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public Long getVehicleModel() {
        return vehicleModel;
    }

    public Object getVehicleModelName() {
        return vehicleModelName;
    }

    public Long getVehicleOwnerShipType() {
        return vehicleOwnerShipType;
    }

    public Long getVehicleType() {
        return vehicleType;
    }

    public Long getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getrCProofPath() {
        return rCProofPath;
    }
}
