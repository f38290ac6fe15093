package com.misanor.kdcc.navigation.model;

import d.d.b.w.b_2;

import java.io.Serializable;
import java.util.List;

/**
 * There is no serialVersionUID, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes earlier serialized instances unreadable.
 */
public class CardDetails implements Serializable {
    /**
     * Each annotation carries the same key as its field name. Renaming a field leaves the key
     * unchanged unless the annotation is edited too.
     */
    @b_2("cardExpiryDate")
    public String cardExpiryDate;
    @b_2("cardNumber")
    public String cardNumber;
    @b_2("cardProduct")
    public String cardProduct;
    @b_2("cardProductLimits")
    public String cardProductLimits;
    @b_2("cardStatus")
    public String cardStatus;
    @b_2("customerId")
    public String customerId;
    /**
     * Java serialization of this object fails unless every element in this list is itself
     * Serializable.
     */
    @b_2("debitCardLinkedAccounts")
    public List<Object> debitCardLinkedAccounts;
    @b_2("linkedLimits")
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
