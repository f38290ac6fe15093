/*
 * Drives the deposits screen under Robolectric for four flows: fixed deposit, recurring deposit,
 * the rate calculator and the Tripura dashboard's calculator link. Each test logs in, starts
 * DepositsActivity with a flow string, fills amount, period and TPIN, and clicks. It waits for the
 * bank calls, then checks both the bank's stored records and the screen. The helpers share no
 * state: the customer JSON returned by loggedIn() is the bank's own record, so new accounts and
 * balances can be read straight from it.
 */
package com.misanor.kdcc;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.deposits.DepositsActivity;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DepositsTest extends AppTestCase {

    /**
     * Starts DepositsActivity with "flowIdentifier" set to the text of the given string resource,
     * so the activity picks its mode from that tab title. It waits for the bank before returning
     * so the screen's first calls have finished when the test types into it.
     */
    private static DepositsActivity start(int flowTitle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepositsActivity.class)
                .putExtra("flowIdentifier", RuntimeEnvironment.getApplication().getString(flowTitle));
        DepositsActivity activity = Robolectric.buildActivity(DepositsActivity.class, intent).setup().get();
        waitForBank();
        return activity;
    }

    private static void fill(DepositsActivity activity, String amount, String period, String tpin) {
        ((EditText) activity.findViewById(R.id.etAmount)).setText(amount);
        ((EditText) activity.findViewById(R.id.etPeriod)).setText(period);
        ((EditText) activity.findViewById(R.id.etTpin)).setText(tpin);
    }

    /**
     * Takes the newest deposit to be the last entry of the customer's "accounts" array. On an
     * empty array getJSONObject(-1) throws a JSONException instead of returning null.
     */
    private static JSONObject lastAccount(JSONObject customer) throws Exception {
        JSONArray accounts = customer.getJSONArray("accounts");
        return accounts.getJSONObject(accounts.length() - 1);
    }

    /**
     * Fails the test unless the result card in depositContainer is a BbpsFragment whose first
     * field row names the deposit number. It returns the card so the caller can press its buttons.
     */
    private static Fragment shownCard(DepositsActivity activity, String depositNumber) {
        Fragment card = activity.getSupportFragmentManager().findFragmentById(R.id.depositContainer);
        assertTrue(card instanceof BbpsFragment);
        LinearLayout fields = card.getView().findViewById(R.id.llFields);
        assertTrue(((TextView) fields.getChildAt(0)).getText().toString().contains(depositNumber));
        return card;
    }

    @Test
    public void fixedDepositDebitsTheAccountAndOpensATermDeposit() throws Exception {
        JSONObject customer = loggedIn();
        DepositsActivity activity = start(R.string.str_fd_tab_title);
        fill(activity, "10000", "12", TPIN);
        click(activity.findViewById(R.id.btnOpenDeposit));
        waitForBank();

        JSONObject deposit = lastAccount(customer);
        assertEquals("TDA", deposit.getString("accTypeCode"));
        assertEquals("Fixed/Other Deposit", deposit.getString("accSubType"));
        assertEquals("10000.00", deposit.getString("principal"));
        assertEquals("6.25", deposit.getString("rate"));
        // The TPIN test finds this account unchanged at 52340.50, so debiting the 10000 principal
        // leaves 52340.50 - 10000 = 42340.50.
        assertEquals("42340.50", bank.bank().account("100100000001").getString("availableBalance"));
        Fragment card = shownCard(activity, deposit.getString("accNum"));
        click(card.getView().findViewById(R.id.btnHome));
        assertEquals(DashBoardNavigationActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void recurringDepositOpensAfterTheOtp() throws Exception {
        JSONObject customer = loggedIn();
        // Setting OPEN_TD_OTP to "Y" in the bank's otpConf makes opening a deposit ask for an OTP
        // in a dialog before the deposit is created.
        bank.bank().data.getJSONObject("otpConf").put("OPEN_TD_OTP", "Y");
        DepositsActivity activity = start(R.string.str_rd_tab_title);
        fill(activity, "2000", "24", TPIN);
        click(activity.findViewById(R.id.btnOpenDeposit));
        waitForBank();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(bank.bank().lastOtp(MOBILE));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        waitForBank();

        JSONObject deposit = lastAccount(customer);
        assertEquals("Recurring Deposit", deposit.getString("accSubType"));
        assertEquals("2000.00", deposit.getString("principal"));
        assertEquals("51531.61", deposit.getString("maturityAmount"));
        // Only the first instalment is taken: 52340.50 - 2000 = 50340.50.
        assertEquals("50340.50", bank.bank().account("100100000001").getString("availableBalance"));
        shownCard(activity, deposit.getString("accNum"));
    }

    @Test
    public void calculatorShowsTheRateAndMaturity() throws Exception {
        loggedIn();
        DepositsActivity activity = start(R.string.rate_calculator);
        // In calculator mode the opening section is hidden, so the TPIN passed to fill is left
        // empty.
        assertEquals(View.GONE, activity.findViewById(R.id.llOpenDeposit).getVisibility());
        fill(activity, "100000", "24", "");
        click(activity.findViewById(R.id.btnRate));
        waitForBank();
        assertEquals("Rate of interest 7.00% p.a.\nMaturity amount \u20B9 114,888.18", text(activity, R.id.tvRate));

        // Switching to recurring deposit needs its own wait before refilling, because the click
        // can start bank calls.
        click(activity.findViewById(R.id.rbRecurringDeposit));
        waitForBank();
        fill(activity, "2000", "24", "");
        click(activity.findViewById(R.id.btnRate));
        waitForBank();
        assertEquals("Rate of interest 6.80% p.a.\nMaturity amount \u20B9 51,531.61", text(activity, R.id.tvRate));
    }

    @Test
    public void tripuraRateCalculatorLinkGivesTheMaturity() throws Exception {
        loggedIn();
        TripuraDashBoardNavigationActivity tripura = DashboardTest.tripura();
        // The calculator link on the Tripura dashboard starts DepositsActivity; launch builds the
        // activity from that started intent.
        click(tripura.rateCalculatorText);
        DepositsActivity activity = launch(nextStarted(tripura));
        fill(activity, "100000", "24", "");
        click(activity.findViewById(R.id.btnRate));
        waitForBank();
        assertEquals("Rate of interest 7.00% p.a.\nMaturity amount \u20B9 114,888.18", text(activity, R.id.tvRate));
    }

    @Test
    public void limitsAndTpinAreChecked() throws Exception {
        JSONObject customer = loggedIn();
        // The account count taken here is compared at the end to show that no deposit was opened
        // by any of the three refused attempts.
        int accounts = customer.getJSONArray("accounts").length();
        DepositsActivity activity = start(R.string.str_fd_tab_title);
        fill(activity, "500", "12", TPIN);
        click(activity.findViewById(R.id.btnOpenDeposit));
        // This check runs straight after the click with no wait for the bank. 500 is below the
        // 1,000.00 floor.
        assertEquals("Amount must be between \u20B9 1,000.00 and \u20B9 1,000,000.00", text(activity, android.support.design.R.id.snackbar_text));

        activity = start(R.string.str_fd_tab_title);
        // 121 months is one over the 120-month ceiling, while the amount of 5000 is within limits,
        // so only the period fails.
        fill(activity, "5000", "121", TPIN);
        click(activity.findViewById(R.id.btnOpenDeposit));
        assertEquals("Period must be between 7 and 120 months", text(activity, android.support.design.R.id.snackbar_text));

        activity = start(R.string.str_fd_tab_title);
        // A TPIN of "1111" is refused by the bank, so the test waits for the bank reply before it
        // reads the snackbar.
        fill(activity, "5000", "12", "1111");
        click(activity.findViewById(R.id.btnOpenDeposit));
        waitForBank();
        assertEquals("Invalid TPIN", text(activity, android.support.design.R.id.snackbar_text));
        // The balance is still at its starting figure, so a refused TPIN debits nothing.
        assertEquals("52340.50", bank.bank().account("100100000001").getString("availableBalance"));
        assertEquals(accounts, customer.getJSONArray("accounts").length());
    }
}
