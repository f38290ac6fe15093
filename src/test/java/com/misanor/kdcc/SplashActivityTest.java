/*
 * Robolectric tests for the splash screen, which decides where the app goes at start-up:
 * registration for a new user, login for a registered one, a SIM change dialog, an update dialog,
 * a retry dialog, or the app settings when phone permission is denied. start() grants the
 * phone-state permission and builds SplashActivity. The tests change the bank's data, the stored
 * preferences or the shadowed telephony services before start() to pick the path. They then check
 * the next started intent or the latest alert dialog.
 */
package com.misanor.kdcc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.utils.SimChange.SimChangeDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Collections;

import d.app.core.network.manager.AppConfig;
import d.app.core.util.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    public SplashActivity start() {
        // Granting the permission before the activity is built means no permission request
        // interrupts the start-up checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void newUserGoesToRegistrationWithTheBanksFlagsApplied() {
        // With no registered user, the splash goes straight to registration.
        Intent next = nextStarted(start());
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SplashActivity.className, next.getStringExtra("parent_activity"));
        // The flags checked here are expected to come from the bank's start-up reply and to be
        // applied to AppConfig and PrefManager.
        assertEquals("I", AppConfig.getInstance().bbpsType);
        assertTrue(AppConfig.getInstance().loansEnabled && AppConfig.getInstance().depositsEnabled);
        assertEquals("4", PrefManager.getInstance().getPinLength());
        assertEquals("9223300050", AppConfig.getInstance().vmnNumber);
    }

    @Test
    public void registeredUserGoesToLogin() {
        registeredUser();
        assertEquals(LoginActivity.class.getName(), nextStarted(start()).getComponent().getClassName());
    }

    @Test
    public void registeredUserWithoutASimIsToldSo() {
        registeredUser();
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Both SIM slots are marked absent, so no slot has a SIM.
        shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        SplashActivity splash = start();
        waitForBank();
        assertEquals(splash.getString(com.zaltelin.payjan.R.string.msg_sim_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void changedSimClearsTheUserAndAsksToRegisterAgain() {
        registeredUser();
        // These preference values are stored before start-up, together with the registered user,
        // so the SIM check below runs against saved data.
        PrefManager.getInstance().putString("HSS", "Y");
        PrefManager.getInstance().putString("FHS", "1");
        // The one active subscription is in slot 0, with id 2 and carrier "Other", which the
        // splash is expected to treat as a changed SIM.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                Collections.singletonList(SubscriptionInfoBuilder.newBuilder().setId(2).setCarrierName("Other").setSimSlotIndex(0).buildSubscriptionInfo()));
        Intent next = nextStarted(start());
        assertEquals(SimChangeDialogActivity.class.getName(), next.getComponent().getClassName());
        // The NMPI preference must read false once the SIM change has cleared the user.
        assertFalse(PrefManager.getInstance().preferences.getBoolean("NMPI", false));

        SimChangeDialogActivity simChange = launch(next);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(simChange).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offeredUpdateCanBeDeclinedOrTaken() throws Exception {
        // A latest version of 2.1.0 with no minimum version gives an optional update dialog that
        // names that version.
        bank.bank().data.getJSONObject("app").put("latestVersion", "2.1.0");
        SplashActivity splash = start();
        waitForBank();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version 2.1.0 is available", shadowOf(dialog).getMessage().toString());
        // Accepting opens the app's store URL in an ACTION_VIEW intent.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConfig.getInstance().appUrl, store.getDataString());

        // A second start is needed to check the decline path. Declining lets this new user go on
        // to registration.
        splash = start();
        waitForBank();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(RegistrationActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void forcedUpdateDeclinedByARegisteredUserClosesTheApp() throws Exception {
        registeredUser();
        // Setting minVersion as well makes the update forced. Declining it then finishes the
        // splash and starts nothing.
        bank.bank().data.getJSONObject("app").put("latestVersion", "2.1.0").put("minVersion", "2.1.0");
        SplashActivity splash = start();
        waitForBank();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deniedPhonePermissionLeadsToTheAppSettings() {
        // The permission is not granted here, so the splash must request READ_PHONE_STATE itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Takes the next started activity off the queue, so the nextStarted() check below sees the
        // settings intent and not one started earlier.
        shadowOf(splash).getNextStartedActivity();
        // The denial is fed back with request code 1000, the code the splash is expected to have
        // used.
        splash.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(splash).getAction());
    }

    @Test
    public void unreachableBankOffersRetry() {
        // Stopping the bank makes the start-up call fail, which must bring up the
        // connection-failed dialog with a Retry button.
        bank.stop();
        SplashActivity splash = start();
        waitForBank();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(com.zaltelin.payjan.R.string.str_connection_failed), shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
