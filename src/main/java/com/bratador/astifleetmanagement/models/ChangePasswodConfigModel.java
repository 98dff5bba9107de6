/*
 * Holds a branch's password rules as read by Gson: a minimum length and four flags requiring
 * lowercase, uppercase, digit and special character. Every field is a wrapper type, so a missing
 * key yields null rather than 0 or false.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangePasswodConfigModel implements Serializable {

    @SerializedName("BranchId")
    @Expose
    private Long branchId;
    /**
     * A Long; a check such as password.length() >= getMinPasswordLength() unboxes it and throws
     * NullPointerException when the key was absent.
     */
    @SerializedName("MinPasswordLength")
    @Expose
    private Long minPasswordLength;
    /**
     * Boolean.TRUE.equals(getRequireLowercase()) treats an absent key as not required, whereas a
     * bare if on the getter throws on null; the same holds for the other three flags.
     */
    @SerializedName("RequireLowercase")
    @Expose
    private Boolean requireLowercase;
    @SerializedName("RequireNumber")
    @Expose
    private Boolean requireNumber;
    @SerializedName("RequireSpecialCharacter")
    @Expose
    private Boolean requireSpecialCharacter;
    @SerializedName("RequireUppercase")
    @Expose
    private Boolean requireUppercase;

    public Long getBranchId() {
        return branchId;
    }

    public Long getMinPasswordLength() {
        return minPasswordLength;
    }

    public Boolean getRequireLowercase() {
        return requireLowercase;
    }

    public Boolean getRequireNumber() {
        return requireNumber;
    }

    public Boolean getRequireSpecialCharacter() {
        return requireSpecialCharacter;
    }

    public Boolean getRequireUppercase() {
        return requireUppercase;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public void setMinPasswordLength(Long minPasswordLength) {
        this.minPasswordLength = minPasswordLength;
    }

    public void setRequireLowercase(Boolean requireLowercase) {
        this.requireLowercase = requireLowercase;
    }

    public void setRequireNumber(Boolean requireNumber) {
        this.requireNumber = requireNumber;
    }

    public void setRequireSpecialCharacter(Boolean requireSpecialCharacter) {
        this.requireSpecialCharacter = requireSpecialCharacter;
    }

    public void setRequireUppercase(Boolean requireUppercase) {
        this.requireUppercase = requireUppercase;
    }

}
