package d.app.core.dashboard;

import android.app.Activity;
import android.content.Intent;

import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;

import java.util.ArrayList;

/**
 * What the dashboard listeners need from either dashboard: the account card shown, and opening
 * it in AccountInfoActivity.
 */
public final class DashboardAccount {

    private DashboardAccount() {
    }

    /**
     * The account of the card shown, or null while only the placeholder card is there.
     */
    public static AccountModel current(Activity activity) {
        AccountModel account;
        if (activity instanceof DashBoardNavigationActivity) {
            DashBoardNavigationActivity dashboard = (DashBoardNavigationActivity) activity;
            account = dashboard.accountList.get(dashboard.accountPager.getCurrentItem());
        } else {
            TripuraDashBoardNavigationActivity dashboard = (TripuraDashBoardNavigationActivity) activity;
            account = dashboard.accounts.get(dashboard.viewPager.getCurrentItem());
        }
        return account.getAccTypeCode() == null ? null : account;
    }

    /**
     * Opens the shown account in AccountInfoActivity on the given tab (0 mini statement, 1
     * details), positioned within the accounts of its type as AccountInfoActivity lists them.
     */
    public static void open(Activity activity, int tabPosition) {
        AccountModel account = current(activity);
        if (account == null) {
            return;
        }
        String code = account.getAccTypeCode();
        String listCodes = code.equals("SBA") || code.equals("CAA") ? code : "CCAODA";
        ArrayList<AccountModel> sameType = UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, listCodes);
        int position = activity instanceof DashBoardNavigationActivity
                ? DashBoardNavigationActivity.findAccountIndex((DashBoardNavigationActivity) activity, account.getAccNum(), sameType)
                : TripuraDashBoardNavigationActivity.getAccountPosition((TripuraDashBoardNavigationActivity) activity, account.getAccNum(), sameType);
        Intent intent = new Intent(activity, AccountInfoActivity.class);
        intent.putExtra("accountType", account.getAccType());
        intent.putExtra("accTypeCode", code);
        intent.putExtra("accSubType", account.getAccSubType());
        intent.putExtra("pagerPosition", position);
        intent.putExtra("tabPosition", tabPosition);
        activity.startActivity(intent);
    }
}
