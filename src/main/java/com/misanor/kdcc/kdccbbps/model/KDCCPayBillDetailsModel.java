/*
 * Moves a bill row through a Parcel by writing DisplayName and then Value; CREATOR reads both back
 * in the same order through the two-argument constructor.
 */
package com.misanor.kdcc.kdccbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One labelled row of a bill: its name and value.
 */
public class KDCCPayBillDetailsModel implements Parcelable {

    public static final Creator<KDCCPayBillDetailsModel> CREATOR = new Creator<KDCCPayBillDetailsModel>() {
        @Override
        public KDCCPayBillDetailsModel createFromParcel(Parcel in) {
            // The reads must follow the order used in writeToParcel; swapping them would exchange
            // the name and the value.
            return new KDCCPayBillDetailsModel(in.readString(), in.readString());
        }

        @Override
        public KDCCPayBillDetailsModel[] newArray(int size) {
            return new KDCCPayBillDetailsModel[size];
        }
    };

    public String DisplayName;
    public String Value;

    public KDCCPayBillDetailsModel(String displayName, String value) {
        this.DisplayName = displayName;
        this.Value = value;
    }

    @Override
    public int describeContents() {
        // Zero, because the row holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DisplayName);
        dest.writeString(Value);
    }
}
