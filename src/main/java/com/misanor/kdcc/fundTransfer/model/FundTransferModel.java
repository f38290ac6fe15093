package com.misanor.kdcc.fundTransfer.model;

/**
 * The fund transfer in progress; the dashboard drops it when it comes back to the front.
 */
public class FundTransferModel {

    public static FundTransferModel instance;

    public static synchronized FundTransferModel getInstance() {
        if (instance == null) {
            instance = new FundTransferModel();
        }
        return instance;
    }
}
