/*
 * Holds trip and day counts, price figures, a currency, order identifiers, an expiry string, a
 * timeout in minutes and a per-day pricing flag. Gson maps each field from a capitalised JSON key,
 * and each has a getter and a setter.
 */
package com.bratador.astifleetmanagement.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable works because every field is a String or a boxed number or Boolean, and all of
 * these are themselves serializable.
 */
public class PaymentDetails implements Serializable {

    /**
     * Boxed types let a missing key leave the field null instead of 0 or false; unboxing a null
     * value, for example in numberOfTrips + 1, throws NullPointerException.
     */
    @SerializedName("NumberOfTrips")
    @Expose
    private Integer numberOfTrips;
    @SerializedName("NumberOfDays")
    @Expose
    private Integer numberOfDays;
    /**
     * basePrice and amount are both stored as received; nothing here derives one from the other or
     * rounds either.
     */
    @SerializedName("BasePrice")
    @Expose
    private Double basePrice;
    @SerializedName("Amount")
    @Expose
    private Double amount;
    @SerializedName("Currency")
    @Expose
    private String currency;
    @SerializedName("OrderId")
    @Expose
    private Integer orderId;
    /**
     * expiresAt is a raw string and paymentTimeoutMinutes is a separate count; this class does not
     * compare them or compute a deadline.
     */
    @SerializedName("ExpiresAt")
    @Expose
    private String expiresAt;
    @SerializedName("RazorpayOrderId")
    @Expose
    private String razorpayOrderId;
    @SerializedName("RazorpayKey")
    @Expose
    private String razorpayKey;
    @SerializedName("PaymentTimeoutMinutes")
    @Expose
    private Integer paymentTimeoutMinutes;
    @SerializedName("IsPerDayPricing")
    @Expose
    private Boolean isPerDayPricing;

    public Double getAmount() {
        return amount;
    }

    public Double getBasePrice() {
        return basePrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public Integer getNumberOfDays() {
        return numberOfDays;
    }

    public Integer getNumberOfTrips() {
        return numberOfTrips;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Integer getPaymentTimeoutMinutes() {
        return paymentTimeoutMinutes;
    }

    /**
     * Named without the is prefix although the field has it; it returns the boxed Boolean, so a
     * check like if (d.getPerDayPricing()) throws when the key was absent.
     */
    public Boolean getPerDayPricing() {
        return isPerDayPricing;
    }

    public String getRazorpayKey() {
        return razorpayKey;
    }

    public String getRazorpayOrderId() {
        return razorpayOrderId;
    }


    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setBasePrice(Double basePrice) {
        this.basePrice = basePrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setNumberOfDays(Integer numberOfDays) {
        this.numberOfDays = numberOfDays;
    }

    public void setNumberOfTrips(Integer numberOfTrips) {
        this.numberOfTrips = numberOfTrips;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setPaymentTimeoutMinutes(Integer paymentTimeoutMinutes) {
        this.paymentTimeoutMinutes = paymentTimeoutMinutes;
    }

    public void setPerDayPricing(Boolean perDayPricing) {
        isPerDayPricing = perDayPricing;
    }

    public void setRazorpayKey(String razorpayKey) {
        this.razorpayKey = razorpayKey;
    }

    public void setRazorpayOrderId(String razorpayOrderId) {
        this.razorpayOrderId = razorpayOrderId;
    }
}
