package app.core.features.transfer;

/**
 * Implemented by the activity that hosts the fund-transfer screens; JnkApplication keeps it.
 */
public interface FundTransferCallback {
}
