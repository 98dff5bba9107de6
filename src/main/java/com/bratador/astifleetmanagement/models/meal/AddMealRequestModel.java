/*
 * Builds the body of an add-meal request: a list of MealRequest entries plus branch, office and
 * corresponding ids and a free-text allergy note, written to JSON by Gson under the keys in
 * @SerializedName. The list starts as an empty ArrayList. Callers can therefore add to
 * getMealRequestList() at once, and the four-argument constructor sets only the scalar fields and
 * leaves that empty list in place.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddMealRequestModel {

    @SerializedName("mealRequestList")
    @Expose
    private List<MealRequest> mealRequestList = new ArrayList<>();
    @SerializedName("branchId")
    @Expose
    private Integer branchId;
    @SerializedName("correspondingId")
    @Expose
    private Integer correspondingId;
    /**
     * The key is "OfficeId" with a capital O, unlike the other keys, so changing this annotation
     * changes the JSON that is produced.
     */
    @SerializedName("OfficeId")
    @Expose
    private Integer officeId;
    @SerializedName("foodAllergieDesc")
    @Expose
    private String foodAllergieDesc;

    public AddMealRequestModel() {
    }

    public Integer getBranchId() {
        return branchId;
    }

    public Integer getCorrespondingId() {
        return correspondingId;
    }

    public String getFoodAllergieDesc() {
        return foodAllergieDesc;
    }

    public List<MealRequest> getMealRequestList() {
        // Returns the live list, so entries the caller adds go straight into the request body.
        return mealRequestList;
    }

    public Integer getOfficeId() {
        return officeId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setCorrespondingId(Integer correspondingId) {
        this.correspondingId = correspondingId;
    }

    public void setFoodAllergieDesc(String foodAllergieDesc) {
        this.foodAllergieDesc = foodAllergieDesc;
    }

    /**
     * Replaces the list instance. Passing null makes getMealRequestList return null, because the
     * getter has no fallback.
     */
    public void setMealRequestList(List<MealRequest> mealRequestList) {
        this.mealRequestList = mealRequestList;
    }

    public void setOfficeId(Integer officeId) {
        this.officeId = officeId;
    }

    public AddMealRequestModel(Integer branchId, Integer correspondingId, Integer officeId, String foodAllergieDesc) {
        this.branchId = branchId;
        this.correspondingId = correspondingId;
        this.officeId = officeId;
        this.foodAllergieDesc = foodAllergieDesc;
    }
}
