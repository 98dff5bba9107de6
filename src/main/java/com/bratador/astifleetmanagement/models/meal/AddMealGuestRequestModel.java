/*
 * Holds one guest meal booking request in the form the server reads as JSON: branch, corresponding
 * id, office, guest count, a food allergy note and the list of requested meals. Gson takes the
 * JSON keys from @SerializedName, so the wire keys, not the field names, have to match what the
 * server expects.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddMealGuestRequestModel {
    @SerializedName("branchId")
    @Expose
    private Integer branchId;
    @SerializedName("correspondingId")
    @Expose
    private Integer correspondingId;
    @SerializedName("foodAllergieDesc")
    @Expose
    private String foodAllergieDesc;
    @SerializedName("guestCount")
    @Expose
    private Integer guestCount;
    /**
     * Starts as an empty list, so getMealRequestList returns a non-null list until
     * setMealRequestList replaces it.
     */
    @SerializedName("mealRequestList")
    @Expose
    private List<MealRequest> mealRequestList = new ArrayList<MealRequest>();
    /**
     * The JSON key is OfficeId with a capital O, unlike the field and the other keys. The menu
     * request parameters use the same spelling.
     */
    @SerializedName("OfficeId")
    @Expose
    private Integer officeId;

    /**
     * Sets every field except mealRequestList, which stays empty until setMealRequestList is
     * called. Parameter order differs from field order: guestCount comes before officeId, and the
     * allergy text is last.
     */
    public AddMealGuestRequestModel(Integer branchId, Integer correspondingId, Integer guestCount, Integer officeId, String foodAllergieDesc) {
        this.branchId = branchId;
        this.correspondingId = correspondingId;
        this.guestCount = guestCount;
        this.officeId = officeId;
        this.foodAllergieDesc = foodAllergieDesc;
    }

    /**
     * 
     * @return
     *     The branchId
     */
    public Integer getBranchId() {
        return branchId;
    }

    /**
     * 
     * @param branchId
     *     The branchId
     */
    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    /**
     * 
     * @return
     *     The correspondingId
     */
    public Integer getCorrespondingId() {
        return correspondingId;
    }

    /**
     * 
     * @param correspondingId
     *     The correspondingId
     */
    public void setCorrespondingId(Integer correspondingId) {
        this.correspondingId = correspondingId;
    }

    /**
     * 
     * @return
     *     The foodAllergieDesc
     */
    public String getFoodAllergieDesc() {
        return foodAllergieDesc;
    }

    /**
     * 
     * @param foodAllergieDesc
     *     The foodAllergieDesc
     */
    public void setFoodAllergieDesc(String foodAllergieDesc) {
        this.foodAllergieDesc = foodAllergieDesc;
    }

    /**
     * 
     * @return
     *     The guestCount
     */
    public Integer getGuestCount() {
        return guestCount;
    }

    /**
     * 
     * @param guestCount
     *     The guestCount
     */
    public void setGuestCount(Integer guestCount) {
        this.guestCount = guestCount;
    }

    /**
     * 
     * @return
     *     The mealRequestList
     */
    public List<MealRequest> getMealRequestList() {
        return mealRequestList;
    }

    /**
     * 
     * @param mealRequestList
     *     The mealRequestList
     */
    public void setMealRequestList(List<MealRequest> mealRequestList) {
        // Stores the given list reference itself, so later changes the caller makes to that list
        // appear in the request.
        this.mealRequestList = mealRequestList;
    }

    /**
     * 
     * @return
     *     The officeId
     */
    public Integer getOfficeId() {
        return officeId;
    }

    /**
     * 
     * @param officeId
     *     The OfficeId
     */
    public void setOfficeId(Integer officeId) {
        this.officeId = officeId;
    }

}
