/*
 * Describes one date's meal booking history as read from JSON: a request date string plus a list
 * of per-employee booking entries, and each entry carries its own list of menu item names. Every
 * field is bound to a JSON key through Gson's @SerializedName and marked @Expose. The getters and
 * setters only read and write those fields and do no checking or conversion. List fields start as
 * null, so their getters return null when the key was absent or no list was set.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MealHistoryDateWiseModel implements Serializable {

    /**
     * Null until it is set or filled from JSON, so callers must check for null before iterating.
     */
    @SerializedName("employeeBookingDetails")
    @Expose
    private List<EmployeeBookingDetail> employeeBookingDetails = null;
    /**
     * Kept as the raw string; nothing here parses or validates the date format.
     */
    @SerializedName("mealRequestDate")
    @Expose
    private String mealRequestDate;

    public List<EmployeeBookingDetail> getEmployeeBookingDetails() {
        return employeeBookingDetails;
    }

    public void setEmployeeBookingDetails(List<EmployeeBookingDetail> employeeBookingDetails) {
        this.employeeBookingDetails = employeeBookingDetails;
    }

    public String getMealRequestDate() {
        return mealRequestDate;
    }

    public void setMealRequestDate(String mealRequestDate) {
        this.mealRequestDate = mealRequestDate;
    }

    /**
     * A non-static inner class, so creating one directly in code needs an enclosing
     * MealHistoryDateWiseModel instance.
     */
    public class EmployeeBookingDetail implements Serializable{

        @SerializedName("approvalStatus")
        @Expose
        private String approvalStatus;
        @SerializedName("cancelReason")
        @Expose
        private String cancelReason;
        @SerializedName("correspondingCode")
        @Expose
        private String correspondingCode;
        @SerializedName("correspondingGender")
        @Expose
        private String correspondingGender;
        @SerializedName("correspondingName")
        @Expose
        private String correspondingName;
        @SerializedName("foodTypeId")
        @Expose
        private Integer foodTypeId;
        /**
         * guest, isGuest and isUsed are boxed Integers rather than booleans, so each is null when
         * its key is missing, and comparing one as an int must guard against unboxing a null.
         */
        @SerializedName("guest")
        @Expose
        private Integer guest;
        @SerializedName("isGuest")
        @Expose
        private Integer isGuest;
        @SerializedName("isUsed")
        @Expose
        private Integer isUsed;
        @SerializedName("mealRequestId")
        @Expose
        private Integer mealRequestId;
        /**
         * Null until it is set or filled from JSON, like the outer booking list.
         */
        @SerializedName("menuItemLists")
        @Expose
        private List<MenuItemList> menuItemLists = null;
        /**
         * Read from the "isCanceled" key; it is the only Boolean among the entry's status fields.
         */
        @SerializedName("isCanceled")
        @Expose
        private Boolean isCanceled;
        @SerializedName("menuTypeId")
        @Expose
        private Integer menuTypeId;
        /**
         * Stored exactly as received; nothing here generates or interprets it.
         */
        @SerializedName("qrCode")
        @Expose
        private String qrCode;

        public String getApprovalStatus() {
            return approvalStatus;
        }

        public void setApprovalStatus(String approvalStatus) {
            this.approvalStatus = approvalStatus;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        /**
         * getCanceled/setCanceled and getIsCanceled/setIsCanceled all read and write this same
         * isCanceled field, so a value set through one pair is seen through the other.
         */
        public Boolean getCanceled() {
            return isCanceled;
        }

        public void setCanceled(Boolean canceled) {
            isCanceled = canceled;
        }

        public String getCorrespondingCode() {
            return correspondingCode;
        }

        public void setCorrespondingCode(String correspondingCode) {
            this.correspondingCode = correspondingCode;
        }

        public String getCorrespondingGender() {
            return correspondingGender;
        }

        public void setCorrespondingGender(String correspondingGender) {
            this.correspondingGender = correspondingGender;
        }

        public String getCorrespondingName() {
            return correspondingName;
        }

        public void setCorrespondingName(String correspondingName) {
            this.correspondingName = correspondingName;
        }

        public Integer getFoodTypeId() {
            return foodTypeId;
        }

        public void setFoodTypeId(Integer foodTypeId) {
            this.foodTypeId = foodTypeId;
        }

        public Integer getGuest() {
            return guest;
        }

        public void setGuest(Integer guest) {
            this.guest = guest;
        }

        public Integer getIsGuest() {
            return isGuest;
        }

        public void setIsGuest(Integer isGuest) {
            this.isGuest = isGuest;
        }

        public Integer getIsUsed() {
            return isUsed;
        }

        public void setIsUsed(Integer isUsed) {
            this.isUsed = isUsed;
        }

        /**
         * A second accessor pair for isCanceled, with the same effect as getCanceled and
         * setCanceled above.
         */
        public Boolean getIsCanceled() {
            return isCanceled;
        }

        public void setIsCanceled(Boolean isCanceled) {
            this.isCanceled = isCanceled;
        }

        public Integer getMealRequestId() {
            return mealRequestId;
        }

        public void setMealRequestId(Integer mealRequestId) {
            this.mealRequestId = mealRequestId;
        }

        public List<MenuItemList> getMenuItemLists() {
            return menuItemLists;
        }

        public void setMenuItemLists(List<MenuItemList> menuItemLists) {
            this.menuItemLists = menuItemLists;
        }

        public Integer getMenuTypeId() {
            return menuTypeId;
        }

        public void setMenuTypeId(Integer menuTypeId) {
            this.menuTypeId = menuTypeId;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

    }

    /**
     * Also a non-static inner class; each instance holds only the name read from the "itemName"
     * key.
     */
    public class MenuItemList implements Serializable {

        @SerializedName("itemName")
        @Expose
        private String itemName;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
    }
}
