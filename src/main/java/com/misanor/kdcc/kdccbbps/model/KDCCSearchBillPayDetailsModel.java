/*
 * Holds the fourteen string fields of one search result row and carries them between Android
 * components as a Parcelable. Objects come only from a Parcel, through CREATOR, and are then
 * changed with setters. writeToParcel and the Parcel constructor share one order, from sgst
 * through txnDate. DisplayName and Value sit outside that order, so they are never written or
 * read. No field is derived from another, and amounts, taxes and dates stay as text.
 */
package com.misanor.kdcc.kdccbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KDCCSearchBillPayDetailsModel implements Parcelable {
    public String sgst;
    public String amount;
    public String ccf;
    public String agentName;
    public String cgst;
    public String billerName;
    public String txnReferenceId;
    public String bbpsOuName;
    public String billerCategory;
    /**
     * Stored as given; it is not computed from amount, ccf, cgst and sgst.
     */
    public String totalAmount;
    public String txnStatus;
    public String customerID;
    public String customerMobileNumber;
    public String txnDate;

    /**
     * The only constructor; its reads must follow the write order in writeToParcel exactly, or
     * each later field receives its neighbour's value.
     */
    public KDCCSearchBillPayDetailsModel(Parcel in) {
        sgst = in.readString();
        amount = in.readString();
        ccf = in.readString();
        agentName = in.readString();
        cgst = in.readString();
        billerName = in.readString();
        txnReferenceId = in.readString();
        bbpsOuName = in.readString();
        billerCategory = in.readString();
        totalAmount = in.readString();
        txnStatus = in.readString();
        customerID = in.readString();
        customerMobileNumber = in.readString();
        txnDate = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<KDCCSearchBillPayDetailsModel> CREATOR = new Creator<KDCCSearchBillPayDetailsModel>() {
        @Override
        public KDCCSearchBillPayDetailsModel createFromParcel(Parcel in) {
            return new KDCCSearchBillPayDetailsModel(in);
        }

        @Override
        public KDCCSearchBillPayDetailsModel[] newArray(int size) {
            return new KDCCSearchBillPayDetailsModel[size];
        }
    };




    /**
     * Returns DisplayName as last set; on an object rebuilt from a Parcel it is null, since that
     * field is not parcelled.
     */
    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    /**
     * DisplayName and Value are declared after the methods but are ordinary instance fields, since
     * Java allows members in any order; neither is part of the Parcel layout.
     */
    public String DisplayName;
     public String Value;

    public String getSgst() {
        return sgst;
    }

    public String getAmount() {
        return amount;
    }

    public String getCcf() {
        return ccf;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getCgst() {
        return cgst;
    }

    public String getBillerName() {
        return billerName;
    }

    public String getTxnReferenceId() {
        return txnReferenceId;
    }

    public String getBbpsOuName() {
        return bbpsOuName;
    }

    public String getBillerCategory() {
        return billerCategory;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTxnStatus() {
        return txnStatus;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public String getTxnDate() {
        return txnDate;
    }

    /**
     * Like DisplayName, Value is null after a round trip through a Parcel unless it is set again.
     */
    public String getValue() {
        return Value;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCcf(String ccf) {
        this.ccf = ccf;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public void setTxnReferenceId(String txnReferenceId) {
        this.txnReferenceId = txnReferenceId;
    }

    public void setBbpsOuName(String bbpsOuName) {
        this.bbpsOuName = bbpsOuName;
    }

    public void setBillerCategory(String billerCategory) {
        this.billerCategory = billerCategory;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTxnStatus(String txnStatus) {
        this.txnStatus = txnStatus;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public void setCustomerMobileNumber(String customerMobileNumber) {
        this.customerMobileNumber = customerMobileNumber;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fourteen writes, matched one for one by the reads in the Parcel constructor; any field
        // added here needs its read at the same position there.
        parcel.writeString(sgst);
        parcel.writeString(amount);
        parcel.writeString(ccf);
        parcel.writeString(agentName);
        parcel.writeString(cgst);
        parcel.writeString(billerName);
        parcel.writeString(txnReferenceId);
        parcel.writeString(bbpsOuName);
        parcel.writeString(billerCategory);
        parcel.writeString(totalAmount);
        parcel.writeString(txnStatus);
        parcel.writeString(customerID);
        parcel.writeString(customerMobileNumber);
        parcel.writeString(txnDate);
    }
}
