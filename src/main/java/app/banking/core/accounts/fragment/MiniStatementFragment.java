/*
 * Loads and lists the last transactions of one account. loadMiniStatement resets the view and
 * sends the request with the number and account given to the constructor. onAnswer appends one row
 * per transaction and shows the empty message when there are none.
 */
package app.banking.core.accounts.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;

/**
 * The last transactions of one account.
 */
public class MiniStatementFragment extends RequestFragment {

    /**
     * These are set only by the three-argument constructor. With the no-argument one they stay
     * null and are sent as such.
     */
    public String mobileNo;
    public String accountNumber;
    public AccountModel accountModel;
    public View statementHeader;
    public LinearLayout statementList;
    public View noTransactions;

    public MiniStatementFragment() {
    }

    @SuppressLint("ValidFragment")
    public MiniStatementFragment(String mobileNo, String accountNumber, AccountModel accountModel) {
        this.mobileNo = mobileNo;
        this.accountNumber = accountNumber;
        this.accountModel = accountModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_mini_statement, 0);
        statementHeader = rootView.findViewById(R.id.statementHeader);
        statementList = rootView.findViewById(R.id.statementList);
        noTransactions = rootView.findViewById(R.id.tvNoTransactions);
        loadMiniStatement();
        return rootView;
    }

    /**
     * Without a network, RequestFragment.send tells the user so and sends nothing.
     */
    public void loadMiniStatement() {
        // Rows from an earlier load are removed and the list is shown again before the request is
        // sent, so a reload starts clean.
        statementList.removeAllViews();
        noTransactions.setVisibility(View.GONE);
        statementHeader.setVisibility(View.VISIBLE);
        statementList.setVisibility(View.VISIBLE);
        // This sends the mobile number passed to the constructor, not the one RequestFragment
        // holds.
        send(BaseRequest.Action.MiniStatementService, ApiRequest.params("mobileNo", mobileNo, "accNum", accountNumber));
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        JSONArray transactions = result.optJSONArray("transactions");
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject transaction = transactions.optJSONObject(i);
            // Each row shows the date, narration, formatted amount and type. A missing amount
            // becomes NaN through optDouble.
            AccountsFragment.addRow(statementList, getString(R.string.str_mini_statement_row, transaction.optString("date"),
                    transaction.optString("narration"), AppUtils.formatAmount(transaction.optDouble("amount")), transaction.optString("type")));
        }
        // The empty message shows only when the array has no entries.
        noTransactions.setVisibility(transactions.length() == 0 ? View.VISIBLE : View.GONE);
    }
}
