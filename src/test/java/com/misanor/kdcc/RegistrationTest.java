/*
 * Walks the registration flows hosted by RegistrationActivity: new-user sign-up, PINs set after
 * login, code activation, route choices by "parent_activity", and refusals. The test keeps the
 * current activity in a field. Helpers type into and tap the fragment now in
 * registrationContainer, so they follow whichever step is showing. Each tap waits for bank calls
 * before the next step. Results are checked on the bank's customer record, in PrefManager, and
 * through the class of the next started activity.
 */
package com.misanor.kdcc;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.nli.RegistrationSuccessActivity;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.bank.core.dashboard.settings.MpinChangeFragment;
import app.main.modules.login.fragment.ActivationFragment;
import app.main.modules.registration.fragment.ConfirmPinFragment;
import app.main.modules.registration.fragment.DefaultRegistrationFragment;
import app.main.modules.registration.fragment.MobileVerificationFragment;
import app.main.modules.registration.fragment.SetMpinFragment;
import app.main.modules.registration.fragment.SetTpinFragment;
import app.main.modules.registration.fragment.SetupFragment;
import app.main.modules.registration.fragment.TpinContinueFragment;
import app.main.modules.registration.fragment.TpinFlow;
import d.app.core.util.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTestCase {

    /**
     * Holds the activity that top, type, tap and message act on. Each start or launch replaces it.
     */
    public RegistrationActivity activity;

    /**
     * Extras come as name and value pairs after the parent. An odd count makes extras[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    public void start(String parent, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("parent_activity", parent);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
    }

    public Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.registrationContainer);
    }

    public void type(int id, String text) {
        ((TextView) top().getView().findViewById(id)).setText(text);
    }

    /**
     * Every tap waits for the bank, so the next step's fragment is in place when top() is called
     * again.
     */
    public void tap(int id) {
        click(top().getView().findViewById(id));
        waitForBank();
    }

    /**
     * Each PIN screen is used twice in these flows: once to set the PIN and once to confirm it.
     */
    public void enterPin(String pin) {
        type(R.id.etPin, pin);
        tap(R.id.btnSubmit);
    }

    /**
     * Mobile and account go into the identification form and are submitted together. An unknown
     * pair leaves the form showing.
     */
    public void identify(String mobile, String account) {
        type(R.id.etMobileNumber, mobile);
        type(R.id.etAccountNumber, account);
        tap(R.id.btnSubmit);
    }

    /** The text of the latest snackbar shown. */
    public String message() {
        // Returns the last snackbar_text found in a depth-first walk of the window, so the most
        // recently added snackbar wins. If none is shown, latest[0] stays null and this throws a
        // NullPointerException.
        TextView[] latest = new TextView[1];
        find(activity.getWindow().getDecorView(), latest);
        return latest[0].getText().toString();
    }

    private static void find(View view, TextView[] latest) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            latest[0] = (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), latest);
        }
    }

    public String started(android.app.Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    public static SplashActivity splash() {
        // The splash screen is built with READ_PHONE_STATE already granted, and the tests read
        // where it sends the user next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void newUserRegistersAndThenReachesLogin() throws Exception {
        // For a user who is not yet registered, the splash screen goes to RegistrationActivity.
        activity = launch(nextStarted(splash()));
        identify(MOBILE, "100100000001");
        type(R.id.etOtp, bank.bank().lastOtp(MOBILE));
        tap(R.id.btnVerify);
        // After the OTP is verified, the step shows a BbpsFragment success card rather than moving
        // on straight away.
        assertEquals("Mobile number verified", ((BbpsFragment) top()).successModel.title);
        tap(R.id.btnProceed);
        assertTrue(top() instanceof SetMpinFragment);
        // MPIN 1357 is set and confirmed here. btnContinue then leads to the TPIN screen, where
        // 2468 is set and confirmed the same way.
        enterPin("1357");
        enterPin("1357");
        tap(R.id.btnContinue);
        assertTrue(top() instanceof SetTpinFragment);
        enterPin("2468");
        enterPin("2468");

        JSONObject customer = bank.bank().customerByMobile(MOBILE);
        assertEquals("Y", customer.getString("registered"));
        assertEquals("1357", customer.getString("mpin"));
        assertEquals("2468", customer.getString("tpin"));
        PrefManager prefs = PrefManager.getInstance();
        assertTrue(prefs.preferences.getBoolean("NMPI", false));
        // VFKS, THMD and the login status are joined with bars so that a single assertion checks
        // all three stored values.
        assertEquals("Ravi Kumar|C1001|Y", prefs.getString("VFKS") + "|" + prefs.getString("THMD") + "|" + prefs.getLoginStatus());

        // The success screen's proceed button restarts registration with
        // RegistrationSuccessActivity as parent, and that in turn starts LoginActivity.
        RegistrationSuccessActivity success = launch(nextStarted(activity));
        click(success.proceedButton);
        Intent next = nextStarted(success);
        assertEquals(RegistrationSuccessActivity.className, next.getStringExtra("parent_activity"));
        assertEquals(LoginActivity.class.getName(), started(launch(next)));

        // Once registered, the splash screen skips registration and opens login directly.
        assertEquals(LoginActivity.class.getName(), started(splash()));
    }

    @Test
    public void pinsSetAfterLoginAreStoredByTheBank() throws Exception {
        JSONObject customer = loggedIn().put("mpin", "").put("tpin", "");
        // With set_tpin "N" the flow sets the MPIN first and then the TPIN, so four PIN entries
        // are needed.
        start(TpinFlow.className, "set_tpin", "N");
        enterPin("1111");
        enterPin("1111");
        tap(R.id.btnContinue);
        enterPin("2222");
        enterPin("2222");
        assertEquals(RegistrationSuccessActivity.class.getName(), started(activity));
        assertEquals("1111|2222", customer.getString("mpin") + "|" + customer.getString("tpin"));

        // Without set_tpin only the TPIN is asked for, then a success card whose proceed leads to
        // login.
        start(TpinFlow.className);
        enterPin("3333");
        enterPin("3333");
        assertEquals("Transaction PIN set successfully", ((BbpsFragment) top()).successModel.title);
        tap(R.id.btnProceed);
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertEquals("3333", customer.getString("tpin"));
    }

    @Test
    public void appActivatedByCodeSetsItsPinsBeforeLogin() throws Exception {
        // The activation-code form on the login screen registers the phone and hands over to
        // RegistrationActivity to set both PINs.
        LoginActivity login = LoginTest.open(ActivationFragment.flowIdentifier);
        LoginTest.type(login, R.id.etMobile, MOBILE);
        LoginTest.type(login, R.id.etActivationCode, "735104");
        click(login.findViewById(R.id.btnActivate));
        waitForBank();
        activity = launch(nextStarted(login));
        enterPin("1357");
        enterPin("1357");
        tap(R.id.btnContinue);
        enterPin("2468");
        enterPin("2468");
        JSONObject customer = bank.bank().customerByMobile(MOBILE);
        assertEquals("1357|2468", customer.getString("mpin") + "|" + customer.getString("tpin"));
    }

    @Test
    public void newPhoneActivatesFromTheRegistrationFormsMoreOptions() throws Exception {
        activity = launch(nextStarted(splash()));
        // "More options" on the registration form opens LoginActivity on SetupFragment. Its
        // activate button then opens the activation form.
        tap(R.id.tvMoreOptions);
        LoginActivity setup = launch(nextStarted(activity));
        assertTrue(LoginTest.shownFragment(setup) instanceof SetupFragment);
        click(setup.findViewById(R.id.btnActivate));
        LoginActivity login = launch(nextStarted(setup));
        JSONObject customer = bank.bank().customerByMobile(MOBILE);
        LoginTest.type(login, R.id.etMobile, MOBILE);
        // The activation code is read from the bank's record for this mobile, so the test does not
        // depend on a fixed code.
        LoginTest.type(login, R.id.etActivationCode, customer.getString("activationCode"));
        click(login.findViewById(R.id.btnActivate));
        waitForBank();
        assertEquals(RegistrationActivity.class.getName(), started(login));
        assertEquals("Y", customer.getString("registered"));
    }

    @Test
    public void otherRoutesLeadWhereTheCodeSays() throws Exception {
        loggedIn();
        // A "ResetTPin" parent goes straight to one PIN step, and its proceed button returns to
        // the dashboard.
        start("ResetTPin");
        enterPin("5555");
        enterPin("5555");
        tap(R.id.btnProceed);
        assertEquals(DashBoardNavigationActivity.class.getName(), started(activity));

        // A "SuccessMessage" extra becomes the title of the success card shown for the MPIN-change
        // route.
        start(MpinChangeFragment.flowIdentifier, "SuccessMessage", "Login PIN changed");
        assertEquals("Login PIN changed", ((BbpsFragment) top()).successModel.title);
        // The mobile-verification route opens on ConfirmPinFragment itself, not a subclass.
        start(MobileVerificationFragment.flowIdentifier);
        assertEquals(ConfirmPinFragment.class, top().getClass());
        // With no login status saved, the PROCEED success action sends the user to login.
        PrefManager.getInstance().putString(PrefManager.LOGIN_STATUS, null);
        activity.onSuccessAction(Constants.SuccessActionTag.PROCEED);
        assertEquals(LoginActivity.class.getName(), started(activity));
        // A RegistrationActivity started with no extras shows the default registration form.
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertTrue(top() instanceof DefaultRegistrationFragment);
        // With login status "N", proceeding from TpinContinueFragment opens the MPIN step.
        PrefManager.getInstance().putString(PrefManager.LOGIN_STATUS, "N");
        start(TpinContinueFragment.flowIdentifier);
        tap(R.id.btnProceed);
        assertTrue(top() instanceof SetMpinFragment);
    }

    @Test
    public void unknownMobileAndAccountPairsAreRefused() {
        start(SplashActivity.className);
        identify(MOBILE, "100100000011");
        assertEquals("The account number is not linked to this mobile number", message());
        identify("9000000000", "100100000001");
        assertEquals("This mobile number is not registered with the bank", message());
        type(R.id.etMobileNumber, MOBILE);
        type(R.id.etAccountNumber, "");
        // With the account left empty, the branch token is checked instead, and a token that does
        // not match this mobile is refused.
        type(R.id.etBranchToken, "615287");
        tap(R.id.btnSubmit);
        assertEquals("Invalid branch token for this mobile number", message());
        assertTrue(top() instanceof DefaultRegistrationFragment);
    }

    @Test
    public void wrongOtpIsRefusedAndAResentOneWorks() {
        start(SplashActivity.className);
        identify(MOBILE, "100100000001");
        String first = bank.bank().lastOtp(MOBILE);
        // Picks a code that cannot equal the one sent: "111111" if the sent OTP is "000000",
        // otherwise "000000".
        type(R.id.etOtp, first.equals("000000") ? "111111" : "000000");
        tap(R.id.btnVerify);
        assertEquals("Invalid OTP", message());
        // Resending issues a new OTP, so lastOtp is read again after the tap.
        tap(R.id.btnResend);
        type(R.id.etOtp, bank.bank().lastOtp(MOBILE));
        tap(R.id.btnVerify);
        assertTrue(top() instanceof BbpsFragment);
        // A verified OTP stores login status "N" until the PINs are set.
        assertEquals("N", PrefManager.getInstance().getLoginStatus());
    }

    @Test
    public void pinsMustHaveTheirLengthAndMatch() {
        // With the MPIN length set to 6, a 4-digit entry is refused before any confirmation step.
        PrefManager.getInstance().setMpinLength("6");
        start(MobileVerificationFragment.flowIdentifier);
        enterPin("1357");
        assertEquals("Enter a 6-digit PIN", message());
        enterPin("135790");
        // A confirmation that differs by one digit is refused, and the confirm step stays showing
        // with the first PIN kept.
        enterPin("135791");
        assertEquals("The PINs do not match. Enter the same PIN again.", message());
        // Entering the first PIN again on the confirm step completes it and moves to
        // TpinContinueFragment.
        enterPin("135790");
        assertTrue(top() instanceof TpinContinueFragment);
    }
}
