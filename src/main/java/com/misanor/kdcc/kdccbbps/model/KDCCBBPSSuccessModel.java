/*
 * Bundles a response type, a view type, a message, a reference id, a proceed-button flag and
 * optionally a date, a list header or a list of rows. Several constructors each fill a different
 * subset of fields and leave the rest null or false. writeToParcel and the Parcel constructor must
 * agree on one order: view type, response type, message, reference id, then the flag as one byte.
 * Enums travel as their ordinal, with -1 standing for null.
 */
package com.misanor.kdcc.kdccbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.misanor.kdcc.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class KDCCBBPSSuccessModel implements Parcelable {

    public Constants.ResponseTypeTag responseType;
    public Constants.SuccessViewType successViewType;
    public String message;
    public String referenceId;
    public boolean showProceedBtn;
    public List<Object> data;
    public String date;
    public String listHeader;

    /**
     * Leaves successViewType, referenceId, data, date and listHeader null, so getData() on such an
     * object returns null, not an empty list.
     */
    public KDCCBBPSSuccessModel(Constants.ResponseTypeTag responseType, String message, boolean showProceedBtn) {
        this.responseType = responseType;
        this.message = message;
        this.showProceedBtn = showProceedBtn;
    }

    // Only the view type, response type, message, reference id and button flag are parcelled; data comes back empty.
    public KDCCBBPSSuccessModel(Parcel in) {
        int tmpSuccessViewType = in.readInt();
        // An ordinal of -1 restores null; any other value indexes values(), so reordering or
        // inserting enum constants between writing and reading changes which constant comes back.
        // Example: an ordinal of 2 written by writeToParcel is read back as values()[2].
        this.successViewType = tmpSuccessViewType == -1 ? null : Constants.SuccessViewType.values()[tmpSuccessViewType];
        int tmpResponseType = in.readInt();
        this.responseType = tmpResponseType == -1 ? null : Constants.ResponseTypeTag.values()[tmpResponseType];
        // date and listHeader are never written to the Parcel, so they are always null on an
        // unparcelled copy, even if the sender had set them.
        this.message = in.readString();
        this.referenceId = in.readString();
        this.data = new ArrayList<Object>();
        // The flag is read last because writeToParcel writes it last as a single byte; any
        // non-zero byte reads as true.
        this.showProceedBtn = in.readByte() != 0;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getData();
     * date and listHeader stay null.
     */
    public KDCCBBPSSuccessModel(Constants.ResponseTypeTag responseType, Constants.SuccessViewType successViewType, boolean showProceedBtn, String message, String referenceId, List<Object> data) {
        this.responseType = responseType;
        this.successViewType = successViewType;
        this.showProceedBtn = showProceedBtn;
        this.message = message;
        this.referenceId = referenceId;
        this.data = data;
    }

    /**
     * Sets date but leaves data and listHeader null, so getData() returns null for objects built
     * this way.
     */
    public KDCCBBPSSuccessModel(Constants.ResponseTypeTag responseType, Constants.SuccessViewType successViewType, boolean showProceedBtn, String message, String date, String referenceId) {
        this.responseType = responseType;
        this.successViewType = successViewType;
        this.showProceedBtn = showProceedBtn;
        this.message = message;
        this.date = date;
        this.referenceId = referenceId;
    }

    /**
     * listData becomes the data list.
     */
    public KDCCBBPSSuccessModel(Constants.ResponseTypeTag responseType, Constants.SuccessViewType successViewType, boolean showProceedBtn, String message, String listHeader, String referenceId, List<Object> listData) {
        this.responseType = responseType;
        this.successViewType = successViewType;
        this.showProceedBtn = showProceedBtn;
        this.message = message;
        this.listHeader = listHeader;
        this.referenceId = referenceId;
        this.data = listData;
    }

    /**
     * Sets only the two types, the flag and the list; message, referenceId, date and listHeader
     * stay null.
     */
    public KDCCBBPSSuccessModel(Constants.ResponseTypeTag responseType, Constants.SuccessViewType successViewType, boolean showProceedBtn, List<Object> data) {
        this.responseType = responseType;
        this.successViewType = successViewType;
        this.showProceedBtn = showProceedBtn;
        this.data = data;
    }

    public static final Creator<KDCCBBPSSuccessModel> CREATOR = new Creator<KDCCBBPSSuccessModel>() {
        @Override
        public KDCCBBPSSuccessModel createFromParcel(Parcel in) {
            return new KDCCBBPSSuccessModel(in);
        }

        @Override
        public KDCCBBPSSuccessModel[] newArray(int size) {
            return new KDCCBBPSSuccessModel[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public List<Object> getData() {
        return data;
    }

    public boolean isShowProceedBtn() {
        return showProceedBtn;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public Constants.SuccessViewType getSuccessViewType() {
        return successViewType;
    }

    public Constants.ResponseTypeTag getResponseType() {
        return responseType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getListHeader() {
        return listHeader;
    }

    public void setListHeader(String listHeader) {
        this.listHeader = listHeader;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the read order in the Parcel constructor; -1 marks a null enum and
        // cannot clash with a real ordinal, which starts at 0.
        parcel.writeInt(this.successViewType == null ? -1 : this.successViewType.ordinal());
        parcel.writeInt(this.responseType == null ? -1 : this.responseType.ordinal());
        parcel.writeString(this.message);
        parcel.writeString(this.referenceId);
        parcel.writeByte((byte) (this.showProceedBtn ? 1 : 0));
    }
}
