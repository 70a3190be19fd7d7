/*
 * Holds one day's earnings entry as Gson maps it from JSON. total_amount and created_on arrive as
 * strings and are kept as text. The with-methods set a field and return this, so several values
 * can be set in one chained expression.
 */
package com.obvilia.easygoDriver.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DaywiseEarning {

    /**
     * SerializedName ties the field to the JSON key. Expose only has an effect when the Gson
     * instance is built to exclude fields that lack it.
     */
    @SerializedName("total_amount")
    @Expose
    private String totalAmount;
    @SerializedName("created_on")
    @Expose
    private String createdOn;

    /**
     * No args constructor for use in serialization
     */
    public DaywiseEarning() {
    }

    public DaywiseEarning(String totalAmount, String createdOn) {
        this.totalAmount = totalAmount;
        this.createdOn = createdOn;
    }

    /**
     * @return The totalAmount
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * @param totalAmount The total_amount
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public DaywiseEarning withTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }

    /**
     * @return The createdOn
     */
    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * @param createdOn The created_on
     */
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public DaywiseEarning withCreatedOn(String createdOn) {
        this.createdOn = createdOn;
        return this;
    }

}
