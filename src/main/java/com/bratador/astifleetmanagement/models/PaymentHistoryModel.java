/*
 * Models a payment history response as a totals object plus a list of per-request rows, both
 * filled by Gson from the JSON keys named in @SerializedName. The two inner classes carry the
 * totals and the rows, and the outer getters hand them out as stored. Every numeric and Boolean
 * field is boxed, so absent keys read back as null.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentHistoryModel {

    /**
     * These two keys are camelCase, unlike the capitalised keys of the inner classes; each must
     * match the JSON exactly, or the field stays null.
     */
    @SerializedName("paymentHistoryCounts")
    @Expose
    private PaymentHistoryCounts paymentHistoryCounts;
    @SerializedName("paymentHistoryResult")
    @Expose
    private List<PaymentHistoryResult> paymentHistoryResult;

    public PaymentHistoryCounts getPaymentHistoryCounts() {
        return paymentHistoryCounts;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every other
     * holder. It is null when the key was absent and empty when the JSON held an empty array.
     */
    public List<PaymentHistoryResult> getPaymentHistoryResult() {
        return paymentHistoryResult;
    }

    public void setPaymentHistoryCounts(PaymentHistoryCounts paymentHistoryCounts) {
        this.paymentHistoryCounts = paymentHistoryCounts;
    }

    public void setPaymentHistoryResult(List<PaymentHistoryResult> paymentHistoryResult) {
        this.paymentHistoryResult = paymentHistoryResult;
    }

    /**
     * This is a non-static inner class, so code outside PaymentHistoryModel that creates one
     * directly must use an enclosing instance, as in model.new PaymentHistoryCounts().
     */
    public class PaymentHistoryCounts {

        /**
         * The three totals are stored independently as received; no method here derives any of
         * them from the others.
         */
        @SerializedName("NetPaid")
        @Expose
        private Double netPaid;
        @SerializedName("Paid")
        @Expose
        private Double paid;
        @SerializedName("Refunded")
        @Expose
        private Double refunded;

        public Double getNetPaid() {
            return netPaid;
        }

        public Double getPaid() {
            return paid;
        }

        public Double getRefunded() {
            return refunded;
        }

        public void setNetPaid(Double netPaid) {
            this.netPaid = netPaid;
        }

        public void setPaid(Double paid) {
            this.paid = paid;
        }

        public void setRefunded(Double refunded) {
            this.refunded = refunded;
        }
    }

    /**
     * Each instance is one entry of paymentHistoryResult; this is also a non-static inner class,
     * created from outside as model.new PaymentHistoryResult().
     */
    public class PaymentHistoryResult {

        @SerializedName("RequestId")
        @Expose
        private Integer requestId;
        /**
         * Trip date and direction are raw strings here, with no parsing and no fixed set of values
         * enforced.
         */
        @SerializedName("TripDate")
        @Expose
        private String tripDate;
        @SerializedName("Direction")
        @Expose
        private String direction;
        @SerializedName("ShiftName")
        @Expose
        private String shiftName;
        /**
         * hasBothTrips and isPerDayPricing are boxed Booleans, so test them with
         * Boolean.TRUE.equals(...) to treat a missing value as false instead of throwing on
         * unboxing.
         */
        @SerializedName("HasBothTrips")
        @Expose
        private Boolean hasBothTrips;
        @SerializedName("AmountPaid")
        @Expose
        private Double amountPaid;
        @SerializedName("PaymentMethod")
        @Expose
        private String paymentMethod;
        @SerializedName("RazorpayPaymentId")
        @Expose
        private String razorpayPaymentId;
        @SerializedName("IsPerDayPricing")
        @Expose
        private Boolean isPerDayPricing;


        /**
         * The refund fields sit beside the payment fields in the same row; all three stay null
         * when the JSON carries no refund keys for that entry.
         */
        @SerializedName("RefundStatus")
        @Expose
        private String refundStatus;
        @SerializedName("RazorpayRefundId")
        @Expose
        private String razorpayRefundId;

        @SerializedName("RefundAmount")
        @Expose
        private Double refundAmount;

        @SerializedName("PickupAddress")
        @Expose
        private String pickupAddress;
        @SerializedName("DropAddress")
        @Expose
        private String dropAddress;

        /**
         * Addresses and shift time are kept as received strings; no formatting happens in this
         * class.
         */
        @SerializedName("ShiftTime")
        @Expose
        private String shiftTime;

        public Double getAmountPaid() {
            return amountPaid;
        }

        public String getDirection() {
            return direction;
        }

        public String getDropAddress() {
            return dropAddress;
        }

        public Boolean getHasBothTrips() {
            return hasBothTrips;
        }

        public String getPaymentMethod() {
            return paymentMethod;
        }

        /**
         * The getter drops the is prefix of its field and returns the boxed value, which may be
         * null.
         */
        public Boolean getPerDayPricing() {
            return isPerDayPricing;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public String getRazorpayPaymentId() {
            return razorpayPaymentId;
        }

        public String getRazorpayRefundId() {
            return razorpayRefundId;
        }

        public Double getRefundAmount() {
            return refundAmount;
        }

        public String getRefundStatus() {
            return refundStatus;
        }

        public Integer getRequestId() {
            return requestId;
        }

        public String getShiftName() {
            return shiftName;
        }

        public String getShiftTime() {
            return shiftTime;
        }

        public String getTripDate() {
            return tripDate;
        }

        public void setAmountPaid(Double amountPaid) {
            this.amountPaid = amountPaid;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setDropAddress(String dropAddress) {
            this.dropAddress = dropAddress;
        }

        public void setHasBothTrips(Boolean hasBothTrips) {
            this.hasBothTrips = hasBothTrips;
        }

        public void setPaymentMethod(String paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public void setPerDayPricing(Boolean perDayPricing) {
            isPerDayPricing = perDayPricing;
        }

        public void setPickupAddress(String pickupAddress) {
            this.pickupAddress = pickupAddress;
        }

        public void setRazorpayPaymentId(String razorpayPaymentId) {
            this.razorpayPaymentId = razorpayPaymentId;
        }

        public void setRazorpayRefundId(String razorpayRefundId) {
            this.razorpayRefundId = razorpayRefundId;
        }

        public void setRefundAmount(Double refundAmount) {
            this.refundAmount = refundAmount;
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public void setRequestId(Integer requestId) {
            this.requestId = requestId;
        }

        public void setShiftName(String shiftName) {
            this.shiftName = shiftName;
        }

        public void setShiftTime(String shiftTime) {
            this.shiftTime = shiftTime;
        }

        public void setTripDate(String tripDate) {
            this.tripDate = tripDate;
        }
    }

}
