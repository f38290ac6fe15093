/*
 * Robolectric tests for the settings screens: changing the login PIN (MPIN) and the transaction
 * PIN (TPIN), the notifications list and the What's New page. A PIN change goes through change(),
 * which fills the form in the settings container and submits it. A successful change starts
 * RegistrationActivity, and proceed() confirms its success card and returns the intent it leads
 * to. After that the tests check the effect outside settings: login with the old and new MPIN, or
 * a transfer made with the new TPIN.
 */
package com.misanor.kdcc;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.SettingsActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.zaltelin.payjan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.bank.core.dashboard.settings.MpinChangeFragment;
import app.bank.core.dashboard.settings.TpinChangeFragment;
import app.core.features.transfer.fragments.FundTransferFragment;
import app.main.modules.registration.fragment.TpinFlow;
import d.app.core.util.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    static SettingsActivity settings(Intent extras) {
        // The caller's intent keeps its extras, and only its target is set to SettingsActivity.
        // This lets tests open the TPIN form directly through flags such as TPIN_EXPIRED.
        return Robolectric.buildActivity(SettingsActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
    }

    static void shows(Activity activity, String message) {
        // Polls until the message read from the window's views equals the expected text, so a
        // message that arrives late still passes.
        waitFor(() -> message.equals(TransferTest.message(activity.getWindow().getDecorView())));
    }

    static Fragment shown(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    static void change(SettingsActivity activity, String old, String pin, String confirm) {
        // The cast means the settings container must hold an MpinChangeFragment or a subclass of
        // it. The TPIN test passes a TpinChangeFragment through here.
        MpinChangeFragment form = (MpinChangeFragment) shown(activity);
        form.oldPinText.setText(old);
        form.newPinText.setText(pin);
        form.confirmPinText.setText(confirm);
        click(form.rootView.findViewById(R.id.btnChangePin));
        waitForBank();
    }

    /** Proceeds on the success card that RegistrationActivity shows, and returns where it leads. */
    static Intent proceed(Intent registration, String message) {
        // The intent must target RegistrationActivity before it is launched, otherwise the cast of
        // its container to BbpsFragment would be wrong.
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        RegistrationActivity activity = launch(registration);
        BbpsFragment card = (BbpsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.registrationContainer);
        assertEquals(message, card.successModel.title);
        click(card.getView().findViewById(R.id.btnProceed));
        // Returns the activity started by the Proceed button, such as the login screen.
        return nextStarted(activity);
    }

    @Test
    public void mpinChangedFromSettingsLogsInWithTheNewOneOnly() throws Exception {
        loggedIn();
        SettingsActivity activity = settings(new Intent());
        click(activity.findViewById(R.id.tvChangeMpin));
        change(activity, MPIN, "5678", "5678");
        // A successful MPIN change starts RegistrationActivity, with the MPIN flow named in
        // parent_activity, and finishes settings.
        Intent registration = nextStarted(activity);
        assertEquals(MpinChangeFragment.flowIdentifier, registration.getStringExtra("parent_activity"));
        assertTrue(activity.isFinishing());
        Intent login = proceed(registration, "Your login PIN has been changed successfully");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Logging in with the old MPIN must now be refused. Only "5678" reaches the dashboard.
        LoginTest.assertShown(LoginTest.logIn(MPIN), "Invalid MPIN, please try again");
        Intent next = nextStarted(LoginTest.logIn("5678"));
        assertEquals(DashBoardNavigationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tpinOfANewLengthIsChangedAndUsedInATransfer() throws Exception {
        loggedIn();
        // The bank's TPIN length feature is changed before settings open, so a six-digit TPIN is
        // accepted.
        bank.bank().data.getJSONObject("features").put("tpinLength", "6|A");
        // The TPIN_NUMDIGIT_CHANGED extra makes settings open the TPIN form directly, without a
        // tap on a menu item.
        SettingsActivity activity = settings(new Intent().putExtra("TPIN_NUMDIGIT_CHANGED", "6"));
        change(activity, TPIN, "654321", "654321");
        Intent registration = nextStarted(activity);
        assertEquals(TpinFlow.className, registration.getStringExtra("flowIdentifier"));
        assertEquals(LoginActivity.class.getName(), proceed(registration, "Your transaction PIN has been changed successfully").getComponent().getClassName());
        // The new length is saved in preferences, so the transfer below accepts a six-digit TPIN.
        assertEquals("6", PrefManager.getInstance().getTpinLength());

        FundTransferActivity transfer = TransferTest.open("SelfTransfer");
        FundTransferFragment form = (FundTransferFragment) TransferTest.shown(transfer);
        // Sending 100 with the new TPIN must reach the success card, which proves the bank stored
        // the changed PIN.
        TransferTest.send(form, "100", "654321");
        assertTrue(TransferTest.shown(transfer) instanceof BbpsFragment);
    }

    @Test
    public void pinChangeRefusesMismatchedConfirmationAWrongOldPinAndTheSamePin() throws Exception {
        JSONObject customer = loggedIn();
        SettingsActivity activity = settings(new Intent().putExtra("TPIN_EXPIRED", true));
        TpinChangeFragment form = (TpinChangeFragment) shown(activity);
        // A confirmation that differs is caught on the form itself. The error is set on the
        // confirm field and no activity is started.
        change(activity, TPIN, "1111", "2222");
        assertEquals(activity.getString(R.string.msg_pins_differ), form.confirmPinText.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // "9999" is expected to be the wrong current TPIN, so the bank refuses the change with a
        // message.
        change(activity, "9999", "1111", "1111");
        shows(activity, "The current transaction PIN is incorrect");
        change(activity, TPIN, TPIN, TPIN);
        shows(activity, "The new transaction PIN must differ from the current one");
        // None of the three attempts may change the TPIN stored in the customer's record.
        assertEquals(TPIN, customer.getString("tpin"));
    }

    @Test
    public void notificationsAreListedOrTheBanksMessageShown() throws Exception {
        JSONObject customer = loggedIn();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitForBank();
        // The customer set up by loggedIn() has two notifications. The second row's text joins the
        // title, date and body.
        assertEquals(2, activity.adapter.getItemCount());
        View second = activity.recyclerView.getChildAt(1);
        assertEquals("FD rates revised (10-01-2026)\nFixed deposits of 1 to 3 years now earn 7.00%.", ((TextView) second).getText().toString());

        // Clearing the customer's notifications makes the next screen show the bank's empty-list
        // message in place of the list.
        customer.put("notifications", new JSONArray());
        activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitForBank();
        assertEquals("You have no notifications", activity.errorText.getText().toString());
        assertEquals(View.VISIBLE, activity.errorText.getVisibility());
    }

    @Test
    public void whatsNewLoadsTheBanksPage() throws Exception {
        registeredUser();
        DashBoardNavigationActivity dashboard = Robolectric.buildActivity(DashBoardNavigationActivity.class).setup().get();
        waitForBank();
        click(dashboard.layoutWhatsNew);
        WebLoadActivity web = launch(nextStarted(dashboard));
        // The page is checked through the URL last loaded into the WebView, not through its
        // content.
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(web.getString(R.string.str_whats_new_redirect_link), url);
    }
}
