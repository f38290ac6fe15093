/*
 * Carries the pair of operation names, an Action and a SubAction, that identify which server
 * operation a request targets. Both fields are public and mutable, and either may be null because
 * neither the constructor nor the setters check them. The two nested enums share most constant
 * names but not their order or full membership. A value of one can be matched to the other only by
 * name, and only for names that both declare.
 */
package com.misanor.kdcc.common.services;

public class BaseRequest {

    public Action action;
    public SubAction subAction;

    /**
     * Parameters come as subAction then action, the reverse of the field order. Swapping two
     * non-null arguments would not compile because the types differ, but two null arguments fit
     * either position, so callers passing null must keep the positions straight.
     */
    public BaseRequest(SubAction subAction, Action action) {
        this.action = action;
        this.subAction = subAction;
    }

    public Action getAction() {
        return action;
    }

    public SubAction getSubAction() {
        return subAction;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setSubAction(SubAction subAction) {
        this.subAction = subAction;
    }

    /**
     * Finer-level operation names. FetchBillService, PayBillService, BBPSUtilityService and
     * BBPSComplaintServices appear here but not in Action. Constant order differs from Action:
     * CheckUpdateService has ordinal 10 here and 1 there, so ordinals must not be used to pair the
     * two enums.
     */
    public enum SubAction {
        GetBranchStateList,
        GetBranchCityList,
        GetBranchAreaList,
        LocateBranch,
        GetProductInfo,
        GetContactInfo,
        Submitfeedback,
        GetBannerImages,
        RegisterViaBranchTokenService,
        CompleteRegistrationService,
        CheckUpdateService,
        CustomerLoginService,
        IFSCValidation,
        AddBeneficiary,
        AccountHolderNameAccNumber,
        ValidateBeneficiary,
        ChangeTransactionPinService,
        ViewBeneficiary,
        DeleteBeneficiary,
        ChangeLoginPinService,
        Logout,
        MobileVerificationService,
        BalanceEnquiryService,
        GetFAQs,
        WhatsNewService,
        MiniStatementService,
        FetchAllAccountsService,
        AccountDetailsService,
        FundsTransferService,
        ForgotPassword,
        DisableServices,
        ResetTransactionPin,
        ValidateOldMpinTpinService,
        ChequeBookRequestService,
        ChequeStatusInquiryService,
        RequestStopChequeService,
        ResendService,
        IssueNewDebitCard,
        ReIssueDebitCard,
        AddReferFriend,
        UpdateNomineeService,
        GetNomineeCodes,
        GetNomineeCity,
        GetNomineeState,
        UpdateFavourates,
        GenerateMMIDService,
        CancelMMIDService,
        ComplaintService,
        TrackRequestService,
        ComplaintFetch,
        GetInsArea,
        GetInsSubArea,
        GetDebitCardList,
        BlockUnblockDebitCard,
        ValidateTpinFIS,
        ValidateOTPFIS,
        DebitCardValidationService,
        DebitCardVerificationService,
        FetchAppNotifications,
        GetFDDetails,
        GetTDROI,
        OpenFDAccountService,
        AccountStatementService,
        AccountStatementPdf,
        AccountandMobileVerificationService,
        ActivationcodeVerificationsService,
        GetBillerLocationsByCategory,
        GetAboutUs,
        FetchBillService,
        PayBillService,
        BBPSUtilityService,
        BBPSComplaintServices,
        GenerateBioMetricToken,
        EnableDisableBiometric,
        PreCloseTDAccountService,
        CloseTDAccountService,
        FetchAllPositivePayAccountsService,
        PositivePayChequeRequest
    }

    /**
     * Coarser-level operation names. The names from GetBillerCategories through GetComplaintStatus
     * are absent from SubAction, so SubAction.valueOf with one of them throws
     * IllegalArgumentException.
     */
    public enum Action {
        GetBranchStateList,
        CheckUpdateService,
        GetBranchCityList,
        GetBranchAreaList,
        LocateBranch,
        GetProductInfo,
        GetContactInfo,
        Submitfeedback,
        GetBannerImages,
        RegisterViaBranchTokenService,
        CompleteRegistrationService,
        CustomerLoginService,
        AddBeneficiary,
        ValidateBeneficiary,
        ChangeTransactionPinService,
        ViewBeneficiary,
        DeleteBeneficiary,
        ChangeLoginPinService,
        Logout,
        MobileVerificationService,
        BalanceEnquiryService,
        GetFAQs,
        WhatsNewService,
        MiniStatementService,
        FetchAllAccountsService,
        AccountDetailsService,
        FundsTransferService,
        ForgotPassword,
        DisableServices,
        IFSCValidation,
        AccountHolderNameAccNumber,
        ResetTransactionPin,
        ChequeBookRequestService,
        ChequeStatusInquiryService,
        RequestStopChequeService,
        ResendService,
        IssueNewDebitCard,
        ReIssueDebitCard,
        AddReferFriend,
        UpdateNomineeService,
        ComplaintFetch,
        GetNomineeCodes,
        GetNomineeState,
        GetNomineeCity,
        UpdateFavourates,
        GenerateMMIDService,
        CancelMMIDService,
        ComplaintService,
        TrackRequestService,
        GetInsArea,
        GetInsSubArea,
        GetDebitCardList,
        BlockUnblockDebitCard,
        ValidateTpinFIS,
        ValidateOTPFIS,
        DebitCardValidationService,
        DebitCardVerificationService,
        FetchAppNotifications,
        GetFDDetails,
        GetTDROI,
        OpenFDAccountService,
        AccountStatementService,
        AccountStatementPdf,
        AccountandMobileVerificationService,
        ActivationcodeVerificationsService,
        GetBillerLocationsByCategory,
        ValidateOldMpinTpinService,
        GetAboutUs,
        /**
         * Inserting or reordering constants shifts the ordinal of every later constant, which
         * matters to any code that stores or compares ordinals instead of names.
         */
        GetBillerCategories,
        FetchBill,
        GetLastTransaction,
        GetCCF,
        GetLocations,
        GetBillers,
        GetParameters,
        PayBill,
        GetTransactionStatus,
        RegisterComplaint,
        GetComplaintStatus,
        GenerateBioMetricToken,
        EnableDisableBiometric,
        PreCloseTDAccountService,
        CloseTDAccountService,
        FetchAllPositivePayAccountsService,
        PositivePayChequeRequest
    }

}
