package app.banking.core.accounts;

import com.misanor.kdcc.dashboard.model.AccountModel;

/**
 * Implemented by AccountInfoActivity: shows the mini statement of an account.
 */
public interface AccountInfoListener {
    void showMiniStatement(boolean mini, String account, AccountModel accountModel);
}
