package app.banking.core.accounts.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;

import com.misanor.kdcc.dashboard.model.AccountModel;

/**
 * The last transactions of one account.
 */
public class MiniStatementFragment extends Fragment {

    public String mobileNo;
    public String accountNumber;
    public AccountModel accountModel;
    public View statementHeader;
    public View statementList;

    public MiniStatementFragment() {
    }

    @SuppressLint("ValidFragment")
    public MiniStatementFragment(String mobileNo, String accountNumber, AccountModel accountModel) {
        this.mobileNo = mobileNo;
        this.accountNumber = accountNumber;
        this.accountModel = accountModel;
    }

    public void loadMiniStatement() {
    }
}
