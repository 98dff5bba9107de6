/*
 * One meal type's entry inside a MealRequest: which meal type it is, whether it is enabled, and
 * which food type was chosen. MenuDateWiseModel.setMealRequest treats mealTypeId as the key that
 * decides whether an entry replaces an existing one or is appended.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MealRequestMealType implements Serializable {

    @SerializedName("isEnable")
    @Expose
    private Boolean isEnable;
    @SerializedName("mealTypeId")
    @Expose
    private Integer mealTypeId;
    @SerializedName("foodTypeId")
    @Expose
    private Integer foodTypeId;

    /**
     * The isRequested argument is stored in isEnable, so it is written under the "isEnable" key.
     */
    public MealRequestMealType(Integer mealTypeID, Boolean isRequested, Integer foodTypeId) {
        this.mealTypeId = mealTypeID;
        this.isEnable = isRequested;
        this.foodTypeId = foodTypeId;
    }

    public Integer getFoodTypeId() {
        return foodTypeId;
    }

    public Boolean getIsEnable() {
        return isEnable;
    }

    public Integer getMealTypeId() {
        return mealTypeId;
    }

    public void setFoodTypeId(Integer foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    public void setIsEnable(Boolean enable) {
        isEnable = enable;
    }

    public void setMealTypeId(Integer mealTypeId) {
        this.mealTypeId = mealTypeId;
    }

}
