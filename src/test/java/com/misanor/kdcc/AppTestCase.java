package com.misanor.kdcc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.google.gson.Gson;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import d.app.core.network.manager.AppConfig;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.util.PrefManager;
import stub.bank.Bank;
import stub.bank.BankServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh in-process bank stand-in, with the app's
 * singletons reset so each test starts as a newly launched app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String MOBILE = "9876543210";
    public static final String MPIN = "1234";
    public static final String TPIN = "4321";

    public BankServer bank;

    @Before
    public void startBank() throws Exception {
        if (RequestQueueManager.instance != null) {
            RequestQueueManager.instance.requestQueue.stop();
        }
        RequestQueueManager.instance = null;
        RequestQueueManager.currentRequest = null;
        RequestQueueManager.pending = 0;
        PrefManager.instance = null;
        AppConfig.instance = null;
        UserModel.instance = null;
        FundTransferModel.instance = null;
        Constants.sessionId = null;
        JnkApplication.currentActivity = null;
        DashBoardNavigationActivity.sessionServiceRunning = false;
        TripuraDashBoardNavigationActivity.sessionServiceRunning = false;
        SessionTimeOutService.timer = null;
        // FileProvider keeps each authority's roots, which lie in the previous test's folders.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        bank = BankServer.start(0);
        AppConfig.getInstance().baseUrl = "http://127.0.0.1:" + bank.port() + "/bank/api";
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    /**
     * Runs the main looper until the condition holds, as the phone would while the bank answers.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the bank has answered every request sent so far.
     */
    public static void waitForBank() {
        waitFor(() -> RequestQueueManager.pending == 0);
    }

    /**
     * Waits for the activity to start another one, as Android would, and returns that intent.
     */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Starts the activity the intent names, as Android does.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        assertNotNull(intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Presses a dialog's button (BUTTON_POSITIVE / BUTTON_NEGATIVE) as the user would.
     */
    public static void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view as the user would.
     */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A registered user (MPIN 1234, TPIN 4321) who has logged in: a live session on the stand-in,
     * and the accounts the dashboard would have fetched. Returns the customer's record on the
     * stand-in.
     */
    public JSONObject loggedIn() throws Exception {
        registeredUser();
        JSONObject customer = bank.bank().customerByMobile(MOBILE);
        customer.put("registered", "Y").put("mpin", MPIN).put("tpin", TPIN);
        Constants.sessionId = bank.bank().openSession(customer);
        PrefManager.getInstance().editor.putBoolean("KLMO", true).commit();
        for (JSONObject account : Bank.objects(customer.getJSONArray("accounts"))) {
            UserModel.getInstance().accounts.add(new Gson().fromJson(account.toString(), AccountModel.class));
        }
        return customer;
    }

    /**
     * Stores what a registered user's phone holds after registration.
     */
    public static void registeredUser() {
        PrefManager prefs = PrefManager.getInstance();
        prefs.editor.putBoolean("NMPI", true).commit();
        prefs.putString("FKDC", MOBILE);
        prefs.putString("VFKS", "Ravi Kumar");
        prefs.putString("THMD", "C1001");
    }
}
