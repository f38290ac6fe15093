/*
 * Robolectric tests that drive the bank's service screens and check both what the screen shows and
 * what the bank then records: cheque books, nominees, complaints and requests, debit card
 * blocking, ATM PIN generation and unblocking, hotlisting, card reissue and cheque stop. Each test
 * logs in, opens the service menu through services(), picks a row with pick(), fills fields with
 * type(), and reads the outcome with submit(). Many tests open the menu a second time to confirm
 * that a change made in the first pass is read back. The static helpers are public so other test
 * classes can reuse them.
 */
package com.misanor.kdcc;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.zaltelin.payjan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import d.app.core.network.manager.AppConfig;
import d.app.main.services.fragments.NomineeRequestFragment;
import d.app.main.services.fragments.RaiseRequestFragment;
import d.app.main.services.fragments.RaiseTrackFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTestCase {

    /** The service menu as the dashboard opens it, with the services the bank switches on at start-up. */
    public static NavigationDetailsActivity services() {
        AppConfig config = AppConfig.getInstance();
        // The chained assignment sets all three flags to true before the activity is built, so the
        // cheque book, hotlist and ATM rows are in the menu when setup() creates it.
        config.chequeBookEnabled = config.hotlistDebitCardEnabled = config.atmEnabled = true;
        // setup() takes the activity through create, start and resume, so its list is already
        // filled when the method returns.
        return Robolectric.buildActivity(NavigationDetailsActivity.class).setup().get();
    }

    public static Fragment shown(AppCompatActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Clicks the first list row whose text starts with the given prefix, so a prefix shared by two
     * rows always picks the earlier one.
     */
    public static void pick(Activity activity, String startOfRow) {
        ListView list = activity.findViewById(R.id.lvItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(startOfRow)) {
                // The row position is passed as both the position and the id. No row view is
                // passed.
                list.performItemClick(null, i, i);
                // Waits after the click so that the screen opened by the row has finished loading
                // before the caller types into it.
                waitForBank();
                return;
            }
        }
        // If no row matches, the test fails with the missing prefix in its message instead of
        // going on with the wrong screen open.
        throw new AssertionError("No row " + startOfRow);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Joins the text of every list row, each followed by a newline, so an empty list gives "" and
     * assertions can use contains or startsWith across rows.
     */
    public static String rows(Activity activity) {
        ListView list = activity.findViewById(R.id.lvItems);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(list.getAdapter().getItem(i)).append('\n');
        }
        return rows.toString();
    }

    /** Taps Submit; returns the reference on the result card, or the message shown, or "". */
    public static String submit(AppCompatActivity activity, int containerId) {
        // The outcome is read only after waitForBank(), because the success card or error message
        // appears only once the bank has replied.
        click(activity.findViewById(R.id.btnSubmit));
        waitForBank();
        // A BbpsFragment in the container means the request went through, and the reference is
        // read from its tvReference field.
        if (shown(activity, containerId) instanceof BbpsFragment) {
            return ((TextView) activity.findViewById(R.id.tvReference)).getText().toString();
        }
        // Otherwise the message is taken from the design library's snackbar text view, looked up
        // from the window's decor view.
        TextView snackbar = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        if (snackbar == null) {
            return "";
        }
        // Clearing the id keeps findViewById from finding this same stale snackbar on a later
        // submit(). A later call then sees only a newer snackbar, or returns "" if there is none.
        snackbar.setId(View.NO_ID);
        return snackbar.getText().toString();
    }

    @Test
    public void chequeBookRequestedFromTheDashboardIsTracked() throws Exception {
        loggedIn();
        services();
        DashBoardNavigationActivity dashboard = Robolectric.buildActivity(DashBoardNavigationActivity.class).setup().get();
        waitForBank();
        // The limit is set on the user model before the menu opens, so the cheque book form checks
        // against 3.
        UserModel.getInstance().maxChequeBooks = "3";
        click(dashboard.findViewById(R.id.layoutServices));
        NavigationDetailsActivity activity = launch(nextStarted(dashboard));
        pick(activity, "Cheque Book");
        type(activity, R.id.etBooks, "4");
        type(activity, R.id.etAddress, "7 Hill View, Madikeri");
        // Four books is above the limit of 3, so the first submit must return the refusal message
        // and not a reference.
        assertEquals("You can request at most 3 cheque books", submit(activity, R.id.navigation_details_container));
        type(activity, R.id.etBooks, "2");
        // Only the bare reference is kept, so that it can be matched against the tracked rows
        // later.
        String reference = submit(activity, R.id.navigation_details_container).replace("Reference No: ", "");
        activity.onBackPressed();
        // The back press on the result page is refused with a toast, and the activity stays where
        // it is.
        assertEquals("You can't go back from this page", ShadowToast.getTextOfLatestToast());

        // A fresh service menu is opened to check that the request survives outside the screen
        // that made it.
        activity = services();
        pick(activity, activity.getString(R.string.lbl_complaints));
        click(activity.findViewById(R.id.btnTrack));
        waitForBank();
        // Passing rows() as the assertion message prints the whole list when the match fails.
        assertTrue(rows(activity), rows(activity).contains(reference + " · ") && rows(activity).contains("Cheque Book: 2 cheque book(s)"));
    }

    @Test
    public void nomineeUpdatedIsReadBackAndAMinorNeedsAGuardian() throws Exception {
        loggedIn();
        NavigationDetailsActivity activity = services();
        pick(activity, "Nominee");
        assertTrue(((TextView) activity.findViewById(R.id.tvCurrent)).getText().toString().contains("Meera Kumar"));
        type(activity, R.id.etName, "Asha Kumar");
        Calendar born = Calendar.getInstance();
        // A birth date exactly ten years back makes the nominee a minor, so the first submit must
        // ask for a guardian.
        born.add(Calendar.YEAR, -10);
        // Locale.ROOT keeps the dd-MM-yyyy date in plain digits whatever the device locale is, for
        // example 05-03-2016 for a date ten years back.
        type(activity, R.id.etDob, new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(born.getTime()));
        type(activity, R.id.etAddress, "7 Hill View, Madikeri");
        type(activity, R.id.etTpin, TPIN);
        assertEquals("A minor nominee needs a guardian", submit(activity, R.id.navigation_details_container));
        type(activity, R.id.etGuardian, "Ravi Kumar");
        assertTrue(submit(activity, R.id.navigation_details_container).startsWith("Reference No: "));

        activity = services();
        pick(activity, "Nominee");
        // The second visit must open the nominee form again, and it must show the new nominee as
        // current.
        assertTrue(shown(activity, R.id.navigation_details_container) instanceof NomineeRequestFragment);
        assertTrue(((TextView) activity.findViewById(R.id.tvCurrent)).getText().toString().contains("Asha Kumar"));
    }

    @Test
    public void complaintRaisedIsTrackedAndFoundBySearch() throws Exception {
        loggedIn();
        NavigationDetailsActivity activity = services();
        pick(activity, activity.getString(R.string.lbl_complaints));
        click(activity.findViewById(R.id.rbComplaint));
        assertTrue(shown(activity, R.id.navigation_details_container) instanceof RaiseTrackFragment);
        // Picking the complaint radio button is expected to set the activity's currentTag to
        // "Complaint".
        assertEquals("Complaint", activity.currentTag);
        click(activity.findViewById(R.id.btnRaise));
        waitForBank();
        assertTrue(shown(activity, R.id.navigation_details_container) instanceof RaiseRequestFragment);
        type(activity, R.id.etDescription, "No cash at the Main Road ATM");
        String reference = submit(activity, R.id.navigation_details_container).replace("Reference No: ", "");

        activity = services();
        pick(activity, activity.getString(R.string.lbl_complaints));
        click(activity.findViewById(R.id.rbComplaint));
        click(activity.findViewById(R.id.btnTrack));
        waitForBank();
        // The new complaint is expected as the first tracked row, so startsWith is used and not
        // contains.
        assertTrue(rows(activity), rows(activity).startsWith(reference) && rows(activity).contains("Main Road ATM"));
        type(activity, R.id.etSearch, "cheque");
        // Searching "cheque" matches nothing in the complaint list, so rows() returns "" and the
        // empty-state view must be visible.
        assertEquals("", rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void requestRaisedShowsRequestLabels() throws Exception {
        loggedIn();
        NavigationDetailsActivity activity = services();
        pick(activity, activity.getString(R.string.lbl_complaints));
        // The complaint radio button is not clicked here, so the form is in request mode and the
        // card must use request labels.
        click(activity.findViewById(R.id.btnRaise));
        waitForBank();
        type(activity, R.id.etDescription, "For the year 2025");
        submit(activity, R.id.navigation_details_container);
        String card = BbpsTest.texts(shown(activity, R.id.navigation_details_container).getView());
        assertTrue(card, card.contains("Request Type: Account") && card.contains("Request Reason: Statement copy") && card.contains("Request Description: For the year 2025"));
    }

    @Test
    public void cardBlockedFromTheTripuraDashboardShowsBlocked() throws Exception {
        loggedIn();
        TripuraDashBoardNavigationActivity dashboard = Robolectric.buildActivity(TripuraDashBoardNavigationActivity.class).setup().get();
        waitForBank();
        click(dashboard.findViewById(R.id.tvdebitcard));
        // Tapping the debit card tile starts DebitCardControlActivity, and the test launches that
        // started intent.
        DebitCardControlActivity activity = launch(nextStarted(dashboard));
        waitForBank();
        assertTrue(rows(activity), rows(activity).contains("RuPay Classic · Active"));
        pick(activity, "4000 XXXX XXXX 1234");
        // Choosing the card row opens a dialog, and its first item is clicked to block the card.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForBank();
        assertTrue(shown(activity, R.id.debitcard_control_container) instanceof BbpsFragment);

        // A new activity instance reloads the card list from the bank, so "Blocked" proves that
        // the bank stored the change.
        activity = Robolectric.buildActivity(DebitCardControlActivity.class).setup().get();
        waitForBank();
        assertTrue(rows(activity), rows(activity).contains("RuPay Classic · Blocked"));
    }

    @Test
    public void atmPinGeneratedAfterOtpAndTpin() throws Exception {
        loggedIn();
        NavigationDetailsActivity activity = services();
        pick(activity, activity.getString(R.string.title_generate_pin));
        type(activity, R.id.etCardNumber, "4000123456781234");
        type(activity, R.id.etExpiry, "11/28");
        // An expiry of 11/28 differs from the card's 12/28 and must be refused before any OTP is
        // sent.
        assertEquals("The expiry date does not match the card", submit(activity, R.id.navigation_details_container));
        type(activity, R.id.etExpiry, "12/28");
        assertEquals("An OTP has been sent to your registered mobile number", submit(activity, R.id.navigation_details_container));
        String otp = bank.bank().lastOtp(MOBILE);
        // The wrong OTP is chosen so that it can never equal the real one: "111111" when the real
        // OTP is "000000", else "000000".
        type(activity, R.id.etOtp, otp.equals("000000") ? "111111" : "000000");
        assertEquals("Incorrect OTP", submit(activity, R.id.navigation_details_container));
        type(activity, R.id.etOtp, otp);
        // The correct OTP moves the form on to the TPIN and new PIN fields, and the result is not
        // checked here.
        submit(activity, R.id.navigation_details_container);
        type(activity, R.id.etTpin, "1111");
        type(activity, R.id.etNewPin, "5678");
        type(activity, R.id.etConfirmPin, "5678");
        // TPIN "1111" is expected to be wrong, so the PIN change is refused even though the new
        // PIN and its confirmation match.
        assertEquals("Incorrect TPIN", submit(activity, R.id.navigation_details_container));
        type(activity, R.id.etTpin, TPIN);
        assertTrue(submit(activity, R.id.navigation_details_container).startsWith("Reference No: "));
        // The stored PIN is read back from the bank's first debit card of the customer, to prove
        // the change reached the bank and not only the screen.
        JSONObject card = bank.bank().customerByMobile(MOBILE).getJSONArray("debitCards").getJSONObject(0);
        assertEquals("5678", card.getString("atmPin"));
    }

    @Test
    public void cardHotlistedFromTheServices() throws Exception {
        loggedIn();
        NavigationDetailsActivity activity = services();
        pick(activity, activity.getString(R.string.title_hotlist));
        // Hotlisting loads the card before the form can be submitted, hence the extra wait after
        // picking the row.
        waitForBank();
        assertTrue(submit(activity, R.id.navigation_details_container).startsWith("Reference No: "));
        assertEquals("Card 4000 XXXX XXXX 1234 is hotlisted", text(activity, R.id.tvMessage));
    }

    @Test
    public void newCardRefusedForAnAccountWithOneAndTheCardReissued() throws Exception {
        loggedIn();
        NavigationDetailsActivity activity = services();
        pick(activity, activity.getString(R.string.title_reissue));
        waitForBank();
        click(activity.findViewById(R.id.rbNewCard));
        // The account already has a card, so asking for a new card is refused with the existing
        // card number masked.
        assertEquals("Account 100100000001 already has debit card 4000 XXXX XXXX 1234", submit(activity, R.id.navigation_details_container));
        click(activity.findViewById(R.id.rbReissue));
        assertTrue(submit(activity, R.id.navigation_details_container).startsWith("Reference No: "));
        assertEquals("A new card will be sent to your registered address", text(activity, R.id.tvMessage));
    }

    @Test
    public void atmPinUnblockedOnceThenRefusedAsNotBlocked() throws Exception {
        loggedIn();
        // The same flow runs twice. The first pass unblocks the PIN, and the second is refused
        // because the PIN is no longer blocked.
        for (String expected : new String[]{"ATM PIN unblocked for card 4000 XXXX XXXX 1234", "The ATM PIN of card 4000 XXXX XXXX 1234 is not blocked"}) {
            NavigationDetailsActivity activity = services();
            pick(activity, activity.getString(R.string.title_unblock_pin));
            type(activity, R.id.etCardNumber, "4000123456781234");
            type(activity, R.id.etExpiry, "12/28");
            submit(activity, R.id.navigation_details_container);
            // The OTP is read from the bank after the first submit, which is the one that sends
            // it.
            type(activity, R.id.etOtp, bank.bank().lastOtp(MOBILE));
            submit(activity, R.id.navigation_details_container);
            type(activity, R.id.etTpin, TPIN);
            String shown = submit(activity, R.id.navigation_details_container);
            // On success the message is read from tvMessage. On refusal the snackbar text returned
            // by submit() is compared directly.
            assertEquals(expected, shown.startsWith("Reference No: ") ? text(activity, R.id.tvMessage) : shown);
        }
    }

    @Test
    public void chequeStoppedThenItsStatusIsStopped() throws Exception {
        loggedIn();
        NavigationDetailsActivity activity = services();
        pick(activity, activity.getString(R.string.title_cheque_book));
        click(activity.findViewById(R.id.rbStop));
        // The same cheque number is used in both passes, so the status check sees the stop made in
        // the first pass.
        type(activity, R.id.etChequeNumber, "100105");
        type(activity, R.id.etReason, "Lost");
        assertTrue(submit(activity, R.id.navigation_details_container).startsWith("Reference No: "));
        assertEquals("Cheque 100105 is stopped", text(activity, R.id.tvMessage));

        activity = services();
        pick(activity, activity.getString(R.string.title_cheque_book));
        click(activity.findViewById(R.id.rbStatus));
        type(activity, R.id.etChequeNumber, "100105");
        assertTrue(submit(activity, R.id.navigation_details_container).startsWith("Reference No: "));
        // The status is the third child (index 2) of the llFields layout on the result card.
        assertEquals("Status: Stopped", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.llFields)).getChildAt(2)).getText().toString());
    }
}
