/*
 * Covers the screens hosted by LoginActivity: MPIN login, the forgot-PIN reset, contact details,
 * branch lookup, feedback and FAQs. Each test seeds or reads the bank's JSON data through
 * bank.bank() and opens LoginActivity with a "flowIdentifier" extra that picks the fragment shown
 * in loginContainer. It drives the views and waits for bank calls, then checks started intents,
 * snackbars and stored records. The static helpers open, logIn, type, shownFragment and
 * assertShown are also called from RegistrationTest.
 */
package com.misanor.kdcc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.main.modules.login.fragment.ForgotPasswordFragment;
import app.main.modules.registration.fragment.TpinFlow;
import d.app.core.help.faq.FaqFragment;
import d.app.core.menu.fragment.FeedbackFragment;
import d.app.core.menu.fragment.LocateUsFragment;
import d.app.core.util.PrefManager;
import d.app.main.contact.spans.AddressSpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /** A registered user whose PINs on the stand-in are these ("" = not set). */
    public JSONObject withPins(String mpin, String tpin) throws Exception {
        registeredUser();
        // Returns the bank's own customer record. Later writes to it, such as clearing "mpin",
        // change how the bank answers the next login.
        return bank.bank().customerByMobile(MOBILE).put("registered", "Y").put("mpin", mpin).put("tpin", tpin);
    }

    /** LoginActivity as the drawer or the login screen starts it for the flow (null = login). */
    public static LoginActivity open(String flow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (flow != null) {
            intent.putExtra("flowIdentifier", flow);
        }
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Waits so that any bank calls the screen makes on start have finished before the test
        // acts.
        waitForBank();
        return activity;
    }

    /**
     * Opens the plain login screen, types the MPIN and taps login, then waits for the bank's
     * answer. An empty string tests the empty-field check.
     */
    public static LoginActivity logIn(String mpin) {
        LoginActivity activity = open(null);
        type(activity, R.id.etMpin, mpin);
        click(activity.findViewById(R.id.btnLogin));
        waitForBank();
        return activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static Fragment shownFragment(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.loginContainer);
    }

    /**
     * Polls until some snackbar_text view in the window shows exactly this message. findViewById
     * returns the first match, so an older snackbar still showing would hide a newer one.
     */
    public static void assertShown(Activity activity, String message) {
        waitFor(() -> {
            TextView snackbar = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
            return snackbar != null && message.equals(snackbar.getText().toString());
        });
    }

    @Test
    public void loginReachesTheDashboard() throws Exception {
        JSONObject customer = withPins(MPIN, TPIN);
        // Registration fills VFKS with the customer's name. Removing it means the header check
        // below cannot pass on a value left over from setup.
        PrefManager.getInstance().editor.remove("VFKS").commit();
        LoginActivity login = logIn(MPIN);
        Intent next = nextStarted(login);
        assertEquals(DashBoardNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The session id saved in Constants must map back to this same customer object, not just
        // an equal copy.
        assertSame(customer, bank.bank().customerBySession(Constants.sessionId));
        assertTrue(PrefManager.getInstance().preferences.getBoolean("KLMO", false));
        assertEquals("A", PrefManager.getInstance().getMpinConfig());
        DashBoardNavigationActivity dashboard = launch(next);
        assertEquals("Ravi Kumar", dashboard.headerNameText.getText().toString());
    }

    @Test
    public void loginReachesTheTripuraDashboardWhenTheBankSetsIt() throws Exception {
        withPins(MPIN, TPIN);
        // The bank's "tripuraDashboard" feature flag sends a successful login to the Tripura
        // dashboard instead of the standard one.
        bank.bank().data.getJSONObject("features").put("tripuraDashboard", "Y");
        // Here the login screen is reached from the splash screen rather than opened directly.
        LoginActivity login = launch(nextStarted(RegistrationTest.splash()));
        type(login, R.id.etMpin, MPIN);
        click(login.findViewById(R.id.btnLogin));
        TripuraDashBoardNavigationActivity tripura = launch(nextStarted(login));
        assertEquals("Ravi Kumar", tripura.navNameText.getText().toString());
    }

    @Test
    public void loginRefusesAWrongOrEmptyMpinAndSendsAUserWithoutPinsToSetThem() throws Exception {
        JSONObject customer = withPins(MPIN, "");
        // An empty MPIN puts an error on the field and starts nothing.
        LoginActivity login = logIn("");
        assertEquals(login.getString(R.string.msg_enter_valid_mpin), ((TextView) login.findViewById(R.id.etMpin)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A wrong MPIN shows the bank's refusal and leaves no session id behind.
        assertShown(logIn("9999"), "Invalid MPIN, please try again");
        assertNull(Constants.sessionId);

        // A correct MPIN with no TPIN set sends the user to registration in TpinFlow instead of
        // the dashboard. set_tpin is "Y" when only the TPIN is blank.
        Intent next = nextStarted(logIn(MPIN));
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TpinFlow.className, next.getStringExtra("parent_activity"));
        assertEquals("Y", next.getStringExtra("set_tpin"));

        // With the MPIN also cleared on the live record, "1111" gets through and set_tpin becomes
        // "N". RegistrationTest shows that "N" leads through setting both PINs.
        customer.put("mpin", "");
        assertEquals("N", nextStarted(logIn("1111")).getStringExtra("set_tpin"));
    }

    @Test
    public void forgotPinLetsTheNewMpinLogIn() throws Exception {
        withPins(MPIN, TPIN);
        // The forgot-PIN flow takes an account number, then the OTP sent to MOBILE and the new
        // MPIN typed twice.
        LoginActivity forgot = open(ForgotPasswordFragment.flowIdentifier);
        type(forgot, R.id.etAccount, "100100000001");
        click(forgot.findViewById(R.id.btnContinue));
        waitForBank();
        type(forgot, R.id.etOtp, bank.bank().lastOtp(MOBILE));
        type(forgot, R.id.etNewMpin, "5678");
        type(forgot, R.id.etConfirmMpin, "5678");
        click(forgot.findViewById(R.id.btnReset));
        waitForBank();
        // Confirming the success dialog finishes the activity. The old MPIN is refused afterwards
        // and only 5678 logs in.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(forgot.isFinishing());

        assertShown(logIn(MPIN), "Invalid MPIN, please try again");
        Intent next = nextStarted(logIn("5678"));
        assertEquals(DashBoardNavigationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void contactUsShowsTheBanksDetails() {
        // Every contact field is filled from the bank's data once the fragment is shown.
        LoginActivity activity = open(ContactUsFragment.className);
        ContactUsFragment contact = (ContactUsFragment) shownFragment(activity);
        assertEquals("1800-425-1234", contact.tollFreeText.getText().toString());
        assertEquals("08272-220100", contact.nonTollFreeText.getText().toString());
        assertEquals("care@kdcbank.example", contact.emailText.getText().toString());
        assertEquals("grievance@kdcbank.example", contact.email1Text.getText().toString());
        assertEquals("www.kdcbank.example", contact.webLinkText.getText().toString());
        assertEquals("https://facebook.example/kdcbank", contact.facebookUrl);
        assertEquals("https://instagram.example/kdcbank", contact.instagramUrl);

        String address = "Head Office, 1 Bank Street, Madikeri, Karnataka";
        Spanned text = (Spanned) contact.addressText.getText();
        assertEquals(address, text.toString());
        // Clicking the address span starts a geo: intent with the branch coordinates and the
        // address URI-encoded as the query.
        text.getSpans(0, text.length(), AddressSpan.class)[0].onClick(contact.addressText);
        Uri map = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("geo:12.4244,75.7382?q=" + Uri.encode(address), map.toString());

        // With checkActivities(true) Robolectric throws ActivityNotFoundException for intents
        // nothing can handle. That makes the email tap take its "No email app found" path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(contact.emailText);
        assertEquals("No email app found", DashboardTest.snackbar(activity));
    }

    @Test
    public void locateUsFindsTheBranchesOfTheChosenArea() {
        LocateUsFragment locate = (LocateUsFragment) shownFragment(open(LocateUsFragment.className));
        // The spinners fill after bank calls, so the test polls until the area spinner shows the
        // first state's first area.
        waitFor(() -> "College Road".equals(LocateUsFragment.choice(locate.areaSpinner)));
        assertEquals(2, locate.stateSpinner.getCount());
        assertEquals(2, locate.citySpinner.getCount());

        // Choosing the second state refills the city and area spinners, which is why the test
        // polls again before reading them.
        locate.stateSpinner.setSelection(1);
        waitFor(() -> "Fort Road".equals(LocateUsFragment.choice(locate.areaSpinner)));
        assertEquals("Kannur", LocateUsFragment.choice(locate.citySpinner));
        click(locate.rootView.findViewById(R.id.btnLocate));
        waitForBank();
        assertEquals("Kannur\n21 Fort Road, Kannur 670001\nIFSC: KDCB0000004\nPhone: 0497-2704404",
                locate.branchesText.getText().toString());
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
        registeredUser();
        LoginActivity activity = open(FeedbackFragment.className);
        click(activity.findViewById(R.id.btnSubmit));
        waitForBank();
        assertShown(activity, "Please write your feedback before submitting");
        // Advances the main looper four seconds so the first snackbar can be dismissed before
        // assertShown looks for the thank-you message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        type(activity, R.id.etFeedback, "Quick and easy to use");
        click(activity.findViewById(R.id.btnSubmit));
        waitForBank();
        // The feedback array starts empty, so the submitted entry is at index 0, stored with the
        // sender's mobile and a reference that the snackbar repeats.
        JSONObject stored = bank.bank().data.getJSONArray("feedback").getJSONObject(0);
        assertEquals("Quick and easy to use", stored.getString("feedback"));
        assertEquals(MOBILE, stored.getString("mobileNo"));
        assertShown(activity, "Thank you for your feedback. Reference " + stored.getString("reference"));
    }

    @Test
    public void faqShowsTheQuestionsWithTheirAnswers() throws Exception {
        LinearLayout faqs = open(FaqFragment.className).findViewById(R.id.llFaqs);
        JSONArray seed = bank.bank().data.getJSONArray("faqs");
        // Each FAQ adds two views, question then answer. Entry 2 is therefore at children 4 and 5,
        // and the child count is twice the entry count.
        assertEquals(seed.length() * 2, faqs.getChildCount());
        assertEquals(seed.getJSONObject(2).getString("question"), ((TextView) faqs.getChildAt(4)).getText().toString());
        assertEquals(seed.getJSONObject(2).getString("answer"), ((TextView) faqs.getChildAt(5)).getText().toString());
    }
}
