/*
 * Describes a food type (id, name, requested flag and its menu items) read from JSON and
 * Serializable. getMenuItems never returns null. clone makes a copy that carries only the id and
 * the name.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoodTypeDTO implements Serializable {
    @SerializedName("foodTypeId")
    @Expose
    private Integer foodTypeId;
    @SerializedName("foodTypeName")
    @Expose
    private String foodTypeName;
    @SerializedName("isRequested")
    @Expose
    private Boolean isRequested;
    @SerializedName("menuItems")
    @Expose
    private List<MenuItem> menuItems;

    public Integer getFoodTypeId() {
        return foodTypeId;
    }

    public String getFoodTypeName() {
        return foodTypeName;
    }

    public Boolean getIsRequested() {
        return isRequested;
    }

    public List<MenuItem> getMenuItems() {
        // When the field is null, this returns a fresh empty list that is not stored, so items
        // added to it are lost. Only a list set earlier is live.
        return menuItems == null? new ArrayList<>():menuItems;
    }

    public void setFoodTypeId(Integer foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    public void setFoodTypeName(String foodTypeName) {
        this.foodTypeName = foodTypeName;
    }

    public void setIsRequested(Boolean isRequested) {
        this.isRequested = isRequested;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public FoodTypeDTO clone(){
        FoodTypeDTO foodTypeDTO = new FoodTypeDTO();
        foodTypeDTO.setFoodTypeId(foodTypeId);
        foodTypeDTO.setFoodTypeName(foodTypeName);
        return foodTypeDTO;
    }
}
