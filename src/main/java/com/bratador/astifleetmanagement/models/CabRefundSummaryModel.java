/*
 * Receives a cab cancellation and refund summary decoded by Gson: lists of request ids, a list of
 * prepaid entries, day and trip counts for prepaid and non-prepaid cancellations, a prepaid order
 * count and a total refundable amount. Each field is bound to a capitalized JSON key through
 * @SerializedName and marked @Expose, so Gson includes it even when set to honour only exposed
 * fields. Getters and setters pass values through unchanged, and no totals are computed or
 * cross-checked here.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CabRefundSummaryModel {

    /**
     * The JSON key NonPrepaidRequestIds differs from the camelCase Java name. The field can be
     * renamed without harm, but changing the annotation string breaks the mapping to the payload.
     */
    @SerializedName("NonPrepaidRequestIds")
    @Expose
    private List<Integer> nonPrepaidRequestIds = null;
    /**
     * Because it is declared as List<Object>, Gson fills it with generic values, such as maps for
     * JSON objects and Double for numbers, which callers must cast or inspect.
     */
    @SerializedName("Prepaid")
    @Expose
    private List<Object> prepaid = null;
    @SerializedName("RequestedIds")
    @Expose
    private List<Integer> requestedIds = null;
    /**
     * The counts use boxed Integer, so a key missing from the JSON leaves the field null, and
     * unboxing that into an int throws NullPointerException.
     */
    @SerializedName("TotalDaysRequestedToCancel")
    @Expose
    private Integer totalDaysRequestedToCancel;
    @SerializedName("TotalNonPrepaidDaysToCancel")
    @Expose
    private Integer totalNonPrepaidDaysToCancel;
    @SerializedName("TotalNonPrepaidTripsToCancel")
    @Expose
    private Integer totalNonPrepaidTripsToCancel;
    @SerializedName("TotalPrepaidDaysToCancel")
    @Expose
    private Integer totalPrepaidDaysToCancel;
    @SerializedName("TotalPrepaidOrders")
    @Expose
    private Integer totalPrepaidOrders;
    @SerializedName("TotalPrepaidTripsToCancel")
    @Expose
    private Integer totalPrepaidTripsToCancel;
    /**
     * The amount is a Double and may be null when the key is absent. As binary floating point,
     * sums can show rounding; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    @SerializedName("TotalRefundableAmount")
    @Expose
    private Double totalRefundableAmount;
    @SerializedName("TotalTripsRequestedToCancel")
    @Expose
    private Integer totalTripsRequestedToCancel;

    public List<Integer> getNonPrepaidRequestIds() {
        return nonPrepaidRequestIds;
    }

    public void setNonPrepaidRequestIds(List<Integer> nonPrepaidRequestIds) {
        this.nonPrepaidRequestIds = nonPrepaidRequestIds;
    }

    public List<Object> getPrepaid() {
        return prepaid;
    }

    public void setPrepaid(List<Object> prepaid) {
        this.prepaid = prepaid;
    }

    public List<Integer> getRequestedIds() {
        return requestedIds;
    }

    public void setRequestedIds(List<Integer> requestedIds) {
        this.requestedIds = requestedIds;
    }

    public Integer getTotalDaysRequestedToCancel() {
        return totalDaysRequestedToCancel;
    }

    public void setTotalDaysRequestedToCancel(Integer totalDaysRequestedToCancel) {
        this.totalDaysRequestedToCancel = totalDaysRequestedToCancel;
    }

    public Integer getTotalNonPrepaidDaysToCancel() {
        return totalNonPrepaidDaysToCancel;
    }

    public void setTotalNonPrepaidDaysToCancel(Integer totalNonPrepaidDaysToCancel) {
        this.totalNonPrepaidDaysToCancel = totalNonPrepaidDaysToCancel;
    }

    public Integer getTotalNonPrepaidTripsToCancel() {
        return totalNonPrepaidTripsToCancel;
    }

    public void setTotalNonPrepaidTripsToCancel(Integer totalNonPrepaidTripsToCancel) {
        this.totalNonPrepaidTripsToCancel = totalNonPrepaidTripsToCancel;
    }

    public Integer getTotalPrepaidDaysToCancel() {
        return totalPrepaidDaysToCancel;
    }

    public void setTotalPrepaidDaysToCancel(Integer totalPrepaidDaysToCancel) {
        this.totalPrepaidDaysToCancel = totalPrepaidDaysToCancel;
    }

    public Integer getTotalPrepaidOrders() {
        return totalPrepaidOrders;
    }

    public void setTotalPrepaidOrders(Integer totalPrepaidOrders) {
        this.totalPrepaidOrders = totalPrepaidOrders;
    }

    public Integer getTotalPrepaidTripsToCancel() {
        return totalPrepaidTripsToCancel;
    }

    public void setTotalPrepaidTripsToCancel(Integer totalPrepaidTripsToCancel) {
        this.totalPrepaidTripsToCancel = totalPrepaidTripsToCancel;
    }

    public Double getTotalRefundableAmount() {
        return totalRefundableAmount;
    }

    public void setTotalRefundableAmount(Double totalRefundableAmount) {
        this.totalRefundableAmount = totalRefundableAmount;
    }

    public Integer getTotalTripsRequestedToCancel() {
        return totalTripsRequestedToCancel;
    }

    public void setTotalTripsRequestedToCancel(Integer totalTripsRequestedToCancel) {
        this.totalTripsRequestedToCancel = totalTripsRequestedToCancel;
    }

}
