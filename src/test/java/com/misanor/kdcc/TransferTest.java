package com.misanor.kdcc;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.misanor.kdcc.fundTransfer.StatementDetailsActivity;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.zaltelin.payjan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import app.core.features.transfer.fragments.AddPayeeFragment;
import app.core.features.transfer.fragments.FundTransferFragment;
import app.core.features.transfer.fragments.StatementDetailsFragment;
import d.app.core.network.manager.AppConfig;
import stub.bank.Bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransferTest extends AppTestCase {

    /**
     * The debit account in these transfers; the refusal test shows a refused transfer leaves it at
     * 52340.50, the base the other balance checks subtract from.
     */
    static final String SAVINGS = "100100000001";

    /**
     * setup() runs the activity through create, start and resume, so the returned activity already
     * shows its first fragment; the tests pass "SelfTransfer" or "OtherBankTransfer" as
     * transferType.
     */
    static FundTransferActivity open(String transferType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundTransferActivity.class)
                .putExtra("flowIdentifier", "TripuraDashBoardNavigationActivity").putExtra("transferType", transferType);
        return Robolectric.buildActivity(FundTransferActivity.class, intent).setup().get();
    }

    /**
     * Holds the form, the add-payee screen or, after a successful transfer, a BbpsFragment, so the
     * tests cast it to whichever they expect.
     */
    static Fragment shown(FundTransferActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fundsContainer);
    }

    /**
     * Fills the amount and TPIN before the click because the button submits what the fields hold;
     * the OTP test calls it twice, the second time after entering the OTP.
     */
    static void send(FundTransferFragment form, String amount, String tpin) {
        form.amountText.setText(amount);
        form.tpinText.setText(tpin);
        click(form.rootView.findViewById(R.id.btnTransfer));
        waitForBank();
    }

    /** The newest snackbar's text under the view. */
    static String message(View view) {
        // Depth-first over the whole tree: a match found later in child order replaces an earlier
        // one, so with two snackbars stacked the last one's text wins; gives null when no snackbar
        // text view exists.
        String text = view.getId() == android.support.design.R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = message(((ViewGroup) view).getChildAt(i));
            text = child != null ? child : text;
        }
        return text;
    }

    /**
     * Polls the decor view until the newest snackbar text equals the expected string.
     */
    static void waitForMessage(FundTransferActivity activity, String expected) {
        waitFor(() -> expected.equals(message(activity.getWindow().getDecorView())));
    }

    String balance(String accNum) {
        return bank.bank().account(accNum).optString("availableBalance");
    }

    @Test
    public void transferBetweenOwnAccountsChangesBothBalancesAndGoesHome() throws Exception {
        loggedIn();
        FundTransferActivity activity = open("SelfTransfer");
        send((FundTransferFragment) shown(activity), "1000", TPIN);
        BbpsFragment result = (BbpsFragment) shown(activity);
        assertEquals("₹ 1,000.00", result.successModel.amount);
        // Twelve characters is the length Bank.newReference produces: six date digits plus a
        // six-digit running count.
        assertEquals(12, result.successModel.referenceNumber.length());
        // 52340.50 less the 1000 transfer.
        assertEquals("51340.50", balance(SAVINGS));
        assertEquals("126000.00", balance("100200000002"));
        click(result.getView().findViewById(R.id.btnHome));
        // shadowOf reports the intent the Home button started without launching it, so the test
        // checks only the target class.
        assertEquals(DashBoardNavigationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedTransferScreenKeepsOneForm() throws Exception {
        loggedIn();
        // Unlike open, no flowIdentifier extra is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundTransferActivity.class).putExtra("transferType", "SelfTransfer");
        ActivityController<FundTransferActivity> controller = Robolectric.buildActivity(FundTransferActivity.class, intent).setup();
        // recreate() destroys and rebuilds the activity; a back stack count of 1 shows the form
        // fragment was not added a second time when state was restored.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aPayeeKeepsEveryFieldWhenTheUserModelIsParcelled() throws Exception {
        // Extra fields are filled so every Beneficiary field carries a non-default value; the JSON
        // is the customer record loggedIn returned, so these puts change it too.
        JSONObject payee = loggedIn().getJSONArray("beneficiaries").getJSONObject(0).put("beneBankId", "KDCB").put("beneMmid", "9012011")
                .put("beneMobile", "9876500011").put("id", 7).put("validationTime", 1766000000000L).put("beneVpa", "anita@kdcb");
        Beneficiary sent = new Gson().fromJson(payee.toString(), Beneficiary.class);
        UserModel.getInstance().beneficiaries.add(sent);
        Parcel parcel = Parcel.obtain();
        UserModel.getInstance().writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        // Comparing the two Gson serialisations makes any field lost in the parcel round trip show
        // as a difference; index 0 is read back, so the added payee must be first in the list.
        assertEquals(new Gson().toJson(sent), new Gson().toJson(UserModel.CREATOR.createFromParcel(parcel).beneficiaries.get(0)));
    }

    @Test
    public void withinBankTransferFromTheMainDashboardPaysASeedPayee() throws Exception {
        loggedIn();
        DashBoardNavigationActivity dashboard = DashboardTest.dashboard();
        click(dashboard.findViewById(R.id.layoutFundTransfer));
        // Launches the intent the dashboard started when its fund transfer tile was clicked.
        FundTransferActivity activity = launch(nextStarted(dashboard));
        waitForBank();
        FundTransferFragment form = (FundTransferFragment) shown(activity);
        // Changing the transfer type triggers a bank call, hence the wait before the selected
        // payee is read.
        form.typeSpinner.setSelection(1);
        waitForBank();
        assertEquals("Anita Sharma", form.selectedPayee().beneName);
        send(form, "1000", TPIN);
        assertTrue(shown(activity) instanceof BbpsFragment);
        assertEquals("51340.50", balance(SAVINGS));
        // The payee's account gains the 1000, so it held 8750.00 before.
        assertEquals("9750.00", balance("100100000011"));
    }

    @Test
    public void payeeAddedAfterAnInvalidIfscAndPaidWithOtp() throws Exception {
        JSONObject customer = loggedIn();
        customer.getJSONArray("beneficiaries").remove(2);
        for (JSONObject payee : Bank.objects(customer.getJSONArray("beneficiaries"))) {
            UserModel.getInstance().beneficiaries.add(new Gson().fromJson(payee.toString(), Beneficiary.class));
        }
        // Set before the screen is opened; the test later clicks the NEFT option rbNeft.
        AppConfig.getInstance().neftEnabled = true;
        FundTransferActivity activity = open("OtherBankTransfer");
        FundTransferFragment form = (FundTransferFragment) shown(activity);
        click(form.rootView.findViewById(R.id.btnAddPayee));
        AddPayeeFragment addPayee = (AddPayeeFragment) shown(activity);
        addPayee.ifscText.setText("HDFC0000999");
        addPayee.accountText.setText("50100098765432");
        click(addPayee.rootView.findViewById(R.id.btnVerify));
        // The first IFSC must be refused before the second one is tried with the same account
        // number.
        waitForMessage(activity, "Invalid IFSC code");
        addPayee.ifscText.setText("HDFC0000567");
        click(addPayee.rootView.findViewById(R.id.btnVerify));
        waitForBank();
        assertEquals("Lakshmi Nair", addPayee.nameText.getText().toString());
        addPayee.tpinText.setText(TPIN);
        click(addPayee.rootView.findViewById(R.id.btnAddPayee));
        waitForBank();

        // After the payee is added the same form instance is shown again, with the new payee's
        // account selected.
        assertSame(form, shown(activity));
        assertEquals("50100098765432", form.selectedPayee().beneAccNo);
        click(form.rootView.findViewById(R.id.rbNeft));
        send(form, "500", TPIN);
        // The first NEFT submission leaves the balance at 52340.50: no debit happens until an OTP
        // is entered.
        assertEquals("52340.50", balance(SAVINGS));
        form.otpText.setText(bank.bank().lastOtp(MOBILE));
        send(form, "500", TPIN);
        assertTrue(shown(activity) instanceof BbpsFragment);
        // 52340.50 less 500, debited only on the second submission.
        assertEquals("51840.50", balance(SAVINGS));
    }

    @Test
    public void refusesAnEmptyAmountAWrongTpinAndAnAmountOverTheBalance() throws Exception {
        loggedIn();
        FundTransferActivity activity = open("SelfTransfer");
        FundTransferFragment form = (FundTransferFragment) shown(activity);
        send(form, "", TPIN);
        waitForMessage(activity, "Enter the amount");
        send(form, "100", "9999");
        waitForMessage(activity, "Invalid TPIN");
        // 60000 exceeds the available 52340.50, the case where Bank.post refuses with
        // "Insufficient balance"; "Invalid TPIN" above is Bank.checkTpin's message for a
        // non-matching TPIN.
        send(form, "60000", TPIN);
        waitForMessage(activity, "Insufficient balance");
        assertSame(form, shown(activity));
        // None of the three refusals moved money, and the form stays on screen.
        assertEquals("52340.50", balance(SAVINGS));
    }

    @Test
    public void statementForARangeListsTheTransferAndDownloads() throws Exception {
        loggedIn();
        AppConfig.getInstance().downloadStatementEnabled = true;
        // A 250 transfer made first gives today's statement a row to find.
        send((FundTransferFragment) shown(open("SelfTransfer")), "250", TPIN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatementDetailsActivity.class)
                .putExtra("STATEMENT_MODEL", UserModel.getInstance().accounts.get(0));
        StatementDetailsActivity activity = Robolectric.buildActivity(StatementDetailsActivity.class, intent).setup().get();
        StatementDetailsFragment statement = (StatementDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.statement_details_container);
        // Bank.today() gives the dd-MM-yyyy form; only the from date is set.
        statement.fromDateText.setText(Bank.today());
        click(statement.rootView.findViewById(R.id.btnViewStatement));
        waitForBank();
        // The newest posting is expected as the last row.
        String lastRow = ((TextView) statement.transactionsLayout.getChildAt(statement.transactionsLayout.getChildCount() - 1)).getText().toString();
        assertTrue(lastRow, lastRow.contains("To 100200000002") && lastRow.contains("250.00 DR"));
        click(statement.rootView.findViewById(R.id.btnDownloadStatement));
        waitForBank();
        // Read as ASCII text, enough to see the %PDF header and the narration written into the
        // file.
        String pdf = new String(Files.readAllBytes(new File(activity.getFilesDir(), "Statement_" + SAVINGS + ".pdf").toPath()), "US-ASCII");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("To 100200000002"));
    }

    @Test
    public void aRefusedStatementLeavesNoRows() throws Exception {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatementDetailsActivity.class)
                .putExtra("STATEMENT_MODEL", UserModel.getInstance().accounts.get(0));
        StatementDetailsActivity activity = Robolectric.buildActivity(StatementDetailsActivity.class, intent).setup().get();
        StatementDetailsFragment statement = (StatementDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.statement_details_container);
        statement.fromDateText.setText("01-01-2026");
        statement.toDateText.setText("31-01-2026");
        click(statement.rootView.findViewById(R.id.btnViewStatement));
        waitForBank();
        // The January 2026 range holds three transactions.
        assertEquals(3, statement.transactionsLayout.getChildCount());
        // A from date after the to date must be refused and must clear the rows already listed.
        statement.fromDateText.setText("01-02-2026");
        click(statement.rootView.findViewById(R.id.btnViewStatement));
        waitForBank();
        // Read once, with no polling, after waitForBank.
        assertEquals("The from date is after the to date", message(activity.getWindow().getDecorView()));
        assertEquals(0, statement.transactionsLayout.getChildCount());
    }

    @Test
    public void payeeMarkedFavouriteAndDeleted() throws Exception {
        JSONObject customer = loggedIn();
        FundTransferActivity activity = open("OtherBankTransfer");
        waitForBank();
        FundTransferFragment form = (FundTransferFragment) shown(activity);
        click(form.rootView.findViewById(R.id.btnFavourite));
        waitForMessage(activity, "Added to favourites");
        assertEquals("★ Suresh - 30012345678", form.payeeSpinner.getSelectedItem());
        // The favourite flag lands on the live record of the second seed payee, the one
        // preselected here.
        assertEquals("Y", customer.getJSONArray("beneficiaries").getJSONObject(1).getString("isFavourite"));
        click(form.rootView.findViewById(R.id.btnDeletePayee));
        waitForMessage(activity, "Payee Suresh deleted");
        assertEquals("Lakshmi - 50100098765432", form.payeeSpinner.getSelectedItem());
        // Deleting the payee removes it from the live record, leaving two of the three, and the
        // spinner moves to the next payee.
        assertEquals(2, customer.getJSONArray("beneficiaries").length());
    }
}
