/*
 * Robolectric tests for the account lists and the account detail screen, run against the bank
 * server's sample data. Each test logs in, builds AllAcountsActivity with a flowIdentifier extra
 * and sometimes a sub-type extra, taps a row, and follows the started intent. In the Accounts and
 * Deposits flows that intent opens AccountInfoActivity; the tests then wait for the statement and
 * details lists to fill and compare them with known account numbers and amounts. Closure tests
 * change or read the server's accounts through bank.bank() to check the outcome on both sides. The
 * helpers are shared and build on AppTestCase's click, launch, nextStarted and waitFor.
 */
package com.misanor.kdcc;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.account.TDClosureActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.zaltelin.payjan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.banking.core.accounts.fragment.DetailsFragment;
import app.banking.core.accounts.fragment.MiniStatementFragment;
import app.core.features.transfer.fragments.FundTransferFragment;
import d.app.core.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTestCase {

    /**
     * Passing a null extra leaves out the sub-type key, so the activity sees only the flow.
     */
    static AllAcountsActivity list(String flow, String extra, String value) {
        Intent intent = new Intent().putExtra("flowIdentifier", flow);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return Robolectric.buildActivity(AllAcountsActivity.class, intent).setup().get();
    }

    static LinearLayout rows(AllAcountsActivity activity) {
        return activity.findViewById(R.id.llAccounts);
    }

    /** Taps the row and opens the account screen it starts, once its details have come. */
    static AccountInfoActivity open(AllAcountsActivity activity, int row) {
        click(rows(activity).getChildAt(row));
        AccountInfoActivity info = launch(nextStarted(activity));
        // Waits until the details fragment is attached and has at least one row, because the
        // details arrive asynchronously after launch.
        waitFor(() -> info.detailsHost != null && details(info).size() > 0);
        return info;
    }

    static List<String> statement(AccountInfoActivity info) {
        // FragmentPagerAdapter tags its pages as "android:switcher:<container id>:<position>", so
        // this finds the statement page at position 0.
        MiniStatementFragment fragment = (MiniStatementFragment) info.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":0");
        return texts(fragment.statementList);
    }

    static List<String> details(AccountInfoActivity info) {
        return texts(((DetailsFragment) info.detailsHost).detailsList);
    }

    static List<String> texts(LinearLayout layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Every child of the layout must be a TextView, or the cast fails.
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static String shown(AccountInfoActivity info) {
        // Reads the account on the pager's current page, which is the account the screen is
        // showing.
        return info.accounts.get(info.accountPager.getCurrentItem()).getAccNum();
    }

    @Test
    public void accountsListOpensTheTappedAccountWithItsStatementAndDetails() throws Exception {
        loggedIn();
        AllAcountsActivity accounts = list("Accounts", null, null);
        // The sample customer has three accounts in the Accounts flow, and row 0 is 100100000001.
        assertEquals(3, rows(accounts).getChildCount());
        AccountInfoActivity info = open(accounts, 0);
        assertEquals("100100000001", shown(info));
        waitFor(() -> statement(info).size() == 3);
        List<String> statement = statement(info);
        // The first and last statement lines are checked, which fixes the order the entries are
        // listed in.
        assertTrue(statement.get(0).contains("Electricity bill") && statement.get(2).contains("Salary January"));
        assertTrue(details(info).contains("IFSC: KDCB0000001"));

        // The Funds flow does not open the info screen; the tapped row starts FundTransferActivity
        // and passes transferType through unchanged.
        AllAcountsActivity funds = list("Funds", "transferType", "SelfTransfer");
        click(rows(funds).getChildAt(0));
        Intent transfer = nextStarted(funds);
        assertEquals(FundTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("SelfTransfer", transfer.getStringExtra("transferType"));
    }

    @Test
    public void managePayeeFromAnAccountDebitsThatAccount() throws Exception {
        loggedIn();
        AllAcountsActivity funds = list("Funds", null, null);
        click(rows(funds).getChildAt(1));
        FundTransferActivity transfer = launch(nextStarted(funds));
        waitForBank();
        // Row 1 in the Funds flow is account 100200000002, and the transfer screen must preselect
        // it as the debit account.
        assertEquals("100200000002", ((FundTransferFragment) transfer.getSupportFragmentManager().findFragmentById(R.id.fundsContainer)).debitAccNo());
    }

    @Test
    public void accountCardLeavesTheBalanceToTheDetailsTab() throws Exception {
        loggedIn();
        AccountInfoActivity info = open(list("Accounts", null, null), 0);
        View card = info.accountPager.findViewWithTag("account0");
        // The card must not show its own detail, balance-enquiry or balance-visibility controls.
        for (int id : new int[]{R.id.btnAccountDetail, R.id.ivBalEnquiry, R.id.bal_visibility}) {
            assertEquals(View.GONE, card.findViewById(id).getVisibility());
        }
        // 52340.50 is the sample balance of account 100100000001; the closure test below also
        // relies on it.
        assertTrue(details(info).contains("Balance: " + AppUtils.formatAmount(52340.50)));
    }

    @Test
    public void swipingToAnotherDepositReloadsItsDetailsAndItsCardShowsItsStatement() throws Exception {
        loggedIn();
        // Deposits row 1 is the fixed deposit 100500000010, whose statement holds a single entry
        // of 50000.
        AccountInfoActivity info = open(list("Deposits", null, null), 1);
        assertEquals("Fixed Deposit", info.getSupportActionBar().getTitle().toString());
        assertEquals("100500000010", shown(info));
        waitFor(() -> statement(info).size() == 1 && statement(info).get(0).contains(AppUtils.formatAmount(50000)));

        // Moving the pager to page 0 must reload the details for deposit 100500000006.
        info.accountPager.setCurrentItem(0);
        waitFor(() -> details(info).contains("Account Number: 100500000006"));
        assertTrue(details(info).contains("Maturity Amount: " + AppUtils.formatAmount(114490)));

        // Tapping the mini statement button on page 0's card must replace the statement with that
        // deposit's single entry of 100000.
        click(info.accountPager.findViewWithTag("account0").findViewById(R.id.btnMiniStatement));
        waitFor(() -> statement(info).size() == 1 && statement(info).get(0).contains(AppUtils.formatAmount(100000)));
    }

    @Test
    public void closingADepositCreditsTheLinkedAccountAndShowsTheResult() throws Exception {
        JSONObject customer = loggedIn();
        AccountInfoActivity info = open(list("Deposits", null, null), 0);
        click(((DetailsFragment) info.detailsHost).closeButton);
        // ProgressDialog extends AlertDialog, so the wait also skips a loading dialog and stops
        // only at the confirmation dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent result = nextStarted(info);
        assertEquals(TDClosureActivity.class.getName(), result.getComponent().getClassName());

        JSONObject deposit = bank.bank().account("100500000006");
        assertEquals("C", deposit.getString("accStatus"));
        // The credit is the linked account's new balance minus its starting balance. It must
        // exceed 100000, and it must match the Amount extra after the same formatting.
        double credited = bank.bank().account("100100000001").getDouble("balance") - 52340.50;
        assertTrue(credited > 100000);
        assertEquals(AppUtils.formatAmount(credited), result.getStringExtra("Amount"));

        TDClosureActivity closure = launch(result);
        // Storage permissions are granted before the download tap so that the save path runs and
        // shows the save_ss message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(closure.findViewById(R.id.btnDownload));
        assertEquals(closure.getString(R.string.save_ss), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(closure.findViewById(R.id.btnShare));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(closure).getAction());
        click(closure.findViewById(R.id.btnHome));
        assertEquals(DashBoardNavigationActivity.class.getName(), nextStarted(closure).getComponent().getClassName());
    }

    @Test
    public void aRefusedClosureShowsTheBanksMessage() throws Exception {
        loggedIn();
        AccountInfoActivity info = open(list("Deposits", null, null), 0);
        // Marking the deposit closed on the server after the screen has loaded makes the closure
        // request fail, and the server's message must reach the snackbar as it was sent.
        bank.bank().account("100500000006").put("accStatus", "C");
        click(((DetailsFragment) info.detailsHost).closeButton);
        waitFor(() -> info.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        TextView message = info.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Deposit 100500000006 is already closed", message.getText().toString());
    }

    @Test
    public void subTypeListsOpenOnlyAccountsOfThatSubType() throws Exception {
        loggedIn();
        // With the sub-type "all", every loan account is listed: four of them.
        assertEquals(4, rows(list("Loan", "loantype", "all")).getChildCount());
        String[][] cases = {
                {"Loan", "loantype", "PersonalLoan", "Personal Loan", "100400000008"},
                {"Loan", "loantype", "EducationLoan", "Others Loan", "100400000009"},
                {"Deposits", null, null, "Recurring Deposit", "100600000007"}};
        for (String[] c : cases) {
            AllAcountsActivity activity = list(c[0], c[1], c[2]);
            AccountInfoActivity info = open(activity, rows(activity).getChildCount() - 1);
            assertEquals(c[3], info.getSupportActionBar().getTitle().toString());
            assertEquals(1, info.accounts.size());
            assertEquals(c[4], shown(info));
        }
    }

    @Test
    public void aKindWithoutAccountsSaysSo() throws Exception {
        loggedIn();
        // Removes from the user model every account that filterAccountsByType matches for "LAA",
        // so the HomeLoan list below has nothing to show.
        UserModel.getInstance().accounts.removeAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "LAA"));
        AllAcountsActivity loans = list("Loan", "loantype", "HomeLoan");
        assertEquals(0, rows(loans).getChildCount());
        // An empty list must show the no-accounts message instead of leaving a blank screen.
        assertEquals(View.VISIBLE, loans.findViewById(R.id.tvNoAccounts).getVisibility());
    }
}
