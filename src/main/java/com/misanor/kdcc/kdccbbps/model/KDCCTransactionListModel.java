/*
 * Plain, non-Parcelable holder for one transaction list row, with five string fields read and
 * changed through getters and setters.
 */
package com.misanor.kdcc.kdccbbps.model;

public class KDCCTransactionListModel {

    public String date;
    public String paymentMode;
    /**
     * Held as text; no format or uniqueness is enforced here.
     */
    public String transId;
    public String amount;
    public String billerName;

    /**
     * Sets four of the five fields; billerName stays null until setBillerName is called, so any
     * reader must handle null.
     */
    public KDCCTransactionListModel(String date, String paymentMode, String transId, String amount) {
        this.date = date;
        this.paymentMode = paymentMode;
        this.transId = transId;
        this.amount = amount;
    }

    public String getBillerName() {
        return billerName;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
