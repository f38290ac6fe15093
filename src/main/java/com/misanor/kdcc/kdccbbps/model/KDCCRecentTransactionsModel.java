/*
 * Plain holder for one transaction row with twenty string fields. It is not Parcelable, so it
 * cannot be put into an Intent or Bundle as it stands. The constructor sets only date, amount,
 * bbps_biller and remark, and every other field stays null until its setter runs. No field is
 * computed from another: amounts, taxes, dates and phone numbers are all kept as text exactly as
 * given.
 */
package com.misanor.kdcc.kdccbbps.model;

public class KDCCRecentTransactionsModel {

    /**
     * REF_ID and TXN_REF_ID are two independent fields; setting one never touches the other.
     */
    public String REF_ID;
    public String TXN_REF_ID;
    public String date;
    public String amount;
    public String remark;
    public String bbps_biller;
    public String billerName;
    public String customerID;
    public String bbpsOuName;
    public String txnStatus;
    public String agentName;
    public String customerMobileNumber;
    /**
     * A separate field from customerMobileNumber; setting one does not update the other, so
     * callers must read whichever one was actually filled.
     */
    public String custMobNo;
    /**
     * Independent of amount; the constructor sets amount, while txnamount is set only through its
     * setter.
     */
    public String txnamount;
    /**
     * Independent of date; the two can hold different strings for the same row.
     */
    public String txnDate;
    public String billerCategory;
    public String ccf;
    public String cgst;
    public String sgst;
    /**
     * Not derived from amount, ccf, cgst or sgst; whatever string the caller stores is returned
     * unchanged, with no arithmetic in this class.
     */
    public String totalAmount;

    /**
     * Argument order is date, amount, biller, remark, unlike the field order above; because all
     * four are Strings, passing date and amount swapped still compiles.
     */
    public KDCCRecentTransactionsModel(String date, String amount, String bbps_biller, String remark) {
        this.date = date;
        this.amount = amount;
        this.bbps_biller = bbps_biller;
        this.remark = remark;
    }

    public String getREF_ID() {
        return REF_ID;
    }

    public String getTXN_REF_ID() {
        return TXN_REF_ID;
    }

    public String getBillerName() {
        return billerName;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getBbpsOuName() {
        return bbpsOuName;
    }

    public String getTxnStatus() {
        return txnStatus;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public String getCustMobNo() {
        return custMobNo;
    }

    public String getTxnamount() {
        return txnamount;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public String getBillerCategory() {
        return billerCategory;
    }

    public String getCcf() {
        return ccf;
    }

    public String getCgst() {
        return cgst;
    }

    public String getSgst() {
        return sgst;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setREF_ID(String REF_ID) {
        this.REF_ID = REF_ID;
    }

    public void setTXN_REF_ID(String TXN_REF_ID) {
        this.TXN_REF_ID = TXN_REF_ID;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public void setBbpsOuName(String bbpsOuName) {
        this.bbpsOuName = bbpsOuName;
    }

    public void setTxnStatus(String txnStatus) {
        this.txnStatus = txnStatus;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setCustomerMobileNumber(String customerMobileNumber) {
        this.customerMobileNumber = customerMobileNumber;
    }

    public void setCustMobNo(String custMobNo) {
        this.custMobNo = custMobNo;
    }

    public void setTxnamount(String txnamount) {
        this.txnamount = txnamount;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public void setBillerCategory(String billerCategory) {
        this.billerCategory = billerCategory;
    }

    public void setCcf(String ccf) {
        this.ccf = ccf;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getBbps_biller() {
        return bbps_biller;
    }

    public String getRemark() {
        return remark;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBbps_biller(String bbps_biller) {
        this.bbps_biller = bbps_biller;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
