package d.app.core.dashboard;

import android.app.Activity;
import android.view.View;

/**
 * Opens the account card shown on its details tab.
 */
public class AccountDetailClickListener implements View.OnClickListener {

    public final Activity activity;

    public AccountDetailClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DashboardAccount.open(activity, 1);
    }
}
