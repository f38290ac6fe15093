/*
 * Holds one deposit product's amount and period limits as read from a response. Each value is
 * reachable both as a public field and through a getter and setter pair.
 */
package com.misanor.kdcc.deposits.model;

import com.google.gson.annotations.SerializedName;

/**
 * Each field is filled from the key named in its SerializedName annotation. Amounts and periods stay as raw
 * strings, and callers do any parsing.
 */
public class ProductListDetails {
    /**
     * When a key is missing from the JSON, Gson leaves the field at its default of null, and the
     * getters return that null.
     */
    @SerializedName("ProductCode")
    public String productCode;

    @SerializedName("ProductDesc")
    public String productDesc;

    @SerializedName("MinAmount")
    public String minAmount;

    @SerializedName("MaxAmount")
    public String maxAmount;

    @SerializedName("MinPeroid")
    public String minPeroid;

    @SerializedName("MaxPeroid")
    public String maxPeroid;

    @SerializedName("PeroidType")
    public String peroidType;

    /**
     * These field names keep the underscores and capitals of their keys, and the annotations
     * repeat the key names exactly.
     */
    @SerializedName("Min_Month_Peroid")
    public String Min_Month_Peroid;

    @SerializedName("Max_Month_Peroid")
    public String Max_Month_Peroid;

    @SerializedName("Min_Day_Peroid")
    public String Min_Day_Peroid;

    @SerializedName("Max_Day_Peroid")
    public String Max_Day_Peroid;

    /**
     * Gson matches keys by exact case, so this lower-case key stays distinct from the capitalized
     * keys above.
     */
    @SerializedName("depositInstruction")
    public String depositInstruction;

    /**
     * Accessors only read or write the field, with no checks or conversion, so nulls and unparsed
     * strings pass through unchanged.
     */
    public String getDepositInstruction() {
        return depositInstruction;
    }

    public void setDepositInstruction(String depositInstruction) {
        this.depositInstruction = depositInstruction;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getMinPeroid() {
        return minPeroid;
    }

    public void setMinPeroid(String minPeroid) {
        this.minPeroid = minPeroid;
    }

    public String getMaxPeroid() {
        return maxPeroid;
    }

    public void setMaxPeroid(String maxPeroid) {
        this.maxPeroid = maxPeroid;
    }

    public String getPeroidType() {
        return peroidType;
    }

    public void setPeroidType(String peroidType) {
        this.peroidType = peroidType;
    }

    public String getMin_Month_Peroid() {
        return Min_Month_Peroid;
    }

    /**
     * The parameter starts with a lower-case letter, so it differs from the field and the
     * assignment needs no "this".
     */
    public void setMin_Month_Peroid(String min_Month_Peroid) {
        Min_Month_Peroid = min_Month_Peroid;
    }

    public String getMax_Month_Peroid() {
        return Max_Month_Peroid;
    }

    public void setMax_Month_Peroid(String max_Month_Peroid) {
        Max_Month_Peroid = max_Month_Peroid;
    }

    public String getMin_Day_Peroid() {
        return Min_Day_Peroid;
    }

    public void setMin_Day_Peroid(String min_Day_Peroid) {
        Min_Day_Peroid = min_Day_Peroid;
    }

    public String getMax_Day_Peroid() {
        return Max_Day_Peroid;
    }

    public void setMax_Day_Peroid(String max_Day_Peroid) {
        Max_Day_Peroid = max_Day_Peroid;
    }
}
