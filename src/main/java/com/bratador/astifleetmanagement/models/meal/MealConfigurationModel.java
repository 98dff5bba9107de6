/*
 * Holds meal configuration read from JSON by Gson in two lists. Each AllowedMeal entry gives a
 * meal type with an allowed count, an enable flag and from and to values. Each MealConfiguraiton
 * entry gives a branch's config type code with an integer value and an enable flag. Both nested
 * types are non-static inner classes, so every instance holds a reference to an enclosing
 * MealConfigurationModel. All fields are boxed types, String or List, so absent keys give null,
 * and the list getters may return null. Nothing in this class checks or interprets the values.
 */
package com.bratador.astifleetmanagement.models.meal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MealConfigurationModel {
    @SerializedName("allowedMeals")
    @Expose
    private List<AllowedMeal> allowedMeals;
    /**
     * Gson matches only the key spelled exactly "mealConfiguraitons". Changing the spelling here
     * without the payload changing too would leave this list null.
     */
    @SerializedName("mealConfiguraitons")
    @Expose
    private List<MealConfiguraiton> mealConfiguraitons;

    /**
     * May return null when the key is absent. Unlike FoodTypeDTO.getMenuItems, it has no
     * empty-list fallback, so check before iterating.
     */
    public List<AllowedMeal> getAllowedMeals() {
        return allowedMeals;
    }

    public List<MealConfiguraiton> getMealConfiguraitons() {
        return mealConfiguraitons;
    }

    public void setAllowedMeals(List<AllowedMeal> allowedMeals) {
        this.allowedMeals = allowedMeals;
    }

    public void setMealConfiguraitons(List<MealConfiguraiton> mealConfiguraitons) {
        this.mealConfiguraitons = mealConfiguraitons;
    }

    /**
     * Creating an instance by hand needs an enclosing model, as in config.new AllowedMeal(),
     * because the class is not static.
     */
    public class AllowedMeal {

        @SerializedName("allowedCount")
        @Expose
        private Integer allowedCount;
        @SerializedName("branchId")
        @Expose
        private Integer branchId;
        /**
         * fromValue and toValue are kept as raw strings, and nothing here parses them or checks
         * that one comes before the other.
         */
        @SerializedName("fromValue")
        @Expose
        private String fromValue;
        /**
         * Null when the key is missing, and unboxing it in a condition then throws
         * NullPointerException. Boolean.TRUE.equals(getIsEnable()) treats null as disabled.
         */
        @SerializedName("isEnable")
        @Expose
        private Boolean isEnable;
        @SerializedName("mealTypeId")
        @Expose
        private Integer mealTypeId;
        @SerializedName("mealTypeName")
        @Expose
        private String mealTypeName;
        @SerializedName("toValue")
        @Expose
        private String toValue;

        public Integer getAllowedCount() {
            return allowedCount;
        }

        public Integer getBranchId() {
            return branchId;
        }

        public String getFromValue() {
            return fromValue;
        }

        public Boolean getIsEnable() {
            return isEnable;
        }

        public Integer getMealTypeId() {
            return mealTypeId;
        }

        public String getMealTypeName() {
            return mealTypeName;
        }

        public String getToValue() {
            return toValue;
        }

        public void setAllowedCount(Integer allowedCount) {
            this.allowedCount = allowedCount;
        }

        public void setBranchId(Integer branchId) {
            this.branchId = branchId;
        }

        public void setFromValue(String fromValue) {
            this.fromValue = fromValue;
        }

        public void setIsEnable(Boolean isEnable) {
            this.isEnable = isEnable;
        }

        public void setMealTypeId(Integer mealTypeId) {
            this.mealTypeId = mealTypeId;
        }

        public void setMealTypeName(String mealTypeName) {
            this.mealTypeName = mealTypeName;
        }

        public void setToValue(String toValue) {
            this.toValue = toValue;
        }
    }


    /**
     * Like AllowedMeal, this is a non-static inner class tied to an enclosing model, and any of
     * its fields may be null.
     */
    public class MealConfiguraiton {
        @SerializedName("branchId")
        @Expose
        private Integer branchId;
        @SerializedName("configDesc")
        @Expose
        private String configDesc;
        @SerializedName("configId")
        @Expose
        private Integer configId;
        /**
         * configType is a numeric code and configValue its integer setting. This class attaches no
         * meaning to either, so callers decide how each code is read.
         */
        @SerializedName("configType")
        @Expose
        private Integer configType;
        @SerializedName("configValue")
        @Expose
        private Integer configValue;
        @SerializedName("isEnable")
        @Expose
        private Boolean isEnable;

        public Integer getBranchId() {
            return branchId;
        }

        public String getConfigDesc() {
            return configDesc;
        }

        public Integer getConfigId() {
            return configId;
        }

        public Integer getConfigType() {
            return configType;
        }

        public Integer getConfigValue() {
            return configValue;
        }

        public Boolean getIsEnable() {
            return isEnable;
        }

        public void setBranchId(Integer branchId) {
            this.branchId = branchId;
        }

        public void setConfigDesc(String configDesc) {
            this.configDesc = configDesc;
        }

        public void setConfigId(Integer configId) {
            this.configId = configId;
        }

        public void setConfigType(Integer configType) {
            this.configType = configType;
        }

        public void setConfigValue(Integer configValue) {
            this.configValue = configValue;
        }

        public void setIsEnable(Boolean isEnable) {
            this.isEnable = isEnable;
        }
    }


}
