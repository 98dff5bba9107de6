/*
 * Describes a meal type offered on a menu: its id, name, timing and food type options. It also
 * holds selection state (isRequested, checkedFoodType, isAddedToReq), which is serialized along
 * with it. clone builds a copy field by field, and MenuDateWiseModel.clone relies on it to copy
 * each date's meal types.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MealType implements Serializable {

    @SerializedName("isRequested")
    @Expose
    private Boolean isRequested;
    /**
     * A primitive int, so it reads 0 rather than null when it is never set or absent from JSON.
     */
    @Expose
    @SerializedName("checkedFoodType")
    private int checkedFoodType;
    /**
     * Starts false; as a primitive it is never null, unlike isRequested.
     */
    @Expose
    @SerializedName("isAddedToReq")
    private boolean isAddedToReq = false;
    @SerializedName("mealTiming")
    @Expose
    private String mealTiming;
    @SerializedName("mealTypeId")
    @Expose
    private Integer mealTypeId;
    @SerializedName("mealTypeName")
    @Expose
    private String mealTypeName;
    @SerializedName("foodTypeDTOs")
    @Expose
    private List<FoodTypeDTO> foodTypeDTOs;

    public boolean getAddedToReq() {
        return isAddedToReq;
    }

    public int getCheckedFoodType() {
        return checkedFoodType;
    }

    public List<FoodTypeDTO> getFoodTypeDTOs() {
        // Creates and stores an empty list on first call, so this getter never returns null and
        // additions to the returned list persist.
        if (foodTypeDTOs == null)
            foodTypeDTOs = new ArrayList<>();
        return foodTypeDTOs;
    }

    public Boolean getIsRequested() {
        return isRequested;
    }

    public String getMealTiming() {
        return mealTiming;
    }

    public Integer getMealTypeId() {
        return mealTypeId;
    }

    public String getMealTypeName() {
        return mealTypeName;
    }

    public void setAddedToReq(boolean addedToReq) {
        isAddedToReq = addedToReq;
    }

    public void setCheckedFoodType(int checkedFoodType) {
        this.checkedFoodType = checkedFoodType;
    }

    public void setFoodTypeDTOs(List<FoodTypeDTO> foodTypeDTOs) {
        this.foodTypeDTOs = foodTypeDTOs;
    }

    public void setIsRequested(Boolean isRequested) {
        this.isRequested = isRequested;
    }

    public void setMealTiming(String mealTiming) {
        this.mealTiming = mealTiming;
    }

    public void setMealTypeId(Integer mealTypeId) {
        this.mealTypeId = mealTypeId;
    }

    public void setMealTypeName(String mealTypeName) {
        this.mealTypeName = mealTypeName;
    }

    /**
     * Does not call super.clone, and the class is not declared Cloneable; it creates a new
     * MealType and copies each field through the setters.
     */
    @Override
    public MealType clone() {
        MealType mealType = new MealType();
        mealType.setMealTypeId(this.mealTypeId);
        mealType.setMealTypeName(this.mealTypeName);
        mealType.setMealTiming(this.mealTiming);
        mealType.setIsRequested(this.isRequested);
        mealType.setAddedToReq(this.isAddedToReq);
        mealType.setCheckedFoodType(this.checkedFoodType);
        // The food type list is copied into a new ArrayList, but the copy shares its FoodTypeDTO
        // elements with the original; a null list stays null in the copy.
        if (this.foodTypeDTOs != null)
            mealType.setFoodTypeDTOs(new ArrayList<>(this.foodTypeDTOs));
        return mealType;
    }
}
