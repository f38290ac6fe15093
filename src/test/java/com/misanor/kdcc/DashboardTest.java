/*
 * Exercises both dashboard activities, DashBoardNavigationActivity and
 * TripuraDashBoardNavigationActivity, against the in-process bank server. The tests cover account
 * cards and balance enquiry, logout and deregistration, profile photo picking and cropping,
 * fingerprint enrolment, and the session-timeout service. They also check which screen each tile
 * and drawer item starts. Most tests log in through the base class and build a dashboard with
 * dashboard() or tripura(), which wait for start-up requests. They then act through clicks, menu
 * items or dialog buttons, and read the next started intent, the latest dialog or the bank
 * server's records. Several tests run the same steps on both dashboards in a loop.
 */
package com.misanor.kdcc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.bbps.OmniBBPSActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.SettingsActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.deposits.DepositsActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.misanor.kdcc.fundTransfer.StatementDetailsActivity;
import com.misanor.kdcc.kdccbbps.KDCCBBPSActivity;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.CropImageActivity;
import com.zaltelin.payjan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import d.app.core.help.faq.FaqFragment;
import d.app.core.menu.fragment.FeedbackFragment;
import d.app.core.menu.fragment.LocateUsFragment;
import d.app.core.network.manager.AppConfig;
import d.app.core.util.PrefManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestCase {

    @Test
    public void bothDashboardsOpenForARegisteredUser() {
        // Only the registration prefs are stored, with no login. Both dashboards still show the
        // stored name and build a first account card tagged account0.
        registeredUser();
        DashBoardNavigationActivity dashboard = Robolectric.buildActivity(DashBoardNavigationActivity.class).setup().get();
        waitForBank();
        assertEquals("Ravi Kumar", dashboard.headerNameText.getText().toString());
        assertNotNull(dashboard.accountPager.findViewWithTag("account0"));

        TripuraDashBoardNavigationActivity tripura = Robolectric.buildActivity(TripuraDashBoardNavigationActivity.class).setup().get();
        waitForBank();
        assertEquals("Ravi Kumar", tripura.navNameText.getText().toString());
        assertNotNull(tripura.viewPager.findViewWithTag("account0"));
    }

    /**
     * Builds and sets up the dashboard, then waits until its start-up requests, such as the
     * account fetch, have been answered.
     */
    public static DashBoardNavigationActivity dashboard() {
        DashBoardNavigationActivity dashboard = Robolectric.buildActivity(DashBoardNavigationActivity.class).setup().get();
        waitForBank();
        return dashboard;
    }

    /**
     * Same as dashboard(), for TripuraDashBoardNavigationActivity.
     */
    public static TripuraDashBoardNavigationActivity tripura() {
        TripuraDashBoardNavigationActivity tripura = Robolectric.buildActivity(TripuraDashBoardNavigationActivity.class).setup().get();
        waitForBank();
        return tripura;
    }

    public static TextView text(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Expects a snackbar to be showing, and finds its message by the design library's
     * snackbar_text id in the decor view.
     */
    public static String snackbar(Activity activity) {
        return text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text).getText().toString();
    }

    /**
     * Returns the class name of the next intent the activity started. Each call takes that intent
     * off the shadow's queue, so two calls read two separate starts.
     */
    public static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Fires the navigation-drawer item with the given id as if it were chosen, without opening the
     * drawer. It then runs the main looper so any activity start it causes is recorded.
     */
    public static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountsShowWithTheBalanceTheBankComputes() throws Exception {
        loggedIn();
        // Clearing the cached accounts makes the dashboard fetch them from the bank server. The
        // 340.50 debit brings the savings balance from 52340.50 to 52000.00, the figure the
        // enquiry must show.
        UserModel.getInstance().accounts.clear();
        bank.bank().post("100100000001", "DR", 340.50, "Cash withdrawal");
        DashBoardNavigationActivity dashboard = dashboard();
        assertEquals(2, dashboard.accountList.size());
        // The same fetch also fills user-wide values in UserModel, here impsOtp and
        // maxChequeBooks.
        assertEquals("Y", UserModel.getInstance().impsOtp);
        assertEquals("3", UserModel.getInstance().maxChequeBooks);
        View card = dashboard.accountPager.findViewWithTag("account0");
        assertEquals("100100000001", text(card, R.id.tvAccountNumber).getText().toString());
        // The balance stays masked as XXXX until an enquiry is made. After that, bal_visibility
        // toggles between the mask and the figure.
        assertEquals("XXXX", text(card, R.id.tvAccountBalance).getText().toString());

        click(card.findViewById(R.id.ivBalEnquiry));
        waitForBank();
        assertEquals("₹ 52,000.00", text(card, R.id.tvAccountBalance).getText().toString());
        click(card.findViewById(R.id.bal_visibility));
        assertEquals("XXXX", text(card, R.id.tvAccountBalance).getText().toString());
        click(card.findViewById(R.id.bal_visibility));
        assertEquals("₹ 52,000.00", text(card, R.id.tvAccountBalance).getText().toString());

        // Mini statement and account detail both open AccountInfoActivity, on tab 0 and tab 1
        // respectively, and pass the account type code.
        click(card.findViewById(R.id.btnMiniStatement));
        Intent info = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("SBA", info.getStringExtra("accTypeCode"));
        assertEquals(0, info.getIntExtra("tabPosition", -1));
        click(card.findViewById(R.id.btnAccountDetail));
        assertEquals(1, shadowOf(dashboard).getNextStartedActivity().getIntExtra("tabPosition", -1));

        // A blank availableBalance on the bank side is stored on the model as an empty string,
        // with no failure of the enquiry.
        bank.bank().account("100100000001").put("availableBalance", "");
        click(card.findViewById(R.id.ivBalEnquiry));
        waitForBank();
        assertEquals("", dashboard.accountList.get(0).getBalance());
    }

    @Test
    public void creditAccountsComeLastAndShowTheLedgerBalance() throws Exception {
        // Before login, the Tripura dashboard shows a placeholder card whose account number is
        // XXXXX.
        registeredUser();
        AppConfig.getInstance().creditAccountsEnabled = true;
        TripuraDashBoardNavigationActivity tripura = tripura();
        assertEquals("XXXXX", tripura.accounts.get(0).getAccNum());

        // After login, the account fetch is retried through the dialog's btnGrant. With credit
        // accounts enabled it returns three accounts, and the ODA account comes after SBA and CAA.
        loggedIn();
        UserModel.getInstance().accounts.clear();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnGrant));
        waitForBank();
        assertEquals(3, tripura.accounts.size());
        assertEquals("SBA CAA ODA", tripura.accounts.get(0).getAccTypeCode() + " " + tripura.accounts.get(1).getAccTypeCode() + " " + tripura.accounts.get(2).getAccTypeCode());

        // The pager is moved to the third page and the looper idled before the card tagged
        // account2 is looked up, since a ViewPager only builds pages near the current one.
        tripura.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View card = tripura.viewPager.findViewWithTag("account2");
        // A credit card labels its balance as a ledger balance, and a negative figure keeps its
        // sign: -15000 shows as ₹ -15,000.00.
        assertEquals(tripura.getString(R.string.ledger_balance), text(card, R.id.tv_bal_type).getText().toString());
        click(card.findViewById(R.id.ivBalEnquiry));
        waitForBank();
        assertEquals("₹ -15,000.00", text(card, R.id.tvAccountBalance).getText().toString());

        bank.bank().account("100300000003").put("availableBalance", "");
        click(card.findViewById(R.id.ivBalEnquiry));
        waitForBank();
        assertEquals("", tripura.accounts.get(2).getBalance());
    }

    @Test
    public void notifyItemOfEitherDashboardListsTheNotifications() throws Exception {
        loggedIn();
        // Each dashboard has a notify action. The first notification row shows the title with a
        // bracketed date and puts the message on a second line.
        for (Activity board : new Activity[]{dashboard(), tripura()}) {
            shadowOf(board).clickMenuItem(R.id.action_notify);
            NotificationActivity notifications = launch(nextStarted(board));
            waitForBank();
            assertEquals("Welcome (01-01-2026)\nMobile banking is now available for your accounts.",
                    ((TextView) notifications.recyclerView.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void logoutFromBackAndMenuEndsTheSession() throws Exception {
        loggedIn();
        String session = Constants.sessionId;
        DashBoardNavigationActivity dashboard = dashboard();
        // A back press on the dashboard asks for logout confirmation. After the positive button,
        // the bank server no longer knows the session, and the dashboard finishes after starting
        // LoginActivity.
        dashboard.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitForBank();
        assertEquals(LoginActivity.class.getName(), started(dashboard));
        assertNull(bank.bank().customerBySession(session));
        assertTrue(dashboard.isFinishing());

        // The menu's logout action does the same on the other dashboard, and it also clears
        // Constants.sessionId.
        loggedIn();
        TripuraDashBoardNavigationActivity tripura = tripura();
        shadowOf(tripura).clickMenuItem(R.id.action_logout);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitForBank();
        assertEquals(LoginActivity.class.getName(), started(tripura));
        assertNull(Constants.sessionId);
    }

    @Test
    public void deregisterNeedsTheRightMpin() throws Exception {
        JSONObject customer = loggedIn();
        DashBoardNavigationActivity dashboard = dashboard();
        // The wrong MPIN goes first and the right one second. Each run opens the confirm alert and
        // then the PIN sheet, types into etAddPayeePin and presses btnConfirmPayee.
        for (String mpin : new String[]{"9999", MPIN}) {
            drawer(dashboard, R.id.nav_deregister);
            press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
            Dialog sheet = ShadowDialog.getLatestDialog();
            text(sheet.getWindow().getDecorView(), R.id.etAddPayeePin).setText(mpin);
            click(sheet.findViewById(R.id.btnConfirmPayee));
            waitForBank();
        }
        // The wrong attempt's snackbar is still there after the successful attempt, which reports
        // through an alert. Deregistering resets the customer record on the bank server and
        // removes the registration prefs on the phone.
        assertEquals("Invalid MPIN", snackbar(dashboard));
        assertEquals("Mobile banking has been de-registered for " + MOBILE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("N", customer.getString("registered"));
        assertEquals("", customer.getString("mpin"));
        assertFalse(PrefManager.getInstance().preferences.getBoolean("NMPI", false));
        assertNull(PrefManager.getInstance().getString("FKDC"));
    }

    @Test
    public void photoIsChosenCroppedAndRemoved() throws Exception {
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DashBoardNavigationActivity dashboard = dashboard();
        // A 40 by 20 PNG written to the cache folder serves as the gallery pick, so the crop
        // screen has a real image to decode.
        File picked = new File(dashboard.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Item 1 of the photo dialog is the gallery and item 2 removes the photo. The URI in the
        // gallery result is forwarded to the crop screen as the galleryUri extra.
        click(dashboard.profileImageView);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(dashboard).getNextStartedActivity();
        shadowOf(dashboard).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked).toString(), cropIntent.getStringExtra("galleryUri"));

        CropImageActivity crop = launch(cropIntent);
        // Cropping writes a non-empty file at the dashboard's profileImagePath and returns
        // RESULT_OK. Handing that result back with no data saves the path in prefs and shows a
        // bitmap in the drawer.
        click(crop.findViewById(R.id.btnCrop));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(new File(dashboard.profileImagePath).length() > 0);
        shadowOf(dashboard).receiveResult(cropIntent, Activity.RESULT_OK, null);
        assertEquals(dashboard.profileImagePath, PrefManager.getInstance().getProfileImagePath());
        assertTrue(dashboard.drawerProfileImage.getDrawable() instanceof BitmapDrawable);

        click(dashboard.profileImageView);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertNull(PrefManager.getInstance().getProfileImagePath());
    }

    @Test
    public void fingerprintIsEnrolledFromTheSheet() throws Exception {
        JSONObject customer = loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager fingerprints = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        // Detected hardware, one enrolled fingerprint and a secure keyguard together make the
        // Tripura dashboard show fingerprintDialog when it starts.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        TripuraDashBoardNavigationActivity tripura = tripura();
        assertTrue(tripura.fingerprintDialog.isShowing());

        // Success is driven by calling the inner callback directly with a null result. It closes
        // the dialog and marks the customer biometric as Y on the bank server. It also stores Yes
        // under IFE and checks the switch.
        tripura.new FingerprintAuthCallback(tripura).onAuthenticationSucceeded(null);
        waitForBank();
        assertFalse(tripura.fingerprintDialog.isShowing());
        assertEquals("Y", customer.getString("biometric"));
        assertEquals("Yes", PrefManager.getInstance().getString("IFE"));
        assertTrue(tripura.fingerprintSwitch.isChecked());
    }

    @Test
    public void sessionTimeoutShowsTheDialog() {
        registeredUser();
        tripura();
        // publishResult is given a created service instance that was never started. The alert that
        // appears carries the session-timeout title as its message.
        SessionTimeOutService.publishResult(Robolectric.buildService(SessionTimeOutService.class).create().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_session_timeout),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(TripuraDashBoardNavigationActivity.sessionServiceRunning);
    }

    @Test
    public void aRetriedAccountFetchShowsEachAccountOnce() throws Exception {
        loggedIn();
        String session = Constants.sessionId;
        // The session is hidden while each dashboard is built, so its first account fetch runs
        // without one. Restoring the session and pressing btnGrant retries the fetch.
        Constants.sessionId = null;
        DashBoardNavigationActivity dashboard = dashboard();
        Constants.sessionId = session;
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnGrant));
        waitForBank();
        Constants.sessionId = null;
        TripuraDashBoardNavigationActivity tripura = tripura();
        Constants.sessionId = session;
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnGrant));
        waitForBank();
        // After the retry, each list must hold the two accounts once and in order, with no
        // accounts from both attempts added together.
        for (List<AccountModel> cards : Arrays.asList(dashboard.accountList, tripura.accounts)) {
            assertEquals(2, cards.size());
            assertEquals("100100000001 100200000002", cards.get(0).getAccNum() + " " + cards.get(1).getAccNum());
        }
    }

    @Test
    public void cameraWithAStoragePermissionDeniedShowsTheRationaleInsteadOfAskingAgain() throws Exception {
        loggedIn();
        // Only write-storage is granted, so choosing the camera (item 0) asks for permissions. The
        // answer under request code 101 grants the first two and denies the third.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Activity board : new Activity[]{dashboard(), tripura()}) {
            click(board.findViewById(R.id.imageView_dp));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ShadowActivity.PermissionsRequest asked = shadowOf(board).getLastRequestedPermission();
            board.onRequestPermissionsResult(101, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            // The same request object is still the last one, which shows no new request was made.
            // The alert shows the camera-and-storage rationale instead.
            assertSame(asked, shadowOf(board).getLastRequestedPermission());
            assertEquals(board.getString(R.string.msg_grant_camera_storage_permission),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    /** A picker whose "nodata" answer has no _data column and whose "empty" answer has no row. */
    public static class PickerProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A last path segment of "empty" gives a cursor with only a _data column and no row.
            // Any other segment gives one row whose only column is _display_name, so neither
            // answer carries a file path.
            boolean empty = uri.getLastPathSegment().equals("empty");
            MatrixCursor cursor = new MatrixCursor(new String[]{empty ? "_data" : "_display_name"});
            if (!empty) {
                cursor.addRow(new Object[]{"picked.png"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image, whatever segment it ends in.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pictureFromAPickerWithoutAFilePathGoesToTheCrop() throws Exception {
        loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The provider is registered under the authority picker, which the content URIs below
        // name.
        Robolectric.setupContentProvider(PickerProvider.class, "picker");
        for (Activity board : new Activity[]{dashboard(), tripura()}) {
            for (String picked : new String[]{"content://picker/nodata", "content://picker/empty"}) {
                click(board.findViewById(R.id.imageView_dp));
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                Intent gallery = shadowOf(board).getNextStartedActivity();
                // The picked URI may have no _data column or no row at all. In either case, each
                // dashboard passes its string on unchanged to the crop screen as galleryUri.
                shadowOf(board).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
                assertEquals(picked, shadowOf(board).getNextStartedActivity().getStringExtra("galleryUri"));
            }
        }
    }

    @Test
    public void recreatedDashboardsWatchTheSessionWithTheirOwnReceivers() throws Exception {
        loggedIn();
        ActivityController<DashBoardNavigationActivity> dashboard = Robolectric.buildActivity(DashBoardNavigationActivity.class).setup();
        ActivityController<TripuraDashBoardNavigationActivity> tripura = Robolectric.buildActivity(TripuraDashBoardNavigationActivity.class).setup();
        waitForBank();
        // Recreating each dashboard creates a new instance, which registers its own receiver for
        // the session broadcast action.
        dashboard.recreate();
        tripura.recreate();
        waitForBank();
        List<BroadcastReceiver> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(SessionTimeOutService.broadcastAction)) {
                receivers.add(registered.broadcastReceiver);
            }
        }
        // Exactly the new instances' receivers remain for that action, in registration order, so
        // the replaced instances no longer have receivers registered.
        assertEquals(Arrays.asList(dashboard.get().sessionTimeOutReceiver, tripura.get().sessionTimeoutReceiver), receivers);
    }

    @Test
    public void aSecondStartOfTheSessionServiceCancelsTheFirstTimer() {
        // The second startCommand replaces the static timer, and the first timer's shadow must
        // then report that it is no longer started.
        ServiceController<SessionTimeOutService> service = Robolectric.buildService(SessionTimeOutService.class).create().startCommand(0, 1);
        CountDownTimer first = SessionTimeOutService.timer;
        service.startCommand(0, 2);
        assertFalse(((ShadowCountDownTimer) Shadow.extract(first)).hasStarted());
    }

    /**
     * Each row holds a view or drawer-menu id, the activity class it should start, and optionally
     * an extra key with its expected value. An id not found in the layout is treated as a drawer
     * item. The id's resource entry name labels each assertion, so a failing row names its id.
     */
    public static void assertOpens(Activity activity, Object[][] table) {
        for (Object[] row : table) {
            View view = activity.findViewById((Integer) row[0]);
            if (view != null) {
                click(view);
            } else {
                drawer(activity, (Integer) row[0]);
            }
            waitForBank();
            Intent next = shadowOf(activity).getNextStartedActivity();
            String name = activity.getResources().getResourceEntryName((Integer) row[0]);
            assertEquals(name, ((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            if (row.length > 2) {
                assertEquals(name, row[3], next.getExtras().get((String) row[2]));
            }
        }
    }

    @Test
    public void tilesAndDrawerItemsOpenTheirScreens() throws Exception {
        loggedIn();
        AppConfig config = AppConfig.getInstance();
        // Loans and deposits are switched on, and bbpsType "I" makes the first dashboard's
        // bill-pay tile start KDCCBBPSActivity.
        config.loansEnabled = config.depositsEnabled = true;
        config.bbpsType = "I";
        // The same drawer table is checked on both dashboards, so both must start the same screens
        // for these items.
        Object[][] drawer = {
                {R.id.nav_locateUS, LoginActivity.class, "flowIdentifier", LocateUsFragment.className},
                {R.id.nav_complaints, NavigationDetailsActivity.class},
                {R.id.nav_contact_us, LoginActivity.class, "flowIdentifier", ContactUsFragment.className},
                {R.id.nav_feedback, LoginActivity.class, "flowIdentifier", FeedbackFragment.className},
                {R.id.nav_faq, LoginActivity.class, "flowIdentifier", FaqFragment.className},
                {R.id.nav_settings, SettingsActivity.class}};
        DashBoardNavigationActivity dashboard = dashboard();
        assertOpens(dashboard, drawer);
        assertOpens(dashboard, new Object[][]{
                {R.id.tvViewAccounts, AllAcountsActivity.class, "flowIdentifier", "Accounts"},
                {R.id.layoutFundTransfer, FundTransferActivity.class, "flowIdentifier", DashBoardNavigationActivity.TAG},
                {R.id.layoutBillPay, KDCCBBPSActivity.class},
                {R.id.layoutLoans, AllAcountsActivity.class, "flowIdentifier", "Loan"},
                {R.id.layoutDeposits, AllAcountsActivity.class, "flowIdentifier", "Deposits"},
                {R.id.layoutServices, NavigationDetailsActivity.class},
                {R.id.layoutWhatsNew, WebLoadActivity.class, "WEBURL", dashboard.getString(R.string.str_whats_new_redirect_link)}});

        // bbpsType "H" is set before the Tripura dashboard is built, and its bill-pay entries
        // start OmniBBPSActivity. The transactions tile passes the first account model itself as
        // STATEMENT_MODEL.
        config.bbpsType = "H";
        TripuraDashBoardNavigationActivity tripura = tripura();
        assertOpens(tripura, drawer);
        assertOpens(tripura, new Object[][]{
                {R.id.txt_selffundtransfer, FundTransferActivity.class, "transferType", "SelfTransfer"},
                {R.id.txt_withinbank, FundTransferActivity.class, "transferType", "WithinBankTransfer"},
                {R.id.txt_otherbank, FundTransferActivity.class, "transferType", "OtherBankTransfer"},
                {R.id.layoutFundTransfer, FundTransferActivity.class, "transferType", "all"},
                {R.id.payments_viewall, FundTransferActivity.class, "flowIdentifier", TripuraDashBoardNavigationActivity.activityName},
                {R.id.txt_managepayee, AllAcountsActivity.class, "flowIdentifier", "Funds"},
                {R.id.tvdeposit, AllAcountsActivity.class, "flowIdentifier", "Deposits"},
                {R.id.tvopenfixeddeposit, DepositsActivity.class, "flowIdentifier", tripura.getString(R.string.str_fd_tab_title)},
                {R.id.tvopenrecdeposit, DepositsActivity.class, "flowIdentifier", tripura.getString(R.string.str_rd_tab_title)},
                {R.id.layoutLoans, AllAcountsActivity.class, "loantype", "all"},
                {R.id.tvhomeloan, AllAcountsActivity.class, "loantype", "HomeLoan"},
                {R.id.tvpersonalloan, AllAcountsActivity.class, "loantype", "PersonalLoan"},
                {R.id.tveducationloan, AllAcountsActivity.class, "loantype", "EducationLoan"},
                {R.id.tvvehicleloan, AllAcountsActivity.class, "loantype", "VehicleLoan"},
                {R.id.loans_viewall, AllAcountsActivity.class, "flowIdentifier", "Loan"},
                {R.id.layoutBillPay, OmniBBPSActivity.class},
                {R.id.bbps_viewall, OmniBBPSActivity.class},
                {R.id.tveletricity, OmniBBPSActivity.class, "catname", "Electricity"},
                {R.id.tvgas, OmniBBPSActivity.class, "catname", "Gas"},
                {R.id.tvmobileRecharge, OmniBBPSActivity.class, "catname", "Mobile Prepaid"},
                {R.id.tveducation, OmniBBPSActivity.class, "catname", "Education"},
                {R.id.tvdth, OmniBBPSActivity.class, "catname", "DTH"},
                {R.id.tvdebitcard, DebitCardControlActivity.class},
                {R.id.tvtransactions, StatementDetailsActivity.class, "STATEMENT_MODEL", tripura.accounts.get(0)},
                {R.id.tvservices, NavigationDetailsActivity.class},
                {R.id.tvViewAccounts, AllAcountsActivity.class, "flowIdentifier", "Accounts"},
                {R.id.tvwhatsneww, WebLoadActivity.class, "activityTitle", tripura.getString(R.string.str_hdr_whats_new)},
                {R.id.layoutWhatsNew, WebLoadActivity.class, "SHOWHELP", true}});
        // Once every tile has been walked and its requests answered, UserModel's beneficiary list
        // holds three entries.
        assertEquals(3, UserModel.getInstance().beneficiaries.size());
    }
}
