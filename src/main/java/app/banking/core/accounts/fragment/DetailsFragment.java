package app.banking.core.accounts.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;

/**
 * The details of one account.
 */
public class DetailsFragment extends Fragment implements AccountInfoActivity.DetailsHost {

    public AccountModel accountModel;
    public String tabLabel;

    public DetailsFragment() {
    }

    @SuppressLint("ValidFragment")
    public DetailsFragment(AccountModel accountModel, String tabLabel) {
        this.accountModel = accountModel;
        this.tabLabel = tabLabel;
    }

    public void loadDetails(String accNum, String accTypeCode) {
    }
}
