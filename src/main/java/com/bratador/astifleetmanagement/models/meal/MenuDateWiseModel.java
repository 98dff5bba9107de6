/*
 * Models one date of the menu: the meal types offered that day, the MealRequest being built for
 * it, and an isExpanded flag with no Gson annotations. setMealRequest creates or updates the
 * request one meal type at a time. clone copies the date and the meal types but leaves the request
 * null and the flag false.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuDateWiseModel implements Serializable {

    @SerializedName("mealDate")
    @Expose
    private String mealDate;
    @Expose
    @SerializedName("mealRequest")
    private MealRequest mealRequest = null;
    @SerializedName("mealTypes")
    @Expose
    private List<MealType> mealTypes;
    private boolean isExpanded = false;

    public String getMealDate() {
        return mealDate;
    }

    public MealRequest getMealRequest() {
        return mealRequest;
    }

    public List<MealType> getMealTypes() {
        // A null list yields a new empty list that is not kept, so adding to it does not change
        // this model; use setMealTypes instead.
        return (mealTypes == null)?new ArrayList<>():mealTypes;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setMealDate(String mealDate) {
        this.mealDate = mealDate;
    }

    /**
     * mealRequestDate is used only when a new MealRequest is created here; an existing request
     * keeps its date.
     */
    public void setMealRequest(String mealRequestDate,MealRequestMealType mealRequestMealType) {
        List<MealRequestMealType> mealRequestMealTypeList = new ArrayList<>();
        if (!Commonutils.isNotEmpty(mealRequest)){
            mealRequest = new MealRequest(mealRequestDate, mealRequestMealTypeList);
        }else {
            mealRequestMealTypeList = mealRequest.getMealRequestMealType();
        }
        boolean isDataPresent = false;
        for (int i = 0; i < mealRequestMealTypeList.size(); i++) {
            // Entries are matched by mealTypeId. With stored ids 1 and 2, passing id 2 replaces
            // index 1 and the size stays 2, while id 3 is appended and the size becomes 3. A
            // stored entry with a null mealTypeId throws NullPointerException here.
            if (mealRequestMealTypeList.get(i).getMealTypeId().equals(mealRequestMealType.getMealTypeId())) {
                mealRequestMealTypeList.set(i, mealRequestMealType);
                isDataPresent = true;
                break;
            }
        }
        if (!isDataPresent) {
            mealRequestMealTypeList.add(mealRequestMealType);
        }
        // Writing the list back is needed because getMealRequestMealType returns an unstored empty
        // list when its field is null.
        mealRequest.setMealRequestMealType(mealRequestMealTypeList);
    }

    public void setMealTypes(List<MealType> mealTypes) {
        this.mealTypes = mealTypes;
    }

    @Override
    public MenuDateWiseModel clone() {
        MenuDateWiseModel menuDateWiseModel = new MenuDateWiseModel();
        menuDateWiseModel.setMealDate(this.mealDate);
        // Each MealType is cloned, so editing the copy's meal types leaves the original's MealType
        // objects unchanged.
        if (this.mealTypes != null) {
            List<MealType> mealTypes = new ArrayList<>();
            for (MealType mealType : this.mealTypes) {
                mealTypes.add(mealType.clone());
            }
            menuDateWiseModel.setMealTypes(mealTypes);
        }
        return menuDateWiseModel;
    }
}
