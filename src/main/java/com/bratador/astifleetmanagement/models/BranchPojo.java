/*
 * Describes one branch: its id, name, address, latitude and longitude as strings, and whether it
 * is the main branch. The six-argument constructor sets all of them at once, and setters can
 * change any of them afterwards.
 */
package com.bratador.astifleetmanagement.models;

public class BranchPojo {
    private String BranchName;
    private String BranchId;
    private String BranchAddress;
    private String Latitude;
    private String Longitude;
    private boolean IsMainBranch;

    /**
     * Arguments run id, name, address, latitude, longitude, then the main-branch flag. The id
     * comes first even though BranchName is declared first, so positional callers must follow this
     * order rather than the field order.
     */
    public BranchPojo(String branchId, String branchName, String branchAddress, String latitude, String longitude, boolean isMainBranch) {
        BranchId = branchId;
        BranchName = branchName;
        BranchAddress = branchAddress;
        Latitude = latitude;
        Longitude = longitude;
        IsMainBranch = isMainBranch;
    }

    public String getBranchAddress() {
        return BranchAddress;
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getBranchName() {
        return BranchName;
    }

    public boolean getIsMainBranch() {
        return IsMainBranch;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setBranchAddress(String BranchAddress) {
        this.BranchAddress = BranchAddress;
    }

    public void setBranchId(String BranchId) {
        this.BranchId = BranchId;
    }

    public void setBranchName(String BranchName) {
        this.BranchName = BranchName;
    }

    public void setIsMainBranch(boolean IsMainBranch) {
        this.IsMainBranch = IsMainBranch;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }
}
