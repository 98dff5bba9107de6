/*
 * Holds one address-change record as ten string fields: a name, employee code, company and branch,
 * the current and modified address, an effective-from date, an update date, a type and a
 * corresponding id. With no declared constructor, instances start with every field null and are
 * filled through setters. Getters return stored values unchanged, and dates stay unparsed strings.
 */
package com.bratador.astifleetmanagement.models;

public class AddressChange {
    private String Name;

    private String BranchName;

    private String Type;

    private String Address;

    /**
     * UpdateDate and EffectiveFrom are plain strings, and no date format is enforced or parsed
     * here.
     */
    private String UpdateDate;

    private String CompanyName;

    private String ModifiedAddress;

    private String EffectiveFrom;

    private String CorrespondingId;

    private String EmpCode;

    public String getAddress() {
        return Address;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getCorrespondingId() {
        return CorrespondingId;
    }

    public String getEffectiveFrom() {
        return EffectiveFrom;
    }

    public String getEmpCode() {
        return EmpCode;
    }

    public String getModifiedAddress() {
        return ModifiedAddress;
    }

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setBranchName(String BranchName) {
        this.BranchName = BranchName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public void setCorrespondingId(String CorrespondingId) {
        this.CorrespondingId = CorrespondingId;
    }

    public void setEffectiveFrom(String EffectiveFrom) {
        this.EffectiveFrom = EffectiveFrom;
    }

    public void setEmpCode(String EmpCode) {
        this.EmpCode = EmpCode;
    }

    public void setModifiedAddress(String ModifiedAddress) {
        this.ModifiedAddress = ModifiedAddress;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setUpdateDate(String UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    @Override
    public String toString() {
        // Prints nine of the ten fields under the label ClassPojo, leaving out EmpCode. Two
        // records that differ only in EmpCode therefore print the same text.
        return "ClassPojo [Name = " + Name + ", BranchName = " + BranchName + ", Type = " + Type + ", Address = " + Address + ", UpdateDate = " + UpdateDate + ", CompanyName = " + CompanyName + ", ModifiedAddress = " + ModifiedAddress + ", EffectiveFrom = " + EffectiveFrom + ", CorrespondingId = " + CorrespondingId + "]";
    }
}
