package app.core.features.transfer;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Implemented by the activity that hosts the fund-transfer screens; JnkApplication keeps it.
 */
public interface FundTransferCallback {

    /**
     * Shows the next step (add payee, the result card) above the current one in the host's container.
     */
    void showFragment(Fragment fragment, Bundle args);
}
