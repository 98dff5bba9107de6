/*
 * Holds one vehicle record as the server sends it in JSON, and lets that record be passed between
 * Android components. Gson fills the fields from the @SerializedName keys. The getters and setters
 * read and write those fields unchanged. The Parcelable pair, writeToParcel and the Parcel
 * constructor reached through CREATOR, copies the String, Long and Boolean fields into and out of
 * a Parcel in one fixed order. A nullable Long travels as a flag byte followed by its value, and a
 * Boolean travels as a single byte that can mean null, true or false. The Object-typed fields are
 * not part of the Parcel stream, so a copy rebuilt from a Parcel holds null in each of them.
 */
package com.bratador.astifleetmanagement.models.trip;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements both Serializable and Parcelable, and the two paths differ. Java serialization covers
 * every instance field, including the Object-typed ones. The Parcel path covers only what
 * writeToParcel writes. The only constructor takes a Parcel, so code that does not unparcel cannot
 * create instances with new.
 */
public class TripVehicleModel implements Serializable, Parcelable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("CompanyId")
    @Expose
    private Long companyId;
    /**
     * The JSON key is BranchID with a capital D, unlike the CompanyId and VendorId keys. If the
     * key is changed, Gson stops matching it and the field quietly stays null.
     */
    @SerializedName("BranchID")
    @Expose
    private Long branchID;
    /**
     * The first of the four Boolean fields. Each of them crosses the Parcel as a three-state byte,
     * which keeps null distinct from false.
     */
    @SerializedName("IsDelete")
    @Expose
    private Boolean isDelete;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("RegNo")
    @Expose
    private String regNo;
    @SerializedName("Capacity")
    @Expose
    private Long capacity;
    /**
     * Cost and distance values are Long, so Gson reads them through JsonReader.nextLong. A JSON
     * value with a fractional part, such as 12.5, makes parsing fail instead of being rounded.
     * Whole numbers such as 12 or 12.0 are accepted.
     */
    @SerializedName("CostPerKM")
    @Expose
    private Long costPerKM;
    @SerializedName("VendorId")
    @Expose
    private Long vendorId;
    @SerializedName("ReplaceVehicleId")
    @Expose
    private Long replaceVehicleId;
    @SerializedName("FixedPrice")
    @Expose
    private Long fixedPrice;
    @SerializedName("FixedKM")
    @Expose
    private Long fixedKM;
    @SerializedName("VehicleId")
    @Expose
    private Long vehicleId;
    /**
     * The document path fields are plain Strings. readString and writeString carry null
     * themselves, so unlike the Long fields these need no separate flag byte in the Parcel.
     */
    @SerializedName("InsuranceFilePath")
    @Expose
    private String insuranceFilePath;
    @SerializedName("RCProofPath")
    @Expose
    private String rCProofPath;
    @SerializedName("TaxProofPath")
    @Expose
    private String taxProofPath;
    @SerializedName("PollutionProofPath")
    @Expose
    private String pollutionProofPath;
    @SerializedName("PermitsProofPath")
    @Expose
    private String permitsProofPath;
    @SerializedName("TotalVehicle")
    @Expose
    private Long totalVehicle;
    @SerializedName("VehicleCount")
    @Expose
    private Long vehicleCount;
    @SerializedName("VendorName")
    @Expose
    private String vendorName;
    @SerializedName("RegistrationDate")
    @Expose
    private String registrationDate;
    /**
     * Despite its name this is a Long, not a Boolean. It goes through the Long flag-byte encoding,
     * so a value of 0 comes back as 0 after a Parcel round trip.
     */
    @SerializedName("IsNotified")
    @Expose
    private Long isNotified;
    @SerializedName("NotifiedCount")
    @Expose
    private Long notifiedCount;
    @SerializedName("DocumentType")
    @Expose
    private Long documentType;
    @SerializedName("EscortCost")
    @Expose
    private Long escortCost;
    @SerializedName("VehicleType")
    @Expose
    private Long vehicleType;
    @SerializedName("FuelType")
    @Expose
    private Long fuelType;
    /**
     * The key is spelled Milage here. Gson matches only that exact spelling in the JSON.
     */
    @SerializedName("Milage")
    @Expose
    private Long milage;
    @SerializedName("VehicleCategory")
    @Expose
    private Long vehicleCategory;
    @SerializedName("FiveYearPermitProofPath")
    @Expose
    private String fiveYearPermitProofPath;
    @SerializedName("FitnessProofPath")
    @Expose
    private String fitnessProofPath;
    @SerializedName("VehicleModel")
    @Expose
    private Long vehicleModel;
    @SerializedName("VehicleOwnerShipType")
    @Expose
    private Long vehicleOwnerShipType;
    @SerializedName("IsInActive")
    @Expose
    private Boolean isInActive;
    /**
     * Kept as a separate field from capacity. Both are parceled independently, and neither is
     * derived from the other anywhere in this class.
     */
    @SerializedName("OriginalCapacity")
    @Expose
    private Long originalCapacity;
    @SerializedName("AcType")
    @Expose
    private Boolean acType;
    @SerializedName("AcCost")
    @Expose
    private Long acCost;
    @SerializedName("IsDummy")
    @Expose
    private Boolean isDummy;
    /**
     * From here down every field is typed Object, so Gson stores whatever JSON shape arrives and
     * callers must check or cast it. With Gson's default handling a string becomes a String, a
     * number becomes a Double, and a nested object becomes a Map. None of these fields is written
     * by writeToParcel or read by the Parcel constructor.
     */
    @SerializedName("Branch")
    @Expose
    private Object branch;
    @SerializedName("FromDate")
    @Expose
    private Object fromDate;
    @SerializedName("ToDate")
    @Expose
    private Object toDate;
    @SerializedName("ReplaceRegNo")
    @Expose
    private Object replaceRegNo;
    @SerializedName("ReplaceVehicleName")
    @Expose
    private Object replaceVehicleName;
    @SerializedName("InsuranceStartDate")
    @Expose
    private Object insuranceStartDate;
    @SerializedName("InsuranceExpiryDate")
    @Expose
    private Object insuranceExpiryDate;
    @SerializedName("FCStartDate")
    @Expose
    private Object fCStartDate;
    @SerializedName("FCExpiryDate")
    @Expose
    private Object fCExpiryDate;
    @SerializedName("TaxStartDate")
    @Expose
    private Object taxStartDate;
    @SerializedName("TaxExpiryDate")
    @Expose
    private Object taxExpiryDate;
    @SerializedName("EmissionStartDate")
    @Expose
    private Object emissionStartDate;
    /**
     * The key and accessors keep the spelling Parmit. The JSON key must match that spelling
     * exactly for the value to be filled.
     */
    @SerializedName("ParmitExpiryDate")
    @Expose
    private Object parmitExpiryDate;
    @SerializedName("DriverName")
    @Expose
    private Object driverName;
    @SerializedName("CabOwnerName")
    @Expose
    private Object cabOwnerName;
    @SerializedName("CabOwnerNumber")
    @Expose
    private Object cabOwnerNumber;
    @SerializedName("PermitStartDate")
    @Expose
    private Object permitStartDate;
    @SerializedName("ExpireDate")
    @Expose
    private Object expireDate;
    @SerializedName("EffectiveFromDate")
    @Expose
    private Object effectiveFromDate;
    @SerializedName("Reason")
    @Expose
    private Object reason;
    @SerializedName("EmissionTestCertificate")
    @Expose
    private Object emissionTestCertificate;
    @SerializedName("VehicleModelName")
    @Expose
    private Object vehicleModelName;

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * Parcel holds no field names, so a reordered read, a skipped read, or a field added on only
     * one side shifts every later read onto the wrong bytes. The Object-typed fields are never
     * read here and keep their default null.
     */
    protected TripVehicleModel(Parcel in) {
        this.id = in.readString();
        // A flag byte of 0 means the Long was null and no value follows. Any other flag means a
        // long value follows. Reading a long when the flag is 0 would consume bytes that belong to
        // the next field.
        if (in.readByte() == 0) {
            this.companyId = null;
        } else {
            this.companyId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.branchID = null;
        } else {
            this.branchID = in.readLong();
        }
        // 0 = null, 1 = true, 2 = false
        byte isDeleteVal = in.readByte();
        // Only 0x01 becomes true. A 0x02, or any other nonzero byte, becomes Boolean.FALSE.
        // Example: writing false emits 0x02. Here isDeleteVal == 0x00 fails and 0x02 == 0x01 is
        // false, so the field becomes Boolean.FALSE rather than null.
        isDelete = isDeleteVal == 0x00 ? null : Boolean.valueOf(isDeleteVal == 0x01);
        // Strings are read directly, with no flag byte in front, matching the two writeString
        // calls in writeToParcel.
        this.name = in.readString();
        this.regNo = in.readString();
        if (in.readByte() == 0) {
            this.capacity = null;
        } else {
            this.capacity = in.readLong();
        }
        if (in.readByte() == 0) {
            this.costPerKM = null;
        } else {
            this.costPerKM = in.readLong();
        }
        if (in.readByte() == 0) {
            this.vendorId = null;
        } else {
            this.vendorId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.replaceVehicleId = null;
        } else {
            this.replaceVehicleId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.fixedPrice = null;
        } else {
            this.fixedPrice = in.readLong();
        }
        if (in.readByte() == 0) {
            this.fixedKM = null;
        } else {
            this.fixedKM = in.readLong();
        }
        if (in.readByte() == 0) {
            this.vehicleId = null;
        } else {
            this.vehicleId = in.readLong();
        }
        // The five proof and file path Strings are read back to back, in the same sequence that
        // writeToParcel writes them.
        this.insuranceFilePath = in.readString();
        this.rCProofPath = in.readString();
        this.taxProofPath = in.readString();
        this.pollutionProofPath = in.readString();
        this.permitsProofPath = in.readString();
        if (in.readByte() == 0) {
            this.totalVehicle = null;
        } else {
            this.totalVehicle = in.readLong();
        }
        if (in.readByte() == 0) {
            this.vehicleCount = null;
        } else {
            this.vehicleCount = in.readLong();
        }
        // The vendor name and registration date are read as Strings between the vehicle counts and
        // isNotified, mirroring the write order.
        this.vendorName = in.readString();
        this.registrationDate = in.readString();
        // isNotified uses the Long flag pattern, not the three-state Boolean byte. Changing its
        // type on one side only would desynchronise the stream.
        if (in.readByte() == 0) {
            this.isNotified = null;
        } else {
            this.isNotified = in.readLong();
        }
        if (in.readByte() == 0) {
            this.notifiedCount = null;
        } else {
            this.notifiedCount = in.readLong();
        }
        if (in.readByte() == 0) {
            this.documentType = null;
        } else {
            this.documentType = in.readLong();
        }
        if (in.readByte() == 0) {
            this.escortCost = null;
        } else {
            this.escortCost = in.readLong();
        }
        if (in.readByte() == 0) {
            this.vehicleType = null;
        } else {
            this.vehicleType = in.readLong();
        }
        if (in.readByte() == 0) {
            this.fuelType = null;
        } else {
            this.fuelType = in.readLong();
        }
        if (in.readByte() == 0) {
            this.milage = null;
        } else {
            this.milage = in.readLong();
        }
        if (in.readByte() == 0) {
            this.vehicleCategory = null;
        } else {
            this.vehicleCategory = in.readLong();
        }
        // The second pair of path Strings comes after vehicleCategory and before vehicleModel,
        // again matching the write order exactly.
        this.fiveYearPermitProofPath = in.readString();
        this.fitnessProofPath = in.readString();
        if (in.readByte() == 0) {
            this.vehicleModel = null;
        } else {
            this.vehicleModel = in.readLong();
        }
        if (in.readByte() == 0) {
            this.vehicleOwnerShipType = null;
        } else {
            this.vehicleOwnerShipType = in.readLong();
        }
        byte isInActiveVal = in.readByte();
        // Same three-state decoding as isDelete. The byte sits between vehicleOwnerShipType and
        // originalCapacity in the stream.
        isInActive = isInActiveVal == 0x00 ? null : Boolean.valueOf(isInActiveVal == 0x01);
        if (in.readByte() == 0) {
            this.originalCapacity = null;
        } else {
            this.originalCapacity = in.readLong();
        }
        byte acTypeVal = in.readByte();
        // acType is decoded the same way. A null AcType in the JSON survives the round trip as
        // null, not as false.
        acType = acTypeVal == 0x00 ? null : Boolean.valueOf(acTypeVal == 0x01);
        if (in.readByte() == 0) {
            this.acCost = null;
        } else {
            this.acCost = in.readLong();
        }
        byte isDummyVal = in.readByte();
        // isDummy is the last value in the stream. Anything appended to writeToParcel must be read
        // after this line.
        isDummy = isDummyVal == 0x00 ? null : Boolean.valueOf(isDummyVal == 0x01);
    }

    /**
     * Each getter returns the stored boxed value as is. Callers get null when the JSON omitted the
     * key or sent null. Assigning the result to a primitive long throws NullPointerException in
     * that case.
     */
    public Long getAcCost() {
        return acCost;
    }

    /**
     * Returns an Object whose runtime type depends on the JSON. On an instance built from a Parcel
     * it is always null, because the constructor never sets branch.
     */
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

    public Long getDocumentType() {
        return documentType;
    }

    /**
     * Like the other Object getters, the result must be cast by the caller. A JSON string arrives
     * as a String, but another JSON shape gives another type.
     */
    public Object getDriverName() {
        return driverName;
    }

    public Object getEffectiveFromDate() {
        return effectiveFromDate;
    }

    public Object getEmissionStartDate() {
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
     * The FC start and expiry dates are Object-typed. They are available only on instances filled
     * by Gson or restored by Java serialization, not on instances rebuilt from a Parcel.
     */
    public Object getFCExpiryDate() {
        return fCExpiryDate;
    }

    public Object getFCStartDate() {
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

    public String getId() {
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

    /**
     * Returns a Long even though the name reads like a flag. Callers compare numbers rather than
     * test a Boolean.
     */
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

    /**
     * The accessor name keeps the Parmit spelling of its field and JSON key.
     */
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

    public String getRCProofPath() {
        return rCProofPath;
    }

    public Object getReason() {
        return reason;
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

    /**
     * The Object-typed vehicle model name is separate from the Long vehicleModel returned by
     * getVehicleModel. Only the Long is kept through a Parcel.
     */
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

    /**
     * Returns a Boolean that may be null. Using it directly in an if condition unboxes it and
     * throws NullPointerException when AcType was absent or null.
     */
    public Boolean isAcType() {
        return acType;
    }

    /**
     * The is prefix is added before the field name, giving isIsDelete. The result may also be
     * null.
     */
    public Boolean isIsDelete() {
        return isDelete;
    }

    /**
     * May return null, which is distinct from false, after both Gson parsing and a Parcel round
     * trip.
     */
    public Boolean isIsDummy() {
        return isDummy;
    }

    /**
     * Same nullable three-state value as the other Boolean getters. Unbox it only after a null
     * check.
     */
    public Boolean isIsInActive() {
        return isInActive;
    }

    /**
     * Setters store the value as given, with no checks. A null Long passed here is written to a
     * Parcel as flag 0x00 and comes back as null.
     */
    public void setAcCost(Long acCost) {
        this.acCost = acCost;
    }

    public void setAcType(Boolean acType) {
        this.acType = acType;
    }

    /**
     * A value set here stays only on this object. writeToParcel does not write it, so a copy
     * rebuilt from a Parcel loses it.
     */
    public void setBranch(Object branch) {
        this.branch = branch;
    }

    public void setBranchID(Long branchID) {
        this.branchID = branchID;
    }

    public void setCabOwnerName(Object cabOwnerName) {
        this.cabOwnerName = cabOwnerName;
    }

    public void setCabOwnerNumber(Object cabOwnerNumber) {
        this.cabOwnerNumber = cabOwnerNumber;
    }

    public void setCapacity(Long capacity) {
        this.capacity = capacity;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCostPerKM(Long costPerKM) {
        this.costPerKM = costPerKM;
    }

    public void setDocumentType(Long documentType) {
        this.documentType = documentType;
    }

    public void setDriverName(Object driverName) {
        this.driverName = driverName;
    }

    public void setEffectiveFromDate(Object effectiveFromDate) {
        this.effectiveFromDate = effectiveFromDate;
    }

    public void setEmissionStartDate(Object emissionStartDate) {
        this.emissionStartDate = emissionStartDate;
    }

    public void setEmissionTestCertificate(Object emissionTestCertificate) {
        this.emissionTestCertificate = emissionTestCertificate;
    }

    public void setEscortCost(Long escortCost) {
        this.escortCost = escortCost;
    }

    public void setExpireDate(Object expireDate) {
        this.expireDate = expireDate;
    }

    public void setFCExpiryDate(Object fCExpiryDate) {
        this.fCExpiryDate = fCExpiryDate;
    }

    public void setFCStartDate(Object fCStartDate) {
        this.fCStartDate = fCStartDate;
    }

    public void setFitnessProofPath(String fitnessProofPath) {
        this.fitnessProofPath = fitnessProofPath;
    }

    public void setFiveYearPermitProofPath(String fiveYearPermitProofPath) {
        this.fiveYearPermitProofPath = fiveYearPermitProofPath;
    }

    public void setFixedKM(Long fixedKM) {
        this.fixedKM = fixedKM;
    }

    public void setFixedPrice(Long fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public void setFromDate(Object fromDate) {
        this.fromDate = fromDate;
    }

    public void setFuelType(Long fuelType) {
        this.fuelType = fuelType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsuranceExpiryDate(Object insuranceExpiryDate) {
        this.insuranceExpiryDate = insuranceExpiryDate;
    }

    public void setInsuranceFilePath(String insuranceFilePath) {
        this.insuranceFilePath = insuranceFilePath;
    }

    public void setInsuranceStartDate(Object insuranceStartDate) {
        this.insuranceStartDate = insuranceStartDate;
    }

    /**
     * Accepts null. writeToParcel then writes 0x00, and the constructor restores null rather than
     * false.
     */
    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsDummy(Boolean isDummy) {
        this.isDummy = isDummy;
    }

    public void setIsInActive(Boolean isInActive) {
        this.isInActive = isInActive;
    }

    /**
     * Takes a Long to match the field. Any numeric code stored here crosses the Parcel unchanged.
     */
    public void setIsNotified(Long isNotified) {
        this.isNotified = isNotified;
    }

    public void setMilage(Long milage) {
        this.milage = milage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotifiedCount(Long notifiedCount) {
        this.notifiedCount = notifiedCount;
    }

    public void setOriginalCapacity(Long originalCapacity) {
        this.originalCapacity = originalCapacity;
    }

    public void setParmitExpiryDate(Object parmitExpiryDate) {
        this.parmitExpiryDate = parmitExpiryDate;
    }

    public void setPermitStartDate(Object permitStartDate) {
        this.permitStartDate = permitStartDate;
    }

    public void setPermitsProofPath(String permitsProofPath) {
        this.permitsProofPath = permitsProofPath;
    }

    public void setPollutionProofPath(String pollutionProofPath) {
        this.pollutionProofPath = pollutionProofPath;
    }

    /**
     * Sets the field rCProofPath, whose name starts with a lowercase r. It maps to the RCProofPath
     * JSON key.
     */
    public void setRCProofPath(String rCProofPath) {
        this.rCProofPath = rCProofPath;
    }

    public void setReason(Object reason) {
        this.reason = reason;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setReplaceRegNo(Object replaceRegNo) {
        this.replaceRegNo = replaceRegNo;
    }

    public void setReplaceVehicleId(Long replaceVehicleId) {
        this.replaceVehicleId = replaceVehicleId;
    }

    public void setReplaceVehicleName(Object replaceVehicleName) {
        this.replaceVehicleName = replaceVehicleName;
    }

    public void setTaxExpiryDate(Object taxExpiryDate) {
        this.taxExpiryDate = taxExpiryDate;
    }

    public void setTaxProofPath(String taxProofPath) {
        this.taxProofPath = taxProofPath;
    }

    public void setTaxStartDate(Object taxStartDate) {
        this.taxStartDate = taxStartDate;
    }

    public void setToDate(Object toDate) {
        this.toDate = toDate;
    }

    public void setTotalVehicle(Long totalVehicle) {
        this.totalVehicle = totalVehicle;
    }

    public void setVehicleCategory(Long vehicleCategory) {
        this.vehicleCategory = vehicleCategory;
    }

    public void setVehicleCount(Long vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleModel(Long vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleModelName(Object vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public void setVehicleOwnerShipType(Long vehicleOwnerShipType) {
        this.vehicleOwnerShipType = vehicleOwnerShipType;
    }

    public void setVehicleType(Long vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setVendorId(Long vendorId) {
        this.vendorId = vendorId;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Android finds this public static field named CREATOR by reflection when unparcelling.
     * createFromParcel hands the Parcel to the protected constructor, which does all the reading.
     */
    public static final Creator<TripVehicleModel> CREATOR = new Creator<TripVehicleModel>() {
        @Override
        public TripVehicleModel createFromParcel(Parcel in) {
            return new TripVehicleModel(in);
        }

        @Override
        public TripVehicleModel[] newArray(int size) {
            // Returns an array of nulls of the requested length, for the Parcel framework to fill
            // when unparcelling arrays.
            return new TripVehicleModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only bytes, longs and Strings are written, with no file descriptors,
        // so the CONTENTS_FILE_DESCRIPTOR bit is not set.
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that the Parcel constructor must mirror one for one.
     * The flags argument is not used, and the Object-typed fields are skipped.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Nullable Long pattern: 0x00 alone for null, or 0x01 followed by the long. Example:
        // companyId = 42 writes 0x01 then 42, and the constructor sees flag 1 and reads 42 back. A
        // null writes only 0x00, and the next field starts right after it.
        if (companyId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.companyId);
        }
        if (branchID == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.branchID);
        }
        // Packs a nullable Boolean into one byte: null becomes 0x00, true becomes 0x01, and false
        // becomes 0x02. isDelete is unboxed only after the null test, so a null field cannot throw
        // here.
        dest.writeByte((byte) (isDelete == null ? 0x00 : isDelete ? 0x01 : 0x02));
        // Strings go out directly, and writeString records null itself. This keeps the name and
        // regNo positions fixed whether or not they are null.
        dest.writeString(this.name);
        dest.writeString(this.regNo);
        if (capacity == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.capacity);
        }
        if (costPerKM == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.costPerKM);
        }
        if (vendorId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.vendorId);
        }
        if (replaceVehicleId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.replaceVehicleId);
        }
        if (fixedPrice == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.fixedPrice);
        }
        if (fixedKM == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.fixedKM);
        }
        if (vehicleId == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.vehicleId);
        }
        // The five path Strings are written here in the order the constructor reads them back.
        dest.writeString(this.insuranceFilePath);
        dest.writeString(this.rCProofPath);
        dest.writeString(this.taxProofPath);
        dest.writeString(this.pollutionProofPath);
        dest.writeString(this.permitsProofPath);
        if (totalVehicle == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.totalVehicle);
        }
        if (vehicleCount == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.vehicleCount);
        }
        dest.writeString(this.vendorName);
        dest.writeString(this.registrationDate);
        // isNotified is written as a Long with a flag byte, not as a three-state Boolean byte.
        if (isNotified == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.isNotified);
        }
        if (notifiedCount == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.notifiedCount);
        }
        if (documentType == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.documentType);
        }
        if (escortCost == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.escortCost);
        }
        if (vehicleType == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.vehicleType);
        }
        if (fuelType == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.fuelType);
        }
        if (milage == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.milage);
        }
        if (vehicleCategory == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.vehicleCategory);
        }
        // The second pair of path Strings sits between vehicleCategory and vehicleModel. Moving it
        // requires the same move in the constructor.
        dest.writeString(this.fiveYearPermitProofPath);
        dest.writeString(this.fitnessProofPath);
        if (vehicleModel == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.vehicleModel);
        }
        if (vehicleOwnerShipType == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.vehicleOwnerShipType);
        }
        // Three-state byte for isInActive. It comes right after vehicleOwnerShipType and before
        // originalCapacity.
        dest.writeByte((byte) (isInActive == null ? 0x00 : isInActive ? 0x01 : 0x02));
        if (originalCapacity == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.originalCapacity);
        }
        // acType uses the same null, true, false byte encoding, so a missing value stays null when
        // it is read back.
        dest.writeByte((byte) (acType == null ? 0x00 : acType ? 0x01 : 0x02));
        if (acCost == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.acCost);
        }
        // isDummy is the final byte written. Any new field added after it must also be read after
        // isDummy in the constructor.
        dest.writeByte((byte) (isDummy == null ? 0x00 : isDummy ? 0x01 : 0x02));
    }
}
