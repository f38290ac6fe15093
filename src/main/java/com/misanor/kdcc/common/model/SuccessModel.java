/*
 * Describes the result screen of a finished operation: a response tag, a view type, a success
 * flag, a title and message, and optionally an amount, a reference number and a list of labelled
 * field rows. Each constructor fills a different subset, and fields it does not take stay null or
 * false. The model moves between Android components as a Parcelable, where writeToParcel and the
 * private Parcel constructor must handle the same values in the same order.
 */
package com.misanor.kdcc.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.misanor.kdcc.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SuccessModel implements Parcelable {

    /**
     * Rebuilds instances through the private Parcel constructor; newArray only allocates an array
     * of the given size.
     */
    public static final Creator<SuccessModel> CREATOR = new Creator() {
        public SuccessModel createFromParcel(Parcel in) {
            return new SuccessModel(in);
        }

        public SuccessModel[] newArray(int size) {
            return new SuccessModel[size];
        }
    };
    public Constants.ResponseTypeTag responseTypeTag;
    public Constants.SuccessViewType viewType;
    public String title;
    public String amount;
    public String message;
    public List<FieldEntry> items;
    public boolean success;
    public String referenceNumber;

    /**
     * Used for a result shown as field rows; amount and referenceNumber stay null.
     */
    public SuccessModel(Constants.ResponseTypeTag responseTypeTag, Constants.SuccessViewType viewType, boolean success, String title, String message, List<FieldEntry> items) {
        this.responseTypeTag = responseTypeTag;
        this.viewType = viewType;
        this.success = success;
        this.title = title;
        this.message = message;
        this.items = items;
    }

    /**
     * Used for a result shown with an amount; items stays null here, not an empty list.
     */
    public SuccessModel(Constants.ResponseTypeTag responseTypeTag, Constants.SuccessViewType viewType, boolean success, String title, String amount, String message) {
        this.responseTypeTag = responseTypeTag;
        this.viewType = viewType;
        this.success = success;
        this.title = title;
        this.amount = amount;
        this.message = message;
    }

    /**
     * Differs from the first constructor only by the referenceNumber placed between title and
     * message; amount stays null.
     */
    public SuccessModel(Constants.ResponseTypeTag responseTypeTag, Constants.SuccessViewType viewType, boolean success, String title, String referenceNumber, String message, List<FieldEntry> items) {
        this.responseTypeTag = responseTypeTag;
        this.viewType = viewType;
        this.success = success;
        this.title = title;
        this.referenceNumber = referenceNumber;
        this.message = message;
        this.items = items;
    }

    /**
     * Sets only the tag, view type, flag and rows; title and message stay null.
     */
    public SuccessModel(Constants.ResponseTypeTag responseTypeTag, Constants.SuccessViewType viewType, boolean success, List<FieldEntry> items) {
        this.responseTypeTag = responseTypeTag;
        this.viewType = viewType;
        this.success = success;
        this.items = items;
    }

    /**
     * Reads in the order writeToParcel wrote: view type, response tag, title, message, success
     * byte. An ordinal of -1 marks a null enum; any other value indexes values(), so both ends
     * must share the same enum declaration order. amount and referenceNumber are not in the parcel
     * and come back null, and items comes back as a new empty list whatever it held before.
     */
    private SuccessModel(Parcel in) {
        int tmpViewType = in.readInt();
        this.viewType = tmpViewType == -1 ? null : Constants.SuccessViewType.values()[tmpViewType];
        int tmpResponseTypeTag = in.readInt();
        this.responseTypeTag = tmpResponseTypeTag == -1 ? null : Constants.ResponseTypeTag.values()[tmpResponseTypeTag];
        title = in.readString();
        message = in.readString();
        items = new ArrayList<>();
        success = in.readByte() != 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Enums are written as ordinals, with -1 for null; viewType is written first even though
        // the constructors take responseTypeTag first.
        parcel.writeInt(viewType == null ? -1 : viewType.ordinal());
        parcel.writeInt(responseTypeTag == null ? -1 : responseTypeTag.ordinal());
        parcel.writeString(title);
        parcel.writeString(message);
        // Written as 1 or 0; the reader turns any non-zero byte back into true.
        parcel.writeByte(success ? (byte) 1 : (byte) 0);
    }

    /**
     * Row keys for the items list, each with its display text kept in label.
     */
    public enum Fields {
        PAYEE_TYPE("Payee Type"),
        ACCOUNT_NUMBER("Account Number"),
        MMID("MMID"),
        PAYEE_NAME("Payee Name"),
        PAYEE_NICK_NAME("Payee Nick Name"),
        IFSC_CODE("IFSC Code"),
        ACCOUNT_TYPE("Account Type"),
        MOBILE_NUMBER("Mobile Number"),
        FROM_ACCOUNT("From Account"),
        TO_ACCOUNT("To Account"),
        AMOUNT("Amount"),
        PAYMENT_DESCRIPTION("Payment Description"),
        DATE("Date"),
        DATE_AND_TIME("Date & Time"),
        TRANSACTION_ID("Transaction ID"),
        DEPOSIT_NUMBER("Deposit Number"),
        DEPOSIT_TYPE("Deposit Type"),
        FIXED_DEPOSIT_TYPE("Fixed Deposit Type"),
        DEPOSIT_PERIOD("Deposit Period"),
        DEPOSIT_AMOUNT("Deposit Amount"),
        RATE_OF_INTEREST("Rate of Interest"),
        DEBIT_ACCOUNT("Debit Account"),
        REASON("Reason"),
        REMARKS("Remarks (Optional)"),
        DEBIT_CARD_NUMBER("Debit Card Number"),
        ACTION("Action"),
        COMMUNICATION_ADDRESS("Communication Address"),
        CHEQUE_NUMBER("Cheque Number"),
        CHEQUE_DATE("Cheque Date"),
        STATUS("Status"),
        NUMBER_OF_LEAVES("Number of Cheque Books"),
        NOMINEE_NAME("Nominee Name"),
        NOMINEE_DOB("Nominee DOB"),
        GUARDIAN_NAME("Guardian Name"),
        RELATIONSHIP_WITH_DEPOSITOR("Relationship with Depositor"),
        TRANSFER_TYPE("Transfer Type"),
        CUSTOMER_MOBILE_NUMBER("Customer Mobile Number"),
        COMPLAINT_ID("Complaint ID"),
        COMPLAINT_TYPE("Complaint Type"),
        COMPLAINT_REASON("Complaint Reason"),
        COMPLAINT_DESCRIPTION("Complaint Description"),
        REQUEST_TYPE("Request Type"),
        REQUEST_REASON("Request Reason"),
        REQUEST_DESCRIPTION("Request Description"),
        BILLER_ID("Biller ID"),
        BILLER_NAME("Biller Name"),
        CONSUMER_MOBILE_NO("Consumer Mobile Number"),
        COMPLAINT_STATUS("Complaint Status"),
        TRANSACTION_CODE("Transaction Code"),
        ISSUER_ACC_NO("Issuer / Drawer Account No"),
        ISSUER_NAME("Issuer / Drawer Name"),
        ISSUER_MICR_CODE("Issuer / Drawer Bank Code (MICR code)"),
        BENEFICIARY_NAME("Beneficiary Name");

        public String label;

        Fields(String label) {

            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }

    /**
     * One row of the result: a Fields key, whose label is the caption, paired with the value text
     * shown beside it.
     */
    public static class FieldEntry {
        public Fields field;
        public String value;

        public FieldEntry(Fields field, String value) {
            this.field = field;
            this.value = value;
        }
    }
}
