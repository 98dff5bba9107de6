/*
 * Carries one estimate read from a JSON response by Gson. Each field is bound to a capitalized
 * JSON key through @SerializedName and carries @Expose, so it is still read and written when Gson
 * is built to require that annotation. Callers only read and assign values through the accessors,
 * and no method computes or checks anything. The class is Serializable, so a parsed instance can
 * also be passed on through Java serialization.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReimbursementEstimatedAmount implements Serializable{

    /**
     * Fixed stream identifier for Java serialization; changing it makes copies serialized under
     * the old value fail to load with InvalidClassException. Gson skips this field because it is
     * static.
     */
    private static final long serialVersionUID = 6796625888818030132L;
    /**
     * Every field is a boxed type, so a key that is absent or null in the JSON leaves the field
     * null, and unboxing such a getter result into a primitive throws NullPointerException.
     */
    @SerializedName("EstimatedAmount")
    @Expose
    private Double estimatedAmount;
    @SerializedName("EstimatedKM")
    @Expose
    private Double estimatedKM;
    /**
     * An Integer, not a Boolean: Gson reads JSON 1 as 1 and rejects a non-integral number such as
     * 1.5 with JsonSyntaxException.
     */
    @SerializedName("IsInvoiceRequired")
    @Expose
    private Integer isInvoiceRequired;
    @SerializedName("OptionId")
    @Expose
    private Integer optionId;
    /**
     * Gson reads a whole JSON number into this Double as well, so 12 is stored as 12.0.
     */
    @SerializedName("PerKm")
    @Expose
    private Double perKm;
    @SerializedName("SlabAmount")
    @Expose
    private Double slabAmount;
    @SerializedName("TollAmount")
    @Expose
    private Double tollAmount;

    /**
     *
     * @return
     * The estimatedAmount
     */
    public Double getEstimatedAmount() {
        return estimatedAmount;
    }

    /**
     *
     * @return
     * The estimatedKM
     */
    public Double getEstimatedKM() {
        return estimatedKM;
    }

    /**
     *
     * @return
     * The isInvoiceRequired
     */
    public Integer getIsInvoiceRequired() {
        return isInvoiceRequired;
    }

    /**
     *
     * @return
     * The optionId
     */
    public Integer getOptionId() {
        return optionId;
    }

    /**
     *
     * @return
     * The perKm
     */
    public Double getPerKm() {
        return perKm;
    }

    /**
     *
     * @return
     * The slabAmount
     */
    public Double getSlabAmount() {
        return slabAmount;
    }

    /**
     *
     * @return
     * The tollAmount
     */
    public Double getTollAmount() {
        return tollAmount;
    }

    /**
     *
     * @param estimatedAmount
     * The EstimatedAmount
     */
    public void setEstimatedAmount(Double estimatedAmount) {
        this.estimatedAmount = estimatedAmount;
    }

    /**
     *
     * @param estimatedKM
     * The EstimatedKM
     */
    public void setEstimatedKM(Double estimatedKM) {
        this.estimatedKM = estimatedKM;
    }

    /**
     *
     * @param isInvoiceRequired
     * The IsInvoiceRequired
     */
    public void setIsInvoiceRequired(Integer isInvoiceRequired) {
        this.isInvoiceRequired = isInvoiceRequired;
    }

    /**
     *
     * @param optionId
     * The OptionId
     */
    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    /**
     *
     * @param perKm
     * The PerKm
     */
    public void setPerKm(Double perKm) {
        this.perKm = perKm;
    }

    /**
     *
     * @param slabAmount
     * The SlabAmount
     */
    public void setSlabAmount(Double slabAmount) {
        this.slabAmount = slabAmount;
    }

    /**
     *
     * @param tollAmount
     * The TollAmount
     */
    public void setTollAmount(Double tollAmount) {
        this.tollAmount = tollAmount;
    }
}
