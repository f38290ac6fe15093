/*
 * Holds one card record. Gson maps it from JSON keys that have the same names as the fields, and
 * it is Serializable so it can travel in an Intent or a Bundle. Every value is a string except
 * debitCardLinkedAccounts. The getters and setters read and write the public fields directly, so
 * both ways of access see the same state.
 */
package com.misanor.kdcc.navigation.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardDetails implements Serializable {
    /**
     * Kept as the raw JSON string; nothing in this class parses or checks the expiry format.
     */
    @SerializedName("cardExpiryDate")
    public String cardExpiryDate;
    @SerializedName("cardNumber")
    public String cardNumber;
    @SerializedName("cardProduct")
    public String cardProduct;
    @SerializedName("cardProductLimits")
    public String cardProductLimits;
    @SerializedName("cardStatus")
    public String cardStatus;
    @SerializedName("customerId")
    public String customerId;
    /**
     * Declared as List<Object>, so Gson fills it with its untyped forms, such as maps for JSON
     * objects and doubles for numbers, rather than an account type.
     */
    @SerializedName("debitCardLinkedAccounts")
    public List<Object> debitCardLinkedAccounts;
    @SerializedName("linkedLimits")
    public String linkedLimits;

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardProduct() {
        return cardProduct;
    }

    public String getCardProductLimits() {
        return cardProductLimits;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getCustomerId() {
        return customerId;
    }

    public java.util.List<Object> getDebitCardLinkedAccounts() {
        return debitCardLinkedAccounts;
    }

    public String getLinkedLimits() {
        return linkedLimits;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardProduct(String cardProduct) {
        this.cardProduct = cardProduct;
    }

    public void setCardProductLimits(String cardProductLimits) {
        this.cardProductLimits = cardProductLimits;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDebitCardLinkedAccounts(List<Object> debitCardLinkedAccounts) {
        this.debitCardLinkedAccounts = debitCardLinkedAccounts;
    }

    public void setLinkedLimits(String linkedLimits) {
        this.linkedLimits = linkedLimits;
    }
}
