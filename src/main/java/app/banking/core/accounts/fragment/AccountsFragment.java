/*
 * Builds a list of the user's accounts from UserModel for one flow: loans, deposits, funds, or
 * plain accounts by default. Each row is a TextView added to accountList, and each holds a
 * ready-made Intent that a tap starts. In the loan, deposit and default flows, the Intent opens
 * AccountInfoActivity with the group's type, subtype and the row's position inside its group. In
 * the funds flow, it opens FundTransferActivity for a savings or current account. The empty
 * message is decided only after every group has been added.
 */
package app.banking.core.accounts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.zaltelin.payjan.R;

import java.util.ArrayList;

/**
 * Lists the user's accounts of one kind. Accounts, loans and deposits are grouped as
 * AccountInfoActivity lists them, so a tap opens it on that account; "Funds" opens the transfer.
 */
public class AccountsFragment extends Fragment {

    /**
     * Without a specific loan type, these subtypes are listed, in this order.
     */
    public static final String[] LOAN_SUB_TYPES = {"VEHICLE", "HOME", "PERSONAL", "OTHERS"};

    public String flowIdentifier;
    public String transferType;
    public String loanType;
    public LinearLayout accountList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // With no arguments, the flow is "Accounts" and the loan type is "all", so the default
        // branch lists the accounts.
        flowIdentifier = args.getString("flowIdentifier", "Accounts");
        transferType = args.getString("transferType");
        // The argument key is "loantype" with a lower-case t.
        loanType = args.getString("loantype", "all");
        accountList = view.findViewById(R.id.llAccounts);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar((Toolbar) view.findViewById(R.id.toolbar));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        UserModel user = UserModel.getInstance();
        int title;
        // The loan type narrows the list to one subtype. For example, "HomeLoan" lists only HOME,
        // and "EducationLoan" lists OTHERS. "all", or any other value, lists all four.
        if (flowIdentifier.equals("Loan")) {
            title = R.string.lbl_loans;
            String[] subTypes = LOAN_SUB_TYPES;
            if (loanType.equals("HomeLoan")) {
                title = R.string.lbl_home_loan;
                subTypes = new String[]{"HOME"};
            } else if (loanType.equals("PersonalLoan")) {
                title = R.string.lbl_personal_loan;
                subTypes = new String[]{"PERSONAL"};
            } else if (loanType.equals("VehicleLoan")) {
                title = R.string.lbl_vehicle_loan;
                subTypes = new String[]{"VEHICLE"};
            } else if (loanType.equals("EducationLoan")) {
                title = R.string.lbl_education_loan;
                subTypes = new String[]{"OTHERS"};
            }
            for (String subType : subTypes) {
                // Each subtype is its own group with its own positions, so the second HOME loan
                // gets pagerPosition 1 even if VEHICLE loans come before it.
                addGroup(user.getAccountsBySubType(subType, "LAA"), "Loans", subType);
            }
        } else if (flowIdentifier.equals("Deposits")) {
            title = R.string.lbl_my_deposits;
            // Fixed and recurring deposits both go to AccountInfoActivity as "TERM DEPOSITE", and
            // the tab title is the subtype that tells them apart.
            addGroup(user.getAccountsBySubType("Fixed/Other Deposit", "TDA"), "TERM DEPOSITE", getString(R.string.str_fd_tab_title));
            addGroup(user.getAccountsBySubType("Recurring Deposit", "TDA"), "TERM DEPOSITE", getString(R.string.str_rd_tab_title));
        } else if (flowIdentifier.equals("Funds")) {
            title = R.string.str_fund_transfer;
            // The loop runs over a new list built from the savings and current accounts, not over
            // the one UserModel returns.
            for (AccountModel account : new ArrayList<>(user.getSavingsCurrentAccounts())) {
                Intent intent = new Intent(getActivity(), FundTransferActivity.class);
                intent.putExtra("flowIdentifier", flowIdentifier);
                intent.putExtra("accNum", account.getAccNum());
                // transferType is forwarded only when the caller gave one, so its absence stays
                // visible to FundTransferActivity.
                if (transferType != null) {
                    intent.putExtra("transferType", transferType);
                }
                addAccount(account, intent);
            }
        } else {
            title = R.string.lbl_view_accounts;
            // Passing null type and subtype makes each row send the account's own values. These
            // three groups are added in this order.
            addGroup(user.filterAccountsByType(user.accounts, "SBA"), null, null);
            addGroup(user.filterAccountsByType(user.accounts, "CAA"), null, null);
            addGroup(user.filterAccountsByType(user.accounts, "CCAODA"), null, null);
        }
        activity.getSupportActionBar().setTitle(title);
        // This is checked after all branches, so the message shows only when no group added a row.
        view.findViewById(R.id.tvNoAccounts).setVisibility(accountList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Adds the accounts of one AccountInfoActivity list; a null accountType or subType takes the
     * account's own.
     */
    public void addGroup(ArrayList<AccountModel> accounts, String accountType, String subType) {
        // The position restarts at 0 for each call, because it indexes the account within this one
        // group.
        for (int position = 0; position < accounts.size(); position++) {
            AccountModel account = accounts.get(position);
            Intent intent = new Intent(getActivity(), AccountInfoActivity.class);
            // A given accountType or subType overrides the account's own for every row in the
            // group.
            intent.putExtra("accountType", accountType == null ? account.getAccType() : accountType);
            intent.putExtra("accTypeCode", account.getAccTypeCode());
            intent.putExtra("accSubType", subType == null ? account.getAccSubType() : subType);
            intent.putExtra("pagerPosition", position);
            intent.putExtra("tabPosition", 0);
            addAccount(account, intent);
        }
    }

    /**
     * The Intent is built before the row exists and is captured by the listener, so each tap
     * starts the same Intent.
     */
    public void addAccount(AccountModel account, final Intent intent) {
        TextView row = addRow(accountList, getString(R.string.str_account_row, account.getAccType(), account.getAccSubType(), account.getAccNum()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
            }
        });
    }

    /**
     * This is shared by the details and mini statement screens. Padding is in pixels, and the row
     * is appended at the end of the list.
     */
    public static TextView addRow(LinearLayout list, String text) {
        TextView row = new TextView(list.getContext());
        row.setText(text);
        row.setPadding(24, 24, 24, 24);
        list.addView(row);
        return row;
    }
}
