/*
 * Holds five string fields of one details entry and moves them across Android component boundaries
 * as a Parcelable. The only constructor reads from a Parcel, so instances come from CREATOR or
 * from code that already holds a Parcel, and setters then change fields in place. writeToParcel
 * writes DisplayName, Value, InfoType, Name and IsAmtTag in that order, and the constructor reads
 * them back in the same order.
 */
package com.misanor.kdcc.kdccbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KDCCComplaintsDetailsModel implements Parcelable {
    public String DisplayName;
    public String Value;
    public String InfoType;
    public String Name;
    /**
     * Kept as a String, not a boolean; nothing in this class interprets its value.
     */
    public String IsAmtTag;

    /**
     * Each read must line up with the matching write; a new field has to be appended at the same
     * position in both this constructor and writeToParcel.
     */
    public KDCCComplaintsDetailsModel(Parcel in) {
        DisplayName = in.readString();
        Value = in.readString();
        InfoType = in.readString();
        Name = in.readString();
        IsAmtTag = in.readString();
    }

    public static final Creator<KDCCComplaintsDetailsModel> CREATOR = new Creator<KDCCComplaintsDetailsModel>() {
        @Override
        public KDCCComplaintsDetailsModel createFromParcel(Parcel in) {
            return new KDCCComplaintsDetailsModel(in);
        }

        @Override
        public KDCCComplaintsDetailsModel[] newArray(int size) {
            return new KDCCComplaintsDetailsModel[size];
        }
    };

    public String getDisplayName() {
        return DisplayName;
    }

    public String getValue() {
        return Value;
    }

    public String getInfoType() {
        return InfoType;
    }

    public String getName() {
        return Name;
    }

    public String getIsAmtTag() {
        return IsAmtTag;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setValue(String value) {
        Value = value;
    }

    public void setInfoType(String infoType) {
        InfoType = infoType;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setIsAmtTag(String isAmtTag) {
        IsAmtTag = isAmtTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(DisplayName);
        parcel.writeString(Value);
        parcel.writeString(InfoType);
        parcel.writeString(Name);
        parcel.writeString(IsAmtTag);
    }
}
