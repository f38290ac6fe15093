package com.misanor.kdcc.fundTransfer.model;

/**
 * The fund transfer in progress; the dashboard drops it when it comes back to the front.
 */
public class FundTransferModel {

    public static FundTransferModel instance;

    public String transferType;
    public String paymentMode;
    public String debitAccNo;
    public String creditAccNo;
    public String payeeName;
    public String amount;
    public String remarks;
    /**
     * The payee just added, chosen when the transfer screen shows its payees again.
     */
    public Beneficiary payee;

    public static synchronized FundTransferModel getInstance() {
        if (instance == null) {
            instance = new FundTransferModel();
        }
        return instance;
    }
}
