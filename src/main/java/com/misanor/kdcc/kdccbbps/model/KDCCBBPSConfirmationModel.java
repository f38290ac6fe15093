/*
 * Holds one key/value pair of strings and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the key and then the value. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two methods must be changed together. Either
 * field may be null, and the Parcel string calls carry null through unchanged.
 */
package com.misanor.kdcc.kdccbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KDCCBBPSConfirmationModel implements Parcelable {

    public String Confirmationkey;
    public String Confirmationvalue;

    /**
     * Reads fields in the exact order writeToParcel writes them; swapping the two reads would
     * silently swap key and value on the receiving side.
     */
    public KDCCBBPSConfirmationModel(Parcel in) {
        Confirmationkey = in.readString();
        Confirmationvalue = in.readString();
    }

    public KDCCBBPSConfirmationModel(String confirmationkey, String confirmationvalue) {
        Confirmationkey = confirmationkey;
        Confirmationvalue = confirmationvalue;
    }

    public static final Creator<KDCCBBPSConfirmationModel> CREATOR = new Creator<KDCCBBPSConfirmationModel>() {
        @Override
        public KDCCBBPSConfirmationModel createFromParcel(Parcel in) {
            return new KDCCBBPSConfirmationModel(in);
        }

        @Override
        public KDCCBBPSConfirmationModel[] newArray(int size) {
            return new KDCCBBPSConfirmationModel[size];
        }
    };

    public String getConfirmationkey() {
        return Confirmationkey;
    }

    public String getConfirmationvalue() {
        return Confirmationvalue;
    }

    public void setConfirmationkey(String confirmationkey) {
        Confirmationkey = confirmationkey;
    }

    public void setConfirmationvalue(String confirmationvalue) {
        Confirmationvalue = confirmationvalue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Confirmationkey);
        parcel.writeString(Confirmationvalue);
    }
}
