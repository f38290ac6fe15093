/*
 * On click, takes the account of the card shown from DashboardAccount.current and passes its
 * number to the balance call of whichever dashboard hosts the card.
 */
package d.app.core.dashboard;

import android.app.Activity;
import android.view.View;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;

/**
 * Asks the bank for the balance of the account card shown.
 */
public class BalanceEnquiryClickListener implements View.OnClickListener {

    public final Activity activity;

    public BalanceEnquiryClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AccountModel account = DashboardAccount.current(activity);
        // Null while only the placeholder card is shown, so no enquiry is sent.
        if (account == null) {
            return;
        }
        // Any activity that is not the main dashboard is cast to the Tripura one, so this listener
        // must be attached only within these two.
        if (activity instanceof DashBoardNavigationActivity) {
            ((DashBoardNavigationActivity) activity).enquireBalance(account.getAccNum());
        } else {
            ((TripuraDashBoardNavigationActivity) activity).fetchBalance(account.getAccNum());
        }
    }
}
