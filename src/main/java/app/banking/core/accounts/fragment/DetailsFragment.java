/*
 * Shows one account's details and, for an active term deposit, lets it be closed. Details load
 * when the view is created, as long as an account was given, and they reload whenever loadDetails
 * is called. The answer is drawn as one row per non-empty field. Closing takes three steps: a
 * pre-close request whose answer is shown as a confirm dialog, a close request on the dialog's
 * positive button, and a hand-over to TDClosureActivity with the result. The activity is then
 * finished.
 */
package app.banking.core.accounts.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.account.TDClosureActivity;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;

/**
 * The details of one account; a term deposit can be closed from here.
 */
public class DetailsFragment extends RequestFragment implements AccountInfoActivity.DetailsHost, View.OnClickListener,
        DialogCallback {

    /** The detail fields shown, in the order of the account_detail_labels array. */
    public static final String[] FIELDS = {"accNum", "accType", "accSubType", "customerName", "ifsc", "status", "balance",
            "limit", "principal", "rate", "openDate", "maturityDate", "maturityAmount", "emi", "linkedAccount"};
    /**
     * These fields are parsed as doubles and formatted as amounts. All other fields are shown as
     * the bank sent them.
     */
    public static final List<String> AMOUNTS = Arrays.asList("balance", "limit", "principal", "maturityAmount", "emi");

    /**
     * This is set only by the two-argument constructor. With the no-argument one it stays null and
     * nothing loads on creation.
     */
    public AccountModel accountModel;
    public String tabLabel;
    public LinearLayout detailsList;
    public View closeButton;

    public DetailsFragment() {
    }

    @SuppressLint("ValidFragment")
    public DetailsFragment(AccountModel accountModel, String tabLabel) {
        this.accountModel = accountModel;
        this.tabLabel = tabLabel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here lets AccountInfoActivity reach this fragment through its detailsHost
        // field.
        if (context instanceof AccountInfoActivity) {
            ((AccountInfoActivity) context).detailsHost = this;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_details, 0);
        detailsList = rootView.findViewById(R.id.llDetails);
        closeButton = rootView.findViewById(R.id.btnCloseDeposit);
        closeButton.setOnClickListener(this);
        if (accountModel != null) {
            loadDetails(accountModel.getAccNum(), accountModel.getAccTypeCode());
        }
        return rootView;
    }

    public void loadDetails(String accNum, String accTypeCode) {
        // Old rows are cleared and the close button is hidden until the new answer decides it
        // again.
        detailsList.removeAllViews();
        closeButton.setVisibility(View.GONE);
        send(BaseRequest.Action.AccountDetailsService, accNum);
    }

    /**
     * Every request from this screen sends the same pair of mobile number and account number.
     */
    public void send(BaseRequest.Action action, String accNum) {
        send(action, ApiRequest.params("mobileNo", mobileNo(), "accNum", accNum));
    }

    /**
     * Without a network, RequestFragment.send tells the user so and sends nothing.
     */
    @Override
    public void onClick(View view) {
        // The button only asks for the pre-close amounts. Nothing closes until the dialog is
        // confirmed.
        send(BaseRequest.Action.PreCloseTDAccountService, accountModel.getAccNum());
    }

    @Override
    public void onPositiveClick(Constants.ErroDialogTag tag) {
        // This fires from the pre-close dialog, which was given this fragment as its callback.
        send(BaseRequest.Action.CloseTDAccountService, accountModel.getAccNum());
    }

    @Override
    public void onNegativeClick(Constants.ErroDialogTag tag) {
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        if (tag.equals(BaseRequest.Action.AccountDetailsService.name())) {
            showDetails(result);
        } else if (tag.equals(BaseRequest.Action.PreCloseTDAccountService.name())) {
            // The dialog shows the account, the pre-close amount, the interest and the linked
            // account from the answer. A missing number becomes NaN through optDouble.
            AppUtils.showDialog(getContext(), this, getString(R.string.str_preclose_confirm, result.optString("accNum"),
                    AppUtils.formatAmount(result.optDouble("preCloseAmount")), AppUtils.formatAmount(result.optDouble("interest")),
                    result.optString("linkedAccount")), null, getString(R.string.lbl_close_deposit), getString(R.string.btn_cancel));
        } else {
            // TDClosureActivity shows TD_ACC as the account number and Deposit_ACC as the deposit number.
            Intent intent = new Intent(getActivity(), TDClosureActivity.class);
            // This branch handles the close request's answer, because it is the only other request
            // this fragment sends.
            intent.putExtra("successMessage", msg);
            intent.putExtra("rrn", result.optString("rrn"));
            intent.putExtra("TD_ACC", result.optString("creditAccount"));
            intent.putExtra("Deposit_ACC", result.optString("depositAccount"));
            intent.putExtra("Amount", AppUtils.formatAmount(result.optDouble("amount")));
            intent.putExtra("strTransactionTime", result.optString("transactionTime"));
            intent.putExtra("hideToolbar", true);
            intent.putExtra("SHOW_DOWNLOAD", true);
            intent.putExtra("SHOW_SHARE", true);
            startActivity(intent);
            // The account screen closes so that TDClosureActivity stays on top.
            getActivity().finish();
        }
    }

    public void showDetails(JSONObject result) {
        // The labels are matched to FIELDS by index, so the resource array must list them in the
        // same order.
        String[] labels = getResources().getStringArray(R.array.account_detail_labels);
        detailsList.removeAllViews();
        for (int i = 0; i < FIELDS.length; i++) {
            String value = result.optString(FIELDS[i]);
            // A field that is missing or empty is skipped without a row. For example, a savings
            // account with no "maturityDate" shows no maturity row.
            if (!value.isEmpty()) {
                AccountsFragment.addRow(detailsList, getString(R.string.str_field_row, labels[i],
                        AMOUNTS.contains(FIELDS[i]) ? AppUtils.formatAmount(Double.parseDouble(value)) : value));
            }
        }
        // The close button shows only for a term deposit (type code "TDA") whose status is exactly
        // "Active".
        boolean open = accountModel.getAccTypeCode().equals("TDA") && result.optString("status").equals("Active");
        closeButton.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
