/*
 * Holds one beneficiary record that Gson fills from the JSON keys named in each @SerializedName,
 * and that Android can pass between components as a Parcelable. writeToParcel writes all fields in
 * a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. String fields go through writeString and readString. Fields typed Object, plus the boxed
 * id, go through writeValue and readValue, which carry a type tag so null and differing runtime
 * types survive the trip. The getters and setters only read or assign the public fields, which
 * callers can also reach directly.
 */
package com.misanor.kdcc.fundTransfer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Beneficiary implements Parcelable {

    @SerializedName("entityId")
    public String entityId;
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("transactionType")
    public String transactionType;
    @SerializedName("beneIfsc")
    public String beneIfsc;
    @SerializedName("beneAccNo")
    public String beneAccNo;
    @SerializedName("beneName")
    public String beneName;
    @SerializedName("beneNickName")
    public String beneNickName;
    @SerializedName("isFavourite")
    public String isFavourite;
    @SerializedName("isActive")
    public String isActive;
    @SerializedName("isValidated")
    public String isValidated;
    @SerializedName("accountType")
    public String accountType;
    /**
     * Typed Object, so Gson stores whatever JSON value arrives under this key, or null when the
     * key is absent or null. The same holds for every Object field here, and each of them is
     * parcelled with writeValue so its runtime type travels with it.
     */
    @SerializedName("beneAadhaarNo")
    public Object beneAadhaarNo;
    @SerializedName("beneBankId")
    public String beneBankId;
    @SerializedName("beneBranchId")
    public Object beneBranchId;
    @SerializedName("beneCreditCardNo")
    public Object beneCreditCardNo;
    @SerializedName("beneDebitCardNo")
    public Object beneDebitCardNo;
    @SerializedName("beneIinNo")
    public Object beneIinNo;
    @SerializedName("beneMmid")
    public String beneMmid;
    @SerializedName("beneMobile")
    public String beneMobile;
    @SerializedName("beneVpa")
    public Object beneVpa;
    @SerializedName("currencyCode")
    public Object currencyCode;
    /**
     * A boxed Integer, so an absent JSON id stays null; it is parcelled with writeValue rather
     * than writeInt so that null survives.
     */
    @SerializedName("id")
    public Integer id;
    @SerializedName("schemeCode")
    public Object schemeCode;
    /**
     * Primitive long: a missing JSON key leaves it at 0, and it is parcelled with writeLong as the
     * last value.
     */
    @SerializedName("validationTime")
    public long validationTime;

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side only shifts every later value.
     */
    public Beneficiary(Parcel in) {
        entityId = in.readString();
        mobileNo = in.readString();
        transactionType = in.readString();
        beneIfsc = in.readString();
        beneAccNo = in.readString();
        beneName = in.readString();
        beneNickName = in.readString();
        isFavourite = in.readString();
        isActive = in.readString();
        isValidated = in.readString();
        accountType = in.readString();
        // readValue needs a class loader to rebuild Parcelable or Serializable values; for
        // Strings, boxed numbers and null it is not consulted.
        ClassLoader loader = Beneficiary.class.getClassLoader();
        beneAadhaarNo = in.readValue(loader);
        beneBankId = in.readString();
        beneBranchId = in.readValue(loader);
        beneCreditCardNo = in.readValue(loader);
        beneDebitCardNo = in.readValue(loader);
        beneIinNo = in.readValue(loader);
        beneMmid = in.readString();
        beneMobile = in.readString();
        beneVpa = in.readValue(loader);
        currencyCode = in.readValue(loader);
        // The cast holds because writeToParcel writes id with writeValue as an Integer or null,
        // and a null read back casts to null.
        id = (Integer) in.readValue(loader);
        schemeCode = in.readValue(loader);
        validationTime = in.readLong();
    }

    /**
     * Android looks up this public static field named CREATOR when it unparcels a Beneficiary.
     * createFromParcel delegates to the Parcel constructor, and newArray returns a typed array of
     * the given size with every element null.
     */
    public static final Creator<Beneficiary> CREATOR = new Creator<Beneficiary>() {
        @Override
        public Beneficiary createFromParcel(Parcel in) {
            return new Beneficiary(in);
        }

        @Override
        public Beneficiary[] newArray(int size) {
            return new Beneficiary[size];
        }
    };

    /**
     * The accessors below only read or assign the matching public field, with no checks or
     * conversion.
     */
    public String getAccountType() {
        return accountType;
    }

    public Object getBeneAadhaarNo() {
        return beneAadhaarNo;
    }

    public String getBeneAccNo() {
        return beneAccNo;
    }

    public String getBeneBankId() {
        return beneBankId;
    }

    public Object getBeneBranchId() {
        return beneBranchId;
    }

    public Object getBeneCreditCardNo() {
        return beneCreditCardNo;
    }

    public Object getBeneDebitCardNo() {
        return beneDebitCardNo;
    }

    public String getBeneIfsc() {
        return beneIfsc;
    }

    public Object getBeneIinNo() {
        return beneIinNo;
    }

    public String getBeneMmid() {
        return beneMmid;
    }

    public String getBeneMobile() {
        return beneMobile;
    }

    public String getBeneName() {
        return beneName;
    }

    public String getBeneNickName() {
        return beneNickName;
    }

    public Object getBeneVpa() {
        return beneVpa;
    }

    public Object getCurrencyCode() {
        return currencyCode;
    }

    public String getEntityId() {
        return entityId;
    }

    public Integer getId() {
        return id;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public String getIsValidated() {
        return isValidated;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public Object getSchemeCode() {
        return schemeCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public long getValidationTime() {
        return validationTime;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setBeneAadhaarNo(Object beneAadhaarNo) {
        this.beneAadhaarNo = beneAadhaarNo;
    }

    public void setBeneAccNo(String beneAccNo) {
        this.beneAccNo = beneAccNo;
    }

    public void setBeneBankId(String beneBankId) {
        this.beneBankId = beneBankId;
    }

    public void setBeneBranchId(Object beneBranchId) {
        this.beneBranchId = beneBranchId;
    }

    public void setBeneCreditCardNo(Object beneCreditCardNo) {
        this.beneCreditCardNo = beneCreditCardNo;
    }

    public void setBeneDebitCardNo(Object beneDebitCardNo) {
        this.beneDebitCardNo = beneDebitCardNo;
    }

    public void setBeneIfsc(String beneIfsc) {
        this.beneIfsc = beneIfsc;
    }

    public void setBeneIinNo(Object beneIinNo) {
        this.beneIinNo = beneIinNo;
    }

    public void setBeneMmid(String beneMmid) {
        this.beneMmid = beneMmid;
    }

    public void setBeneMobile(String beneMobile) {
        this.beneMobile = beneMobile;
    }

    public void setBeneName(String beneName) {
        this.beneName = beneName;
    }

    public void setBeneNickName(String beneNickName) {
        this.beneNickName = beneNickName;
    }

    public void setBeneVpa(Object beneVpa) {
        this.beneVpa = beneVpa;
    }

    public void setCurrencyCode(Object currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setIsValidated(String isValidated) {
        this.isValidated = isValidated;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSchemeCode(Object schemeCode) {
        this.schemeCode = schemeCode;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setValidationTime(long validationTime) {
        this.validationTime = validationTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null and readString returns it as null, so absent String fields
        // round-trip unchanged.
        parcel.writeString(entityId);
        parcel.writeString(mobileNo);
        parcel.writeString(transactionType);
        parcel.writeString(beneIfsc);
        parcel.writeString(beneAccNo);
        parcel.writeString(beneName);
        parcel.writeString(beneNickName);
        parcel.writeString(isFavourite);
        parcel.writeString(isActive);
        parcel.writeString(isValidated);
        parcel.writeString(accountType);
        // Object fields use writeValue, which prefixes a type tag; a value of a type Parcel cannot
        // marshal makes writeValue throw a RuntimeException.
        parcel.writeValue(beneAadhaarNo);
        parcel.writeString(beneBankId);
        parcel.writeValue(beneBranchId);
        parcel.writeValue(beneCreditCardNo);
        parcel.writeValue(beneDebitCardNo);
        parcel.writeValue(beneIinNo);
        parcel.writeString(beneMmid);
        parcel.writeString(beneMobile);
        parcel.writeValue(beneVpa);
        parcel.writeValue(currencyCode);
        parcel.writeValue(id);
        parcel.writeValue(schemeCode);
        parcel.writeLong(validationTime);
    }
}
