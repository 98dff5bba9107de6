/*
 * Holds one entry of a beverage request history read from JSON by Gson, with each field tied to
 * its key through @SerializedName and @Expose. Every field is a String, including the one that
 * reads like a flag, so values are kept as received and nothing is converted or checked. A key
 * absent from the JSON leaves its field null. The getters and setters only read and write the
 * fields.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeverageHistoryModel {
    @SerializedName("actionTakenBy")
    @Expose
    private String actionTakenBy;
    @SerializedName("actionTakenOn")
    @Expose
    private String actionTakenOn;
    @SerializedName("cancelReason")
    @Expose
    private String cancelReason;
    @SerializedName("correspondingCode")
    @Expose
    private String correspondingCode;
    @SerializedName("guestName")
    @Expose
    private String guestName;
    /**
     * Declared as String rather than Boolean, so callers get text to compare instead of a flag to
     * test, and a missing key gives null.
     */
    @SerializedName("isUsed")
    @Expose
    private String isUsed;
    @SerializedName("itemName")
    @Expose
    private String itemName;
    @SerializedName("officeName")
    @Expose
    private String officeName;
    @SerializedName("requestDate")
    @Expose
    private String requestDate;
    /**
     * The status is kept as free text. No enum or known value set applies here, so matching on it
     * depends on the exact strings the server sends.
     */
    @SerializedName("requestStatus")
    @Expose
    private String requestStatus;

    public String getActionTakenBy() {
        return actionTakenBy;
    }

    public String getActionTakenOn() {
        return actionTakenOn;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCorrespondingCode() {
        return correspondingCode;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public String getItemName() {
        return itemName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setActionTakenBy(String actionTakenBy) {
        this.actionTakenBy = actionTakenBy;
    }

    public void setActionTakenOn(String actionTakenOn) {
        this.actionTakenOn = actionTakenOn;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCorrespondingCode(String correspondingCode) {
        this.correspondingCode = correspondingCode;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public void setIsUsed(String isUsed) {
        this.isUsed = isUsed;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }
}
