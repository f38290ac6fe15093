/*
 * Holds one bank account's details as strings plus two flags, and moves them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor form a pair. They write and
 * read the 21 string fields and then the two flag bytes in one fixed sequence, and Parcel matches
 * values by position, not by name. The string constants name keys whose values equal field names,
 * but nothing in this class uses them to read or write fields.
 */
package com.misanor.kdcc.dashboard.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountModel implements Parcelable {

    /**
     * Each key value equals a field name, such as accNum or ifsc, yet no code here maps a key to
     * its field.
     */
    public static final String ACCOUNT_NUMBER = "accNum";
    public static final String BALANCE = "balance";
    public static final String ACCOUNT_STATUS = "accStatus";
    public static final String AEBA = "aeba";
    public static final String MBEBA = "mbeba";
    public static final String AADHAAR = "aadhaar";
    public static final String MMID = "mmid";
    public static final String CUSTOMER_NAME = "customerName";
    public static final String IFSC = "ifsc";

    public static final String ACC_FREZ_CODE = "accFrezCode";
    public static final String ACC_TYPE_CODE = "accTypeCode";
    public static final String ACC_TYPE = "accType";
    public static final String ACC_SUB_TYPE = "accSubType";
    public static final String CURRENCY_CODE = "currencyCode";
    /**
     * Parcel and Intent use this to rebuild an AccountModel. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the given size filled with nulls for
     * unparcelling arrays.
     */
    public static final Creator<AccountModel> CREATOR = new Creator<AccountModel>() {
        @Override
        public AccountModel createFromParcel(Parcel in) {
            return new AccountModel(in);
        }

        @Override
        public AccountModel[] newArray(int size) {
            return new AccountModel[size];
        }
    };
    /**
     * Amounts such as balance, ledgerBalance and availableBalance are strings, so this class does
     * no numeric parsing or rounding.
     */
    public String accNum;
    public String balance;
    public String ledgerBalance;
    public String ledgerCRDR;
    public String availableCRDR;
    public String transactionTime;
    public String accStatus;
    public String accFrezCode;
    public String aeba;
    public String mbeba;
    public String aadhaar;
    public String mmid;
    public String customerName;
    /**
     * accountType is separate from accType and accTypeCode, and each of the three is parcelled on
     * its own.
     */
    public String accountType;
    public String ifsc;
    public String accTypeCode;
    public String accType;
    public String accSubType;
    public String availableBalance;
    /**
     * balanceVisible, balanceUpdateRequired, rrn and the ledger and available fields have no key
     * constant; the two flags travel as bytes after all the strings.
     */
    public boolean balanceVisible;
    public String currencyCode;

    public String rrn;

    public boolean balanceUpdateRequired;

    /**
     * Reads in exactly the order that writeToParcel writes: accNum, balance, then ledgerCRDR
     * before ledgerBalance, on through mmid, then balanceUpdateRequired and balanceVisible. A new
     * field needs its read and write inserted at the same position, or every later value shifts
     * into the wrong field. For example, swapping the two ledger reads would put the ledger
     * indicator into ledgerBalance.
     */
    public AccountModel(Parcel in) {
        accNum = in.readString();
        balance = in.readString();
        ledgerCRDR = in.readString();
        ledgerBalance = in.readString();
        availableCRDR = in.readString();
        transactionTime = in.readString();
        currencyCode = in.readString();
        rrn = in.readString();
        availableBalance = in.readString();
        accountType = in.readString();
        accStatus = in.readString();
        accFrezCode = in.readString();
        accTypeCode = in.readString();
        accType = in.readString();
        accSubType = in.readString();
        customerName = in.readString();
        ifsc = in.readString();
        mbeba = in.readString();
        aeba = in.readString();
        aadhaar = in.readString();
        mmid = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        balanceUpdateRequired = in.readByte() != 0;
        balanceVisible = in.readByte() != 0;
    }

    /**
     * Leaves every string null and both flags false; callers fill the object through the public
     * fields or the setters.
     */
    public AccountModel() {
    }

    public String getAadhaar() {
        return aadhaar;
    }

    public void setAadhaar(String aadhaar) {
        this.aadhaar = aadhaar;
    }

    public String getAccFrezCode() {
        return accFrezCode;
    }

    public void setAccFrezCode(String accFrezCode) {
        this.accFrezCode = accFrezCode;
    }

    public String getAccNum() {
        return accNum;
    }

    public void setAccNum(String accNum) {
        this.accNum = accNum;
    }

    public String getAccStatus() {
        return accStatus;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public String getAccSubType() {
        return accSubType;
    }

    public void setAccSubType(String accSubType) {
        this.accSubType = accSubType;
    }

    public String getAccType() {
        return accType;
    }

    public void setAccType(String accType) {
        this.accType = accType;
    }

    public String getAccTypeCode() {
        return accTypeCode;
    }

    public void setAccTypeCode(String accTypeCode) {
        this.accTypeCode = accTypeCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAeba() {
        return aeba;
    }

    public void setAeba(String aeba) {
        this.aeba = aeba;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getAvailableCRDR() {
        return availableCRDR;
    }

    public void setAvailableCRDR(String availableCRDR) {
        this.availableCRDR = availableCRDR;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public boolean isBalanceUpdateRequired() {
        return balanceUpdateRequired;
    }

    public void setBalanceUpdateRequired(boolean balanceUpdateRequired) {
        this.balanceUpdateRequired = balanceUpdateRequired;
    }

    public boolean isBalanceVisible() {
        return balanceVisible;
    }

    public void setBalanceVisible(boolean balanceVisible) {
        this.balanceVisible = balanceVisible;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public String getLedgerCRDR() {
        return ledgerCRDR;
    }

    public void setLedgerCRDR(String ledgerCRDR) {
        this.ledgerCRDR = ledgerCRDR;
    }

    public String getMbeba() {
        return mbeba;
    }

    public void setMbeba(String mbeba) {
        this.mbeba = mbeba;
    }

    public String getMmid() {
        return mmid;
    }

    public void setMmid(String mmid) {
        this.mmid = mmid;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings and
        // bytes are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field by field. It follows neither
        // the field declaration order nor the key constants, so the constructor is the only
        // reference for it.
        dest.writeString(accNum);
        dest.writeString(balance);
        dest.writeString(ledgerCRDR);
        dest.writeString(ledgerBalance);
        dest.writeString(availableCRDR);
        dest.writeString(transactionTime);
        dest.writeString(currencyCode);
        dest.writeString(rrn);
        dest.writeString(availableBalance);
        dest.writeString(accountType);
        dest.writeString(accStatus);
        dest.writeString(accFrezCode);
        dest.writeString(accTypeCode);
        dest.writeString(accType);
        dest.writeString(accSubType);
        dest.writeString(customerName);
        dest.writeString(ifsc);
        dest.writeString(mbeba);
        dest.writeString(aeba);
        dest.writeString(aadhaar);
        dest.writeString(mmid);
        // Each flag is written as one byte, 1 for true and 0 for false, because the constructor
        // reads it back with readByte.
        dest.writeByte((byte) (balanceUpdateRequired ? 1 : 0));
        dest.writeByte((byte) (balanceVisible ? 1 : 0));
    }
}
