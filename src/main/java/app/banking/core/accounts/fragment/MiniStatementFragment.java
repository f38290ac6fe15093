package app.banking.core.accounts.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONObject;

import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;

/**
 * The last transactions of one account.
 */
public class MiniStatementFragment extends Fragment implements Response.Listener, Response.ErrorListener {

    public String mobileNo;
    public String accountNumber;
    public AccountModel accountModel;
    public View statementHeader;
    public View statementList;
    public View noTransactions;
    public ProgressDialog progressDialog;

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
        View view = inflater.inflate(R.layout.fragment_mini_statement, container, false);
        statementHeader = view.findViewById(R.id.statementHeader);
        statementList = view.findViewById(R.id.statementList);
        noTransactions = view.findViewById(R.id.tvNoTransactions);
        loadMiniStatement();
        return view;
    }

    public void loadMiniStatement() {
        ((LinearLayout) statementList).removeAllViews();
        noTransactions.setVisibility(View.GONE);
        statementHeader.setVisibility(View.VISIBLE);
        statementList.setVisibility(View.VISIBLE);
        progressDialog = AccountsFragment.send(this, new ApiRequest(getContext(), BaseRequest.SubAction.MiniStatementService,
                BaseRequest.Action.MiniStatementService).withInput(ApiRequest.params("mobileNo", mobileNo, "accNum", accountNumber)), "MiniStatementService");
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        progressDialog.dismiss();
        if (!isAdded()) {
            return;
        }
        if (!json.optString("status").equals("00")) {
            AppUtils.showMessage(getView(), getContext(), json.optString("msg"));
            return;
        }
        JSONArray transactions = json.optJSONObject("responseParameter").optJSONArray("transactions");
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject transaction = transactions.optJSONObject(i);
            AccountsFragment.addRow((LinearLayout) statementList, getString(R.string.str_mini_statement_row, transaction.optString("date"),
                    transaction.optString("narration"), AppUtils.formatAmount(transaction.optDouble("amount")), transaction.optString("type")));
        }
        noTransactions.setVisibility(transactions.length() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        if (isAdded()) {
            AppUtils.showMessage(getView(), getContext(), getString(R.string.str_connection_failed));
        }
    }
}
