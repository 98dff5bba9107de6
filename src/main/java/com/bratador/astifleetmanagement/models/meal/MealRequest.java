/*
 * Holds a meal request for one date: the date string and the per-meal-type entries, which
 * MenuDateWiseModel.setMealRequest adds to or replaces by meal type id.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MealRequest implements Serializable {

    @SerializedName("mealRequestDate")
    @Expose
    private String mealRequestDate;
    @SerializedName("mealRequestMealType")
    @Expose
    private List<MealRequestMealType> mealRequestMealType = new ArrayList<>();

    /**
     * Keeps the given list reference itself and drops the initializer's ArrayList, so the caller's
     * later changes to that list show up here.
     */
    public MealRequest(String mealRequestDate, List<MealRequestMealType> mealTypeDataPOList) {
        this.mealRequestDate = mealRequestDate;
        this.mealRequestMealType = mealTypeDataPOList;
    }

    public String getMealRequestDate() {
        return mealRequestDate;
    }

    public void setMealRequestDate(String mealRequestDate) {
        this.mealRequestDate = mealRequestDate;
    }

    public List<MealRequestMealType> getMealRequestMealType() {
        // A null field yields a fresh empty list that is not stored, so items added to it are lost
        // unless passed back through setMealRequestMealType.
        return (mealRequestMealType == null)? new ArrayList<>():mealRequestMealType;
    }

    public void setMealRequestMealType(List<MealRequestMealType> mealTypeDataPOList) {
        this.mealRequestMealType = mealTypeDataPOList;
    }

}
