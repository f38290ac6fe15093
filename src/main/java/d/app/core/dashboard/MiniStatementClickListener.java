package d.app.core.dashboard;

import android.app.Activity;
import android.view.View;

/**
 * Opens the account card shown on its mini statement tab.
 */
public class MiniStatementClickListener implements View.OnClickListener {

    public final Activity activity;

    public MiniStatementClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DashboardAccount.open(activity, 0);
    }
}
