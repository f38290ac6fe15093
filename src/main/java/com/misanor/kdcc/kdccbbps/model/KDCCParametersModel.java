/*
 * Describes one input parameter with twelve string fields, including a type, a pattern, minimum
 * and maximum lengths and display text. It passes between Android components as a Parcelable.
 * Objects are built empty with the no-argument constructor and filled by setters, or rebuilt from
 * a Parcel through CREATOR. writeToParcel and the Parcel constructor share one fixed order of all
 * twelve fields, so both must be edited together. Nothing in this class parses, checks or
 * validates any value.
 */
package com.misanor.kdcc.kdccbbps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KDCCParametersModel implements Parcelable {
    public String ReqType;
    public String QuickPay;
    public String InputField;
    public String TagName;
    public String InputType;
    /**
     * Held as text, not a boolean; which values count as optional is decided by whoever reads it.
     */
    public String Optional;
    /**
     * Stored as raw text and never compiled here, so a malformed pattern only surfaces where a
     * caller uses it.
     */
    public String Regex;
    public String DisplayName;
    /**
     * Lengths are Strings, so a caller comparing them must parse them and handle null or
     * non-numeric text itself.
     */
    public String MinLength;
    public String DtId;
    public String MaxLength;
    public String Name;

    /**
     * Leaves all twelve fields null until setters run; writeToParcel accepts nulls, so an unfilled
     * object can still be parcelled and restored.
     */
    public KDCCParametersModel() {
    }

    /**
     * Reads in the same sequence writeToParcel writes, ReqType first and Name last; one mismatched
     * read shifts every later field by one position.
     */
    public KDCCParametersModel(Parcel in) {
        ReqType = in.readString();
        QuickPay = in.readString();
        InputField = in.readString();
        TagName = in.readString();
        InputType = in.readString();
        Optional = in.readString();
        Regex = in.readString();
        DisplayName = in.readString();
        MinLength = in.readString();
        DtId = in.readString();
        MaxLength = in.readString();
        Name = in.readString();
    }

    public static final Creator<KDCCParametersModel> CREATOR = new Creator<KDCCParametersModel>() {
        @Override
        public KDCCParametersModel createFromParcel(Parcel in) {
            return new KDCCParametersModel(in);
        }

        @Override
        public KDCCParametersModel[] newArray(int size) {
            return new KDCCParametersModel[size];
        }
    };

    public String getReqType() {
        return ReqType;
    }

    public String getQuickPay() {
        return QuickPay;
    }

    public String getInputField() {
        return InputField;
    }

    public String getTagName() {
        return TagName;
    }

    public String getInputType() {
        return InputType;
    }

    public String getOptional() {
        return Optional;
    }

    public String getRegex() {
        return Regex;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public String getMinLength() {
        return MinLength;
    }

    public String getDtId() {
        return DtId;
    }

    public String getMaxLength() {
        return MaxLength;
    }

    public String getName() {
        return Name;
    }

    public void setReqType(String reqType) {
        ReqType = reqType;
    }

    public void setQuickPay(String quickPay) {
        QuickPay = quickPay;
    }

    public void setInputField(String inputField) {
        InputField = inputField;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }

    public void setInputType(String inputType) {
        InputType = inputType;
    }

    public void setOptional(String optional) {
        Optional = optional;
    }

    public void setRegex(String regex) {
        Regex = regex;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setMinLength(String minLength) {
        MinLength = minLength;
    }

    public void setDtId(String dtId) {
        DtId = dtId;
    }

    public void setMaxLength(String maxLength) {
        MaxLength = maxLength;
    }

    public void setName(String name) {
        Name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ReqType);
        parcel.writeString(QuickPay);
        parcel.writeString(InputField);
        parcel.writeString(TagName);
        parcel.writeString(InputType);
        parcel.writeString(Optional);
        parcel.writeString(Regex);
        parcel.writeString(DisplayName);
        parcel.writeString(MinLength);
        parcel.writeString(DtId);
        parcel.writeString(MaxLength);
        parcel.writeString(Name);
    }
}
