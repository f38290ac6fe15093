/*
 * Carries one operation as a pair of enum values, an Action and a SubAction, fixed at construction
 * and replaceable through the setters or the public fields directly. Neither the constructor nor
 * the setters check for null, so either value may be absent.
 */
package com.misanor.kdcc.bbps.services;

public class BBPSBaseRequest {
    public BBPSBaseRequest.Action action;
    public BBPSBaseRequest.SubAction subAction;

    public BBPSBaseRequest(BBPSBaseRequest.Action action, BBPSBaseRequest.SubAction subAction) {
        this.action = action;
        this.subAction = subAction;
    }

    public BBPSBaseRequest.Action getAction() {
        return this.action;
    }

    public BBPSBaseRequest.SubAction getSubAction() {
        return this.subAction;
    }

    public void setAction(BBPSBaseRequest.Action action) {
        this.action = action;
    }

    public void setSubAction(BBPSBaseRequest.SubAction subAction) {
        this.subAction = subAction;
    }

    /**
     * SubAction below declares the same twenty-three constants in the same order, so a same-named
     * constant has the same ordinal in both. The types still differ, so going from one to the
     * other takes SubAction.valueOf(action.name()) or the reverse.
     */
    public enum Action {
        GetBillerCategories,
        GetBillerLocationsByCategory,
        RetriveBillerListByCategory,
        GetBillersByCategoryAndLocation,
        GetComplaintReasons,
        GetComplaintDisposition,
        OperatorSeries,
        RetrieveRechargePlans,
        RetrieveComplaint,
        RetrievePayment,
        RaiseComplaintService,
        ValidatePayment,
        MakePayment,
        RetrieveRecentTransactions,
        GetBillerCategoriesDalta,
        GetLocationsByCategoryDalta,
        GetBillerListByCatDalta,
        GetBillersByBillerNameDalta,
        FetchBill,
        PayBill,
        FetchOperator,
        FetchRechargePlans,
        ValidateRecharge;

        Action() {
        }
    }

    /**
     * Must stay in step with Action: a constant added to only one of the two makes that valueOf
     * conversion throw IllegalArgumentException for the new name.
     */
    public enum SubAction {
        GetBillerCategories,
        GetBillerLocationsByCategory,
        RetriveBillerListByCategory,
        GetBillersByCategoryAndLocation,
        GetComplaintReasons,
        GetComplaintDisposition,
        OperatorSeries,
        RetrieveRechargePlans,
        RetrieveComplaint,
        RetrievePayment,
        RaiseComplaintService,
        ValidatePayment,
        MakePayment,
        RetrieveRecentTransactions,
        GetBillerCategoriesDalta,
        GetLocationsByCategoryDalta,
        GetBillerListByCatDalta,
        GetBillersByBillerNameDalta,
        FetchBill,
        PayBill,
        FetchOperator,
        FetchRechargePlans,
        ValidateRecharge;

        SubAction() {
        }
    }
}
