/*
 * Drives the bill-payment screens end to end against the in-process bank server. Each test logs a
 * user in and opens a bill-pay host activity. It then walks the host's fragments by tapping rows
 * and filling fields, and follows each started intent into the next activity with launch.
 * Assertions read the screen, as the flattened text of the top fragment in R.id.bbps_container,
 * and they also read the bank server's own records, such as the savings balance and the stored
 * payments and complaints. The helpers share one order of work: act, waitForBank so queued
 * requests finish, then inspect the top fragment or the next started intent.
 */
package com.misanor.kdcc;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.misanor.kdcc.bbps.OmniBBPSActivity;
import com.misanor.kdcc.bbps.fragment.BbpsHomeFragment;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.deltabbps.DeltaBBPSActivity;
import com.misanor.kdcc.kdccbbps.KDCCBBPSActivity;
import com.zaltelin.payjan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.main.core.ui.bbps.BbpsSuccessFragment;
import app.main.core.ui.bbps.BillPaymentFragment;
import app.main.core.ui.bbps.TrackComplaintFragment;
import d.app.core.network.manager.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BbpsTest extends AppTestCase {

    /**
     * With bill-pay type "D" the bill-pay tile opens DeltaBBPSActivity. Paying the 1240.00 bill
     * takes the savings balance from 52340.50 to 51100.50. Pressing back on the success fragment
     * keeps that same fragment on top.
     */
    @Test
    public void aBillFetchedAndPaidLowersTheBalanceAndShowsInRecentPayments() throws Exception {
        loggedIn();
        AppCompatActivity host = fromDashboard("D", R.id.layoutBillPay);
        assertTrue(host instanceof DeltaBBPSActivity);
        KDCCBBPSActivity payment = payElectricityBill(host);
        Fragment result = top(payment);
        assertTrue(result instanceof BbpsSuccessFragment);
        assertEquals(52340.50 - 1240, balance(), 0.001);
        payment.onBackPressed();
        assertSame(result, top(payment));

        // Recent Payments lists the paid biller with the amount to two decimals, so 1240 shows as
        // 1240.00.
        recentPayments(host);
        assertTrue(texts(top(host).getView()).contains("Chamundeshwari Electricity ₹ 1240.00"));
    }

    /**
     * Quick pay skips the bill fetch. The 199 entered plus the 5.00 convenience fee gives a 204.00
     * total, and the balance drops from 52340.50 to 52136.50.
     */
    @Test
    public void quickPayPaysTheAmountAndTheFeeWithoutFetching() throws Exception {
        loggedIn();
        AppCompatActivity host = fromDashboard("H", R.id.layoutWhatsNew);
        assertTrue(host instanceof OmniBBPSActivity);
        tap(host, "Jio Prepaid");
        BbpsHomeFragment home = (BbpsHomeFragment) top(host);
        home.parameterFields.get(0).setText("9123456780");
        home.amountField.setText("199");
        click(home.quickPayButton);
        waitForBank();
        Intent details = nextStarted(host);
        KDCCBBPSActivity payment = launch(details);
        String bill = texts(top(payment).getView());
        assertTrue(bill.contains("Customer Convenience Fee: 5.00"));
        assertTrue(bill.contains("Total Amount: 204.00"));
        pay(payment, TPIN);
        assertTrue(top(payment) instanceof BbpsSuccessFragment);
        assertEquals(52340.50 - 204, balance(), 0.001);

        // Relaunching from a copy of the same intent, with an empty bill-details list and no
        // CCFAmt extra, shows the bare amount 199.00 as the total, so the fee shown comes from
        // that extra.
        Intent noFee = new Intent(details).putParcelableArrayListExtra("billDetailsList", new ArrayList<>());
        noFee.removeExtra("CCFAmt");
        assertTrue(texts(top(launch(noFee)).getView()).contains("Total Amount: 199.00"));
    }

    /**
     * With bill-pay type "I" the tile opens KDCCBBPSActivity itself as the host. The complaint is
     * raised from the payment's status screen, reached through Recent Payments.
     */
    @Test
    public void aComplaintIsRaisedOnAPaymentAndTracked() throws Exception {
        JSONObject customer = loggedIn();
        AppCompatActivity host = fromDashboard("I", R.id.layoutBillPay);
        assertTrue(host instanceof KDCCBBPSActivity);
        payElectricityBill(host);
        recentPayments(host);
        tap(host, "Chamundeshwari");
        BbpsHomeFragment status = (BbpsHomeFragment) top(host);
        assertTrue(texts(status.getView()).contains("Status: SUCCESS"));
        status.descriptionField.setText("Biller still shows the bill unpaid");
        click(status.submitButton);
        waitForBank();
        KDCCBBPSActivity raised = launch(nextStarted(host));
        // The expected complaint ID and reference number are read from the first entries of
        // bbpsComplaints and bbpsPayments in the customer record on the bank server.
        String complaintId = customer.getJSONArray("bbpsComplaints").getJSONObject(0).getString("complaintId");
        assertTrue(top(raised) instanceof BbpsSuccessFragment);
        assertTrue(texts(top(raised).getView()).contains("Complaint ID: " + complaintId));
        assertTrue(texts(top(raised).getView()).contains("Reference No: " + customer.getJSONArray("bbpsPayments").getJSONObject(0).getString("TXN_REF_ID")));

        // Two back presses step out of the status screen before btnTrack is looked up on the
        // fragment then on top.
        host.onBackPressed();
        host.onBackPressed();
        click(top(host).getView().findViewById(R.id.btnTrack));
        ((BbpsHomeFragment) top(host)).complaintIdField.setText(complaintId);
        click(((BbpsHomeFragment) top(host)).submitButton);
        waitForBank();
        KDCCBBPSActivity tracked = launch(nextStarted(host));
        assertTrue(top(tracked) instanceof TrackComplaintFragment);
        assertTrue(texts(top(tracked).getView()).contains("Complaint Status: ASSIGNED"));
    }

    /**
     * DeltaBBPSActivity is launched directly while the bank server holds no payments. Recent
     * Payments then leaves the categories fragment on top and only shows a snackbar.
     */
    @Test
    public void recentPaymentsWithNoneSaySoOnTheCategories() throws Exception {
        loggedIn();
        DeltaBBPSActivity host = Robolectric.buildActivity(DeltaBBPSActivity.class).setup().get();
        waitForBank();
        Fragment categories = top(host);
        click(categories.getView().findViewById(R.id.btnRecent));
        waitForBank();
        assertSame(categories, top(host));
        assertEquals("No recent bill payments", snackbar(host));
    }

    /**
     * 1234567 (7 characters) draws the length message. 12345678A has a valid length of 9 but
     * contains a letter, so it draws the pattern message. A mobile number starting with 5 fails
     * its pattern, while clearing that optional field lets the fetch go through.
     */
    @Test
    public void parametersMustMeetTheirLengthAndPatternUnlessOptionalAndEmpty() throws Exception {
        loggedIn();
        DeltaBBPSActivity host = Robolectric.buildActivity(DeltaBBPSActivity.class).setup().get();
        waitForBank();
        tap(host, "Electricity");
        tap(host, "Chamundeshwari");
        BbpsHomeFragment home = (BbpsHomeFragment) top(host);
        EditText account = home.parameterFields.get(0), mobile = home.parameterFields.get(1);
        account.setText("1234567");
        click(home.submitButton);
        assertEquals("Account ID must be 8 to 12 characters", account.getError().toString());
        account.setText("12345678A");
        click(home.submitButton);
        assertEquals("Enter a valid Account ID", account.getError().toString());
        account.setText("10203040");
        mobile.setText("5123456789");
        click(home.submitButton);
        assertEquals("Enter a valid Mobile Number", mobile.getError().toString());
        mobile.setText("");
        click(home.submitButton);
        waitForBank();
        // The fetched bill starts the next activity with a flowIdentifier extra naming the
        // instant-pay bill-details step.
        assertTrue(nextStarted(host).getStringExtra("flowIdentifier").contains("Instant pay bill details"));
    }

    /**
     * The catname extra is set on the start intent, and the test then taps the biller row without
     * tapping a category first.
     */
    @Test
    public void aPaymentIsRefusedForAWrongTpinOrAnAmountAboveTheBalance() throws Exception {
        loggedIn();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OmniBBPSActivity.class).putExtra("catname", "Mobile Prepaid");
        OmniBBPSActivity host = Robolectric.buildActivity(OmniBBPSActivity.class, start).setup().get();
        waitForBank();
        tap(host, "Jio Prepaid");
        BbpsHomeFragment home = (BbpsHomeFragment) top(host);
        home.parameterFields.get(0).setText(MOBILE);
        // 60000 is above the 52340.50 savings balance, so the second attempt must still be refused
        // even though its TPIN is correct.
        home.amountField.setText("60000");
        click(home.quickPayButton);
        waitForBank();
        Intent payment = nextStarted(host);

        // The same intent is launched twice, so each attempt starts on a fresh payment screen.
        // After both refusals the payment fragment stays on top and the balance is unchanged.
        KDCCBBPSActivity first = launch(payment);
        pay(first, "9999");
        assertEquals("Invalid TPIN", snackbar(first));
        KDCCBBPSActivity second = launch(payment);
        pay(second, TPIN);
        assertEquals("Insufficient balance", snackbar(second));
        assertTrue(top(second) instanceof BillPaymentFragment);
        assertEquals(52340.50, balance(), 0.001);
    }

    /** The bill-pay host that the dashboard's tile opens for the bill-pay type. */
    static AppCompatActivity fromDashboard(String bbpsType, int tile) {
        // bbpsType is set before the dashboard is built and its tile clicked. The host that
        // nextStarted returns is launched and then given time for its first requests.
        AppConfig.getInstance().bbpsType = bbpsType;
        DashBoardNavigationActivity dashboard = Robolectric.buildActivity(DashBoardNavigationActivity.class).setup().get();
        waitForBank();
        click(dashboard.findViewById(tile));
        AppCompatActivity host = launch(nextStarted(dashboard));
        waitForBank();
        return host;
    }

    /** Fetches Ravi's electricity bill from the host's categories and pays it from his savings account. */
    static KDCCBBPSActivity payElectricityBill(AppCompatActivity host) {
        tap(host, "Electricity");
        tap(host, "Chamundeshwari");
        BbpsHomeFragment home = (BbpsHomeFragment) top(host);
        // 10203040 is 8 characters, inside the biller's 8 to 12 range. The fetched bill must show
        // 1240.00 before it is paid with the correct TPIN.
        home.parameterFields.get(0).setText("10203040");
        click(home.submitButton);
        waitForBank();
        KDCCBBPSActivity payment = launch(nextStarted(host));
        assertTrue(texts(top(payment).getView()).contains("Bill Amount: 1240.00"));
        pay(payment, TPIN);
        return payment;
    }

    /** Back from the biller to the categories, then Recent Payments. */
    static void recentPayments(AppCompatActivity host) {
        host.onBackPressed();
        host.onBackPressed();
        click(top(host).getView().findViewById(R.id.btnRecent));
        waitForBank();
    }

    /**
     * Expects a BillPaymentFragment on top. It enters the TPIN, presses btnPay and waits, so any
     * success fragment or snackbar is in place on return.
     */
    static void pay(KDCCBBPSActivity payment, String tpin) {
        ((BillPaymentFragment) top(payment)).tpinField.setText(tpin);
        click(payment.findViewById(R.id.btnPay));
        waitForBank();
    }

    /**
     * Returns the fragment currently in R.id.bbps_container, or null when that container holds
     * none.
     */
    static Fragment top(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.bbps_container);
    }

    /** Taps the row of the host's current step that shows the text, and waits for the bank. */
    static void tap(AppCompatActivity host, String text) {
        // Only direct children of itemsLayout that are TextViews are matched, by substring, so the
        // first row containing the text wins. A missing row fails the test rather than letting it
        // continue.
        ViewGroup items = ((BbpsHomeFragment) top(host)).itemsLayout;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && ((TextView) items.getChildAt(i)).getText().toString().contains(text)) {
                click(items.getChildAt(i));
                waitForBank();
                return;
            }
        }
        fail("No row " + text);
    }

    /**
     * Flattens a view tree into text. Each TextView adds its text plus a newline; that includes
     * buttons and edit fields, which extend TextView. Groups are walked depth first in child
     * order, and any other view adds nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Looks up the design library's snackbar text in the decor view and returns null when no
     * snackbar is shown.
     */
    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Reads the balance of savings account 100100000001 straight from the bank server's record, so
     * payments are checked where the money moves and not on screen.
     */
    double balance() throws Exception {
        return bank.bank().account("100100000001").getDouble("balance");
    }
}
