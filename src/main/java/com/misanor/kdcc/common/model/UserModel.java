/*
 * Holds the customer's profile, accounts, beneficiaries and tracked requests as one process-wide
 * object reached through getInstance. Screens read it and call its filter methods, which scan
 * accounts, beneficiaries or trackRequests and return new lists. The two savings-and-current
 * helpers are the exception: they refill and return the shared selectedAccounts list. copyFrom
 * pulls profile data from another instance into this one, and the Parcelable pair moves a subset
 * of the fields across Android components; fields outside that subset, such as the OTP flags, keep
 * their defaults after a round trip.
 */
package com.misanor.kdcc.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.navigation.model.FetchNomineeModel;
import com.misanor.kdcc.navigation.model.TrackRequestModal;
import com.misanor.kdcc.navigation.model.UpdateNomineeModel;
import com.misanor.kdcc.utils.JnkApplication;

import d.app.core.util.AppUtils;

import java.util.ArrayList;

public class UserModel implements Parcelable {

    /**
     * Rebuilds through the public Parcel constructor; the result is a separate object, not the one
     * getInstance returns.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
    /**
     * Set from JnkApplication.appContext on every getInstance call.
     */
    public static Context appContext;
    /**
     * Created by the first getInstance call and returned by every later one. It is public, so code
     * outside this class can also read or replace it.
     */
    public static UserModel instance;
    public String customerNumber;
    public ArrayList<AccountModel> accounts;
    public ArrayList<Beneficiary> beneficiaries;
    public String fullName;
    public String branchCode;
    public String emailId;
    public String dateOfBirth;
    public String gender;
    public String contactNumber;
    public String city;
    public String state;
    public String country;
    public String panNumber;
    public String aadhaarNumber;
    public String passportNumber;
    public String nomineeName;
    public String profilePicture;
    public boolean hasVerifiedKyc;
    public boolean isActive;
    public boolean isLocked;
    public boolean isNominee;
    public boolean isMinor;
    public String secondaryName;
    public ArrayList<String> roles;
    public String kycStatus;
    public String maritalStatus;
    public String occupation;
    public String annualIncome;
    public String employer;
    public String designation;
    public String nationality;
    public String residentialStatus;
    public String religion;
    public String category;
    public String contactAddress;
    public String correspondenceAddress;
    public String permanentAddress;
    public String officeAddress;
    public String branchName;
    public String ifscCode;
    public String micrCode;
    public String schemeName;
    public boolean hasLinkedAccounts;
    public String lastLoginDate;
    public String lastLoginTime;
    public String sessionToken;
    public String deviceId;
    public String appVersion;
    public String tokenExpiry;
    public String refreshToken;
    public String loginHistory;
    public ArrayList<AccountModel> selectedAccounts;
    public ArrayList<TrackRequestModal> trackRequests;
    public String placeholder;
    /**
     * Field initialisers run in every constructor, so each UserModel, including one rebuilt from a
     * Parcel, starts with its own nominee model objects.
     */
    public UpdateNomineeModel updateNomineeModel = new UpdateNomineeModel();
    public FetchNomineeModel fetchNomineeModel = new FetchNomineeModel();
    /**
     * Sent with the account list: how many cheque books may be asked for, and which transfers and
     * requests need an OTP ("Y").
     */
    public String maxChequeBooks;
    public String impsOtp;
    public String neftOtp;
    public String intraOtp;
    public String rtgsOtp;
    public String hotlistCardOtp;
    public String openTdOtp;
    /**
     * Neither flag is parceled or copied by copyFrom; both start false on each new object.
     */
    public boolean dashboardVisible;
    public boolean toOpenFundTransfer;
    /**
     * The context argument is neither stored nor read. The constructor only gives the list fields
     * and placeholder empty starting values, so the filter methods can iterate them on a fresh
     * instance.
     */
    public UserModel(Context context) {
        this.selectedAccounts = new ArrayList<>();
        this.trackRequests = new ArrayList<>();
        this.placeholder = "";
        this.accounts = new ArrayList<>();
        this.beneficiaries = new ArrayList<>();
        this.selectedAccounts = new ArrayList<>();
        this.trackRequests = new ArrayList<>();
    }

    /**
     * The static synchronized method and the inner block lock the same UserModel.class monitor,
     * which a thread may re-enter. As a result, instance is created only once, even under
     * concurrent first calls.
     */
    public static synchronized UserModel getInstance() {
        synchronized (UserModel.class) {
            appContext = JnkApplication.appContext;
            if (instance == null) {
                instance = new UserModel(appContext);
            }
            return instance;
        }
    }

    /**
     * Keeps beneficiaries whose favourite flag is exactly "Y"; a null flag, "y" or any other value
     * is left out.
     */
    public ArrayList<Beneficiary> getFavouriteBeneficiaries() {
        ArrayList<Beneficiary> filtered = new ArrayList<>();
        for (Beneficiary beneficiary : this.beneficiaries) {
            if (beneficiary.getIsFavourite() != null && beneficiary.getIsFavourite().equals("Y")) {
                filtered.add(beneficiary);
            }
        }
        return filtered;
    }

    /**
     * Filters twice: first by type through filterAccountsByType, then by subtype, where the test
     * is substring containment in accSubTypeCodes rather than list membership. With
     * accSubTypeCodes "SB,CA", both subtype "SB" and subtype "B" pass, while a null or empty
     * subtype never does. A null accSubTypeCodes throws once an account reaches the subtype test.
     */
    public ArrayList<AccountModel> getAccountsBySubType(String accSubTypeCodes, String accTypeCodes) {
        ArrayList<AccountModel> filtered = new ArrayList<>();
        for (AccountModel acc : filterAccountsByType(this.accounts, accTypeCodes)) {
            if (acc.getAccSubType() != null && !acc.getAccSubType().isEmpty() && accSubTypeCodes.contains(acc.getAccSubType())) {
                filtered.add(acc);
            }
        }
        return filtered;
    }

    /**
     * Exact, case-sensitive match on the beneficiary's transaction type; a null argument matches
     * nothing, since equals(null) is false.
     */
    public ArrayList<Beneficiary> getBeneficiariesByTransactionType(String transactionType) {
        ArrayList<Beneficiary> filtered = new ArrayList<>();

        for (Beneficiary beneficiary : this.beneficiaries) {
            if (beneficiary.getTransactionType() != null && beneficiary.getTransactionType().equals(transactionType)) {
                filtered.add(beneficiary);
            }
        }

        return filtered;
    }


    /**
     * Compares the same getTransactionType value with the same test as
     * getBeneficiariesByTransactionType, so both return the same beneficiaries for the same
     * argument.
     */
    public ArrayList<Beneficiary> getBeneficiariesByTransactionCode(String transactionType) {
        ArrayList<Beneficiary> filtered = new ArrayList<>();

        for (Beneficiary beneficiary : this.beneficiaries) {
            if (beneficiary.getTransactionType() != null && beneficiary.getTransactionType().equals(transactionType)) {
                filtered.add(beneficiary);
            }
        }

        return filtered;
    }

    /**
     * An item matches when keyword is a case-sensitive substring of its description and its
     * category equals category ignoring case. Any exception is logged and the matches gathered so
     * far are returned. A null keyword, for instance, throws at the first item with a description.
     */
    public ArrayList<TrackRequestModal> searchTrackRequests(String keyword, String category) {
        ArrayList<TrackRequestModal> filtered = new ArrayList<>();
        try {
            for (TrackRequestModal requestItem : this.trackRequests) {
                if (requestItem.description != null && requestItem.description.contains(keyword) &&
                        requestItem.category != null && requestItem.category.equalsIgnoreCase(category)) {
                    filtered.add(requestItem);
                }
            }
        } catch (Exception exception) {
            AppUtils.logError("AppLog", exception.getMessage());
        }

        return filtered;
    }


    /**
     * Clears and refills the shared selectedAccounts list and returns that same object, so a list
     * a caller got from this method or from getSavingsCurrentAccounts changes on the next call to
     * either. Accounts are appended in SBA, CAA, ODACCA order. Because filterAccountsByType tests
     * substring containment, an account with type code "CA" matches both "CAA" and "ODACCA" and
     * appears twice.
     */
    public ArrayList<AccountModel> getSavingsCurrentOdAccounts() {
        this.selectedAccounts.clear();
        this.selectedAccounts.addAll(filterAccountsByType(this.accounts, "SBA"));
        this.selectedAccounts.addAll(filterAccountsByType(this.accounts, "CAA"));
        this.selectedAccounts.addAll(filterAccountsByType(this.accounts, "ODACCA"));

        return this.selectedAccounts;
    }

    /**
     * Same pattern as getSavingsCurrentOdAccounts, with CCA in place of ODACCA. A type code "CA"
     * matches both CAA and CCA and is added twice, and "A" matches all three codes and is added
     * three times.
     */
    public ArrayList<AccountModel> getSavingsCurrentAccounts() {
        this.selectedAccounts.clear();
        this.selectedAccounts.addAll(filterAccountsByType(this.accounts, "SBA"));
        this.selectedAccounts.addAll(filterAccountsByType(this.accounts, "CAA"));
        this.selectedAccounts.addAll(filterAccountsByType(this.accounts, "CCA"));
        return this.selectedAccounts;
    }

    /**
     * Assigns the other object's references directly, so accounts, beneficiaries and roles become
     * the same list objects in both models, and a change through one shows in the other.
     * trackRequests, the OTP and cheque-book fields, the nominee models, dashboardVisible and
     * toOpenFundTransfer are not copied and keep this object's values.
     */
    public void copyFrom(UserModel userModel) {
        this.customerNumber = userModel.customerNumber;
        this.accounts = userModel.accounts;
        this.beneficiaries = userModel.beneficiaries;
        this.fullName = userModel.fullName;
        this.branchCode = userModel.branchCode;
        this.emailId = userModel.emailId;
        this.dateOfBirth = userModel.dateOfBirth;
        this.gender = userModel.gender;
        this.contactNumber = userModel.contactNumber;
        this.city = userModel.city;
        this.state = userModel.state;
        this.country = userModel.country;
        this.panNumber = userModel.panNumber;
        this.aadhaarNumber = userModel.aadhaarNumber;
        this.passportNumber = userModel.passportNumber;
        this.nomineeName = userModel.nomineeName;
        this.profilePicture = userModel.profilePicture;
        this.hasVerifiedKyc = userModel.hasVerifiedKyc;
        this.isActive = userModel.isActive;
        this.isLocked = userModel.isLocked;
        this.isNominee = userModel.isNominee;
        this.isMinor = userModel.isMinor;
        this.secondaryName = userModel.secondaryName;
        this.roles = userModel.roles;
        this.kycStatus = userModel.kycStatus;
        this.maritalStatus = userModel.maritalStatus;
        this.occupation = userModel.occupation;
        this.annualIncome = userModel.annualIncome;
        this.employer = userModel.employer;
        this.designation = userModel.designation;
        this.nationality = userModel.nationality;
        this.residentialStatus = userModel.residentialStatus;
        this.religion = userModel.religion;
        this.category = userModel.category;
        this.contactAddress = userModel.contactAddress;
        this.correspondenceAddress = userModel.correspondenceAddress;
        this.permanentAddress = userModel.permanentAddress;
        this.officeAddress = userModel.officeAddress;
        this.branchName = userModel.branchName;
        this.ifscCode = userModel.ifscCode;
        this.micrCode = userModel.micrCode;
        this.schemeName = userModel.schemeName;
        this.hasLinkedAccounts = userModel.hasLinkedAccounts;
        this.lastLoginDate = userModel.lastLoginDate;
        this.lastLoginTime = userModel.lastLoginTime;
        this.sessionToken = userModel.sessionToken;
        this.deviceId = userModel.deviceId;
        this.appVersion = userModel.appVersion;
        this.tokenExpiry = userModel.tokenExpiry;
        this.refreshToken = userModel.refreshToken;
        this.loginHistory = userModel.loginHistory;
        // A fresh empty list rather than the source's, so lists returned earlier by the
        // savings-and-current helpers are no longer refilled by later calls.
        this.selectedAccounts = new ArrayList<>();
    }

    /**
     * Keeps each account whose non-null type code is a substring of accTypeCodes. So "SBA" passes
     * codes "SB" and "BA" as well as "SBA", and an empty type code passes any accTypeCodes, since
     * every string contains "". Input order is kept. A null allAccounts throws
     * NullPointerException, and so does a null accTypeCodes once a non-null code reaches the test.
     */
    public final ArrayList<AccountModel> filterAccountsByType(ArrayList<AccountModel> allAccounts, String accTypeCodes) {
        ArrayList<AccountModel> filtered = new ArrayList<>();
        for (AccountModel acc : allAccounts) {
            if (acc.getAccTypeCode() != null && accTypeCodes.contains(acc.getAccTypeCode())) {
                filtered.add(acc);
            }
        }
        return filtered;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: the Parcel constructor reads the same values in the same
     * sequence, so a field added, removed or moved on one side must change on the other too.
     * Booleans go as single bytes, and lists go through writeTypedList or writeStringList.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.customerNumber);
        parcel.writeTypedList(this.accounts);
        parcel.writeTypedList(this.beneficiaries);
        parcel.writeString(this.fullName);
        parcel.writeString(this.branchCode);
        parcel.writeString(this.emailId);
        parcel.writeString(this.dateOfBirth);
        parcel.writeString(this.gender);
        parcel.writeString(this.contactNumber);
        parcel.writeString(this.city);
        parcel.writeString(this.state);
        parcel.writeString(this.country);
        parcel.writeString(this.panNumber);
        parcel.writeString(this.aadhaarNumber);
        parcel.writeString(this.passportNumber);
        parcel.writeString(this.nomineeName);
        parcel.writeString(this.profilePicture);
        parcel.writeByte(this.hasVerifiedKyc ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isLocked ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isNominee ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isMinor ? (byte) 1 : (byte) 0);
        parcel.writeString(this.secondaryName);
        parcel.writeStringList(this.roles);
        parcel.writeString(this.kycStatus);
        parcel.writeString(this.maritalStatus);
        parcel.writeString(this.occupation);
        parcel.writeString(this.annualIncome);
        parcel.writeString(this.employer);
        parcel.writeString(this.designation);
        parcel.writeString(this.nationality);
        parcel.writeString(this.residentialStatus);
        parcel.writeString(this.religion);
        parcel.writeString(this.category);
        parcel.writeString(this.contactAddress);
        parcel.writeString(this.correspondenceAddress);
        parcel.writeString(this.permanentAddress);
        parcel.writeString(this.officeAddress);
        parcel.writeString(this.branchName);
        parcel.writeString(this.ifscCode);
        parcel.writeString(this.micrCode);
        parcel.writeString(this.schemeName);
        parcel.writeByte(this.hasLinkedAccounts ? (byte) 1 : (byte) 0);
        parcel.writeString(this.lastLoginDate);
        parcel.writeString(this.lastLoginTime);
        parcel.writeString(this.sessionToken);
        parcel.writeString(this.deviceId);
        parcel.writeString(this.appVersion);
        parcel.writeString(this.tokenExpiry);
        // loginHistory is written before refreshToken, the reverse of their declaration order; the
        // reader matches this order.
        parcel.writeString(this.loginHistory);
        parcel.writeString(this.refreshToken);
        parcel.writeTypedList(this.selectedAccounts);
    }


    /**
     * Reads back what writeToParcel wrote. Values it never wrote, such as trackRequests,
     * placeholder, the OTP fields, maxChequeBooks and the two boolean flags, take their defaults.
     */
    public UserModel(Parcel in) {
        this.selectedAccounts = new ArrayList<>();
        this.trackRequests = new ArrayList<>();
        this.placeholder = "";
        this.customerNumber = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so accounts and
        // beneficiaries come back null if they were null when written.
        this.accounts = in.createTypedArrayList(AccountModel.CREATOR);
        this.beneficiaries = in.createTypedArrayList(Beneficiary.CREATOR);
        this.fullName = in.readString();
        this.branchCode = in.readString();
        this.emailId = in.readString();
        this.dateOfBirth = in.readString();
        this.gender = in.readString();
        this.contactNumber = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.panNumber = in.readString();
        this.aadhaarNumber = in.readString();
        this.passportNumber = in.readString();
        this.nomineeName = in.readString();
        this.profilePicture = in.readString();
        this.hasVerifiedKyc = in.readByte() != 0;
        this.isActive = in.readByte() != 0;
        this.isLocked = in.readByte() != 0;
        this.isNominee = in.readByte() != 0;
        this.isMinor = in.readByte() != 0;
        this.secondaryName = in.readString();
        this.roles = in.createStringArrayList();
        this.kycStatus = in.readString();
        this.maritalStatus = in.readString();
        this.occupation = in.readString();
        this.annualIncome = in.readString();
        this.employer = in.readString();
        this.designation = in.readString();
        this.nationality = in.readString();
        this.residentialStatus = in.readString();
        this.religion = in.readString();
        this.category = in.readString();
        this.contactAddress = in.readString();
        this.correspondenceAddress = in.readString();
        this.permanentAddress = in.readString();
        this.officeAddress = in.readString();
        this.branchName = in.readString();
        this.ifscCode = in.readString();
        this.micrCode = in.readString();
        this.schemeName = in.readString();
        this.hasLinkedAccounts = in.readByte() != 0;
        this.lastLoginDate = in.readString();
        this.lastLoginTime = in.readString();
        this.sessionToken = in.readString();
        this.deviceId = in.readString();
        this.appVersion = in.readString();
        this.tokenExpiry = in.readString();
        this.loginHistory = in.readString();
        this.refreshToken = in.readString();
        this.selectedAccounts = in.createTypedArrayList(AccountModel.CREATOR);
        this.trackRequests = new ArrayList<>();
    }
}
