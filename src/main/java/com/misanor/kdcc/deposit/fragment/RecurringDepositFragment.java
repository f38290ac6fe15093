package com.misanor.kdcc.deposit.fragment;

/**
 * Opens a recurring deposit: the fixed deposit screen for RD products, its amount being the
 * monthly instalment.
 */
public class RecurringDepositFragment extends FixedDepositFragment {

    @Override
    public String depositType() {
        return "RD";
    }
}
