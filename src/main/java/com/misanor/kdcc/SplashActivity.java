/*
 * Runs the startup screen: it shows the app version, then checks connectivity and whether the
 * device is blocked. Next it makes sure READ_PHONE_STATE is held and posts a "CheckUpdateService"
 * request. The reply loads server feature flags into the shared AppConfig and PrefManager
 * singletons, then either shows an update dialog or checks the SIMs. For a registered user, the
 * active SIMs are compared with the stored ones: on a change, user data is cleared and
 * SimChangeDialogActivity opens; otherwise the user goes to LoginActivity, and unregistered users
 * go to RegistrationActivity. Activity results, dialog Retry clicks and permission results all
 * re-enter at checkNetworkAndStart, which sets isRegistered before any later step reads it.
 */
package com.misanor.kdcc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.misanor.kdcc.utils.SimChange.SimChangeDialogActivity;
import com.misanor.kdcc.utils.TelephonyInfo;
import com.zaltelin.payjan.R;

import app.banking.main.ContinueNoListener;
import app.banking.main.ForceUpdateNoListener;
import app.banking.main.SimNotFoundListener;
import app.banking.main.SkipUpdateListener;
import app.banking.main.UpdateYesListener;
import d.app.core.network.manager.AppConfig;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;
import d.app.core.util.PrefManager;
import app.banking.main.utils.sim.SimInfo;
import com.android.volley.Request;
import com.android.volley.Response;
import app.common.log.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class SplashActivity.
 */
public class SplashActivity extends AppCompatActivity implements Response.ErrorListener, Response.Listener, DialogCallback {
    /**
     * The progress dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * The root view.
     */
    public View rootView;
    /**
     * Whether the app may continue to the next screen
     */
    public boolean canStartApp = true;
    /**
     * Request manager to process
     */
    public RequestQueueManager apiClient;
    /**
     * App version to display
     */
    public TextView versionTextView;
    /**
     * Instance of dialog listener interface
     */
    public DialogCallback dialogListener;
    /**
     * Check if registration done
     */
    public boolean isRegistered;

    /**
     * Activity class name
     */
    public static final String className = SplashActivity.class.getName();

    /**
     * App version
     */
    public String appVersion;
    /**
     * List of SIM info
     */
    public ArrayList<SimInfo> simList;


    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        // The window feature must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.prepareActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // setImportantForAutofill exists only from Android O, so older devices skip it. It keeps
        // autofill away from this window and all its descendants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = this.getWindow().getDecorView();
            decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // A permit-all thread policy turns off StrictMode detection on this thread, so network or
        // disk work on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // This activity is stored as the application singleton's current activity before any
        // dialogs or requests start.
        JnkApplication.getInstance().currentActivity = this;
        simList = new ArrayList<SimInfo>();
        AppUtils.registerActivity(this);


        // This is the callback handed to the Retry/Cancel dialogs, so their buttons land in
        // onPositiveClick and onNegativeClick below.
        dialogListener = this;

        rootView = findViewById(R.id.clSplashActivity);
        versionTextView = (TextView) findViewById(R.id.txtVersionNumber);

        // If the lookup fails, appVersion stays null, and that null feeds both the version label
        // and the update request.
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }

        versionTextView.setText(LogUtils.builder("Ver ").append(appVersion).toString());

        // The start sequence runs only when connected and AppUtils reports no pending check. The
        // same two guards are repeated at every re-entry point in this class.
        if (isConnected()) {
            if (!AppUtils.hasPendingCheck(this)) {
                checkNetworkAndStart();
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1111 is handled; on return the start sequence is retried under the
        // same guards as onCreate.
        if (requestCode == 1111) {
            if (isConnected()) {
                if (!AppUtils.hasPendingCheck(this)) {
                    checkNetworkAndStart();
                }
            }
        }
    }

    /**
     * Shows a dialog that exits the app when no SIM is found
     *
     * @param context : from where function called
     */
    public final void showNoSimDialog(final Context context) {
        AppUtils.log("AppTeam", "showNoSimDialog called");
        // The context is cast to Activity, and no dialog is shown for a finishing activity,
        // because a window cannot be attached to it.
        if (!AppUtils.isContextInvalid(context) && !((Activity) context).isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            alert.setTitle(getString(R.string.msg_sim_not_detected));
            alert.setMessage(getString(R.string.msg_sim_not_found));
            // The dialog cannot be cancelled, so OK is the only way out, and it ends the whole
            // process rather than just this activity.
            alert.setCancelable(false);
            alert.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            alert.show();
        }
    }

    /**
     * Helper method to open Sim change dialog activity
     *
     * @param context : from where function called
     */
    public final void openSimChangeDialog(Context context) {
        AppUtils.log("showPrefClearDialog", "called");
        if (!AppUtils.isContextInvalid(context)) {
            Intent i = new Intent(context, SimChangeDialogActivity.class);
            // NEW_TASK together with CLEAR_TASK makes SimChangeDialogActivity the root of a fresh
            // task and removes this splash, so Back cannot return here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

    /**
     * alert dialog listener
     *
     * @param tag : dialog TAG
     */
    @Override
    public void onPositiveClick(Constants.ErroDialogTag tag) {
        // The tag is ignored: every positive click, whether from a network-error dialog or a
        // SIM-state dialog, restarts the whole sequence.
        if (isConnected()) {
            if (!AppUtils.hasPendingCheck(this)) {
                checkNetworkAndStart();
            }
        }
    }

    /**
     * alert dialog listener
     *
     * @param tag : dialog TAG
     */
    @Override
    public void onNegativeClick(Constants.ErroDialogTag tag) {
        // A negative click of any dialog closes only this activity, not the process.
        finish();
    }

    /**
     * API Error response
     *
     * @param error : replied error code.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // The progress dialog from checkForUpdate is closed before Retry is offered; Retry comes
        // back through onPositiveClick.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppUtils.log("AppTeam", error.getMessage());
        AppUtils.showDialog(SplashActivity.this, dialogListener, getResources().getString(R.string.str_connection_failed), Constants.ErroDialogTag.NetworkError, "Retry", "Cancel");
    }

    /**
     * API success response
     *
     * @param response : replied response.
     */
    @Override
    public void onResponse(Object response) {
        JSONObject resultObject = (JSONObject) response;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            // When the payload is wrapped in "data", the inner object replaces it, so all later
            // keys are read at the same level either way.
            if (resultObject.has("data")) {
                resultObject = resultObject.getJSONObject("data");
            }
            // The reply is handled only when the static RequestQueueManager.currentRequest carries
            // the "CheckUpdateService" tag; any other tag is ignored.
            if (RequestQueueManager.currentRequest.tag.toString().equalsIgnoreCase("CheckUpdateService")) {
                AppUtils.log("CheckUpdateService", resultObject.toString());
                String isForceUpdate = "N";
                // Example:
                // {"status":"00","msg":"..","responseParameter":{"forceUpdateFlag":"Y","updateAvailable":"Y",..}}
                // shows a forced-update dialog, while updateAvailable "N" goes on to the SIM
                // check. A "00" reply without responseParameter takes neither path. getString
                // throws on a missing key, which ends in the catch below.
                if (resultObject.has("status") && resultObject.getString("status").equals("00")) {
                    String message = resultObject.getString("msg");
                    if (resultObject.has("responseParameter")) {
                        JSONObject updateResponseObject = resultObject.getJSONObject("responseParameter");
                        isForceUpdate = updateResponseObject.getString("forceUpdateFlag");
                        // The latestVersion value is not kept, but getString still requires the
                        // key to be present.
                        updateResponseObject.getString("latestVersion");
                        // The app URL is stored on the shared AppConfig singleton.
                        AppConfig.getInstance().appUrl = updateResponseObject.getString("appUrl");
                        String updateAvailable = updateResponseObject.getString("updateAvailable");
                        applyFeatureFlags(updateResponseObject);
                        if (updateAvailable.equals("Y")) {
                            // The force flag comes from getString, so it is never null here, and
                            // only an exact "Y" counts as forced.
                            showUpdateDialog(message, (isForceUpdate != null && isForceUpdate.equals("Y")));
                        } else {
                            checkRegisteredSim();
                        }
                    }
                } else {
                    // Any status other than "00", or a missing status, still applies the flags
                    // when present and then goes to the SIM check without any update prompt.
                    if (resultObject.has("responseParameter")) {
                        JSONObject updateResponseObject = resultObject.getJSONObject("responseParameter");
                        applyFeatureFlags(updateResponseObject);
                    }
                    checkRegisteredSim();
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged: no dialog or navigation follows, so the splash
            // screen stays up.
            LogUtils.logError(e, LogUtils.builder(""), "AppTeam");
        }
    }

    /**
     * Applies the feature flags and PIN lengths from the server response
     *
     * @param updateResponseObject : updated response
     */
    public final void applyFeatureFlags(JSONObject updateResponseObject) {
        // Each boolean flag is only ever switched on. A "Y" sets it true; any other or missing
        // value leaves it as it was. bbpsType and otpLength are copied as strings, which
        // gives "" when the key is absent.
        JSONObject featureMaster;
        try {
            // Every read uses optString, so absent keys never throw; only the two length steps at
            // the end can throw.
            if (updateResponseObject.has("Feature_Master")) {
                featureMaster = updateResponseObject.getJSONObject("Feature_Master");
                String str = featureMaster.optString("odccEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().creditAccountsEnabled = true;
                }
                AppUtils.log("AppTeam", "ODCCAccountEnableFlag " + str);
                str = featureMaster.optString("downladStmt");
                if (str.equals("Y")) {
                    AppConfig.getInstance().downloadStatementEnabled = true;
                }
                str = featureMaster.optString("mmidEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().mmidEnabled = true;
                }
                str = featureMaster.optString("billdeskEnable");
                AppConfig.getInstance().bbpsType = str;
                str = featureMaster.optString("hotlistdebitcardEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().hotlistDebitCardEnabled = true;
                }
                str = featureMaster.optString("atmEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().atmEnabled = true;
                }
                str = featureMaster.optString("loanEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().loansEnabled = true;
                }
                str = featureMaster.optString("depositEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().depositsEnabled = true;
                }
                str = featureMaster.optString("chequebookEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().chequeBookEnabled = true;
                }
                str = featureMaster.optString("impsEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().impsEnabled = true;
                }

                str = featureMaster.optString("neftEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().neftEnabled = true;
                }

                str = featureMaster.optString("rtgsEnable");
                if (str.equals("Y")) {
                    AppConfig.getInstance().rtgsEnabled = true;
                }
                str = featureMaster.optString("rdPayment");
                if (str.equals("Y")) {
                    AppConfig.getInstance().rdPaymentEnabled = true;
                }
                str = featureMaster.optString("loanPayment");
                if (str.equals("Y")) {
                    AppConfig.getInstance().loanPaymentEnabled = true;
                }
                str = featureMaster.optString("openTD");
                if (str.equals("Y")) {
                    AppConfig.getInstance().openTdEnabled = true;
                }
                str = featureMaster.optString("tripuraDashboard");
                if (str.equals("Y")) {
                    AppConfig.getInstance().tripuraDashboardEnabled = true;
                }
                str = featureMaster.optString("vmnNo");
                // vmnNumber is replaced only by a non-empty value, so an absent key keeps the
                // previous number.
                if (!str.isEmpty()) {
                    AppConfig.getInstance().vmnNumber = str;
                }
                str = featureMaster.optString("otpLength");
                AppConfig.getInstance().otpLength = str;
                // The value is expected as "<length>|<config>". For example, "6|b" gives
                // parts[0]="6" and parts[1]="b", and 6 is saved only when "b" differs (ignoring
                // case) from the stored TPIN config. A value without "|" splits into one part, so
                // parts[1] throws and the catch ends the method, skipping the MPIN step as well.
                str = featureMaster.optString("tpinLength");
                String parts[] = str.split("\\|");
                if (!parts[1].equalsIgnoreCase(PrefManager.getInstance().getTpinConfig())) {
                    PrefManager.getInstance().setTpinLength(parts[0]);
                }
                // Same "<length>|<config>" format and comparison as the TPIN step, this time
                // against the stored MPIN config.
                str = featureMaster.optString("mpinLength");
                parts = str.split("\\|");
                if (!parts[1].equalsIgnoreCase(PrefManager.getInstance().getMpinConfig())) {
                    PrefManager.getInstance().setMpinLength(parts[0]);
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining steps, but any flags already set stay set.
            AppUtils.logException(e);
        }
    }

    /**
     * On click while selecting the permission.
     *
     * @param requestCode  the request code
     * @param permissions  the permissions
     * @param grantResults the grant results
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1000, which checkForUpdate uses for READ_PHONE_STATE, is handled.
        switch (requestCode) {
            case 1000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When granted, the flow resumes at checkNetworkAndStart, which now finds the
                    // permission and sends the update request. Only grantResults[0] is read,
                    // because a single permission is requested.
                    if (isConnected()) {
                        if (!AppUtils.hasPendingCheck(this)) {
                            checkNetworkAndStart();
                        }
                    }
                } else {
                    // permissionIndex steps through grantResults in parallel with permissions.
                    int permissionIndex = 0;
                    for (String permission : permissions) {
                        if (grantResults[permissionIndex++] == PackageManager.PERMISSION_DENIED) {

                            // After a denial, false here means the system will no longer show the
                            // prompt, so the user is offered the app settings page or an exit.
                            if (!shouldShowRequestPermissionRationale(permission)) {
                                AppUtils.showDialog(SplashActivity.this, new DialogCallback() {
                                    @Override
                                    public void onPositiveClick(Constants.ErroDialogTag tag) {
                                        // The settings page opens 500 ms after the click, posted
                                        // on a Handler bound to this thread.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                openAppSettings(SplashActivity.this);
                                            }
                                        }, 500);

                                    }

                                    @Override
                                    public void onNegativeClick(Constants.ErroDialogTag tag) {
                                        // Exit ends the process outright instead of finishing the
                                        // activity.
                                        System.exit(0);
                                    }
                                }, getString(R.string.str_permission_msg), Constants.ErroDialogTag.NetworkError, getString(R.string.str_allow), getString(R.string.atr_exit));
                            } else {
                                // For a plain denial of READ_PHONE_STATE, a message is shown and
                                // the process exits 1000 ms later.
                                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                    AppUtils.showMessage(rootView, SplashActivity.this, getString(R.string.str_permission_denied));

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.exit(0);
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }
                }
            }

            // This break ends the braced case for code 1000.
            break;

        }
    }

    /**
     * Opens the next screen for the given splash activity.
     *
     * @param activity : the splash activity
     */
    public static void openNextScreen(SplashActivity activity) {
        // A static entry point that forwards to the given instance's navigateToNextScreen.
        activity.navigateToNextScreen();
    }

    // call the activity for getting the setting page of the permission

    public static void openAppSettings(SplashActivity activity) {
        // Opens the system details page for this app's package; NEW_TASK lets it start outside
        // this activity's task.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", JnkApplication.appContext.getPackageName(), null));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    /**
     * Sends the update check request, asking for the phone state permission first if needed
     */
    public final void checkForUpdate() {
        // The update request is sent only while READ_PHONE_STATE is held. Otherwise the permission
        // request returns through onRequestPermissionsResult and checkNetworkAndStart to this
        // method.
        if (AppUtils.hasPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            ApiRequest request = new ApiRequest(this, BaseRequest.SubAction.CheckUpdateService, BaseRequest.Action.CheckUpdateService);
            request.inputParams = new JSONObject();
            try {
                // inputParams is nested under "inputParam", and entityId is repeated at the top
                // level. A JSONException is only logged, and whatever body was built so far is
                // still sent.
                request.inputParams.put("entityId", "AKO");
                request.inputParams.put("language", "en_US");
                request.inputParams.put("mobileOS", "Android");
                request.inputParams.put("appVersion", appVersion);
                request.requestBody.put("inputParam", request.inputParams);
                request.requestBody.put("entityId", "AKO");
            } catch (JSONException e) {
                LogUtils.logError(e, LogUtils.builder(""), "AppTeam");
            }
            JSONObject requestBody = request.requestBody;
            String msg = getString(R.string.please_wait);
            if (AppUtils.isNetworkAvailable(this)) {
                String msgCnnecting = getString(R.string.str_check_update);
                if (!isFinishing()) {
                    // The non-cancelable progress dialog is skipped for a finishing activity; both
                    // response callbacks close it with a null check.
                    progressDialog = ProgressDialog.show(SplashActivity.this, msgCnnecting, msg, true);
                    progressDialog.setCancelable(false);
                }
                apiClient = RequestQueueManager.getInstance(this);
                // The "CheckUpdateService" string here is what onResponse matches against the
                // current request's tag.
                apiClient.sendRequest("CheckUpdateService", Request.Method.POST, requestBody, this, this, this, rootView);
            } else {
                // Without a network, only a message is shown, with no retry, so the flow stops
                // until something re-enters it.
                AppUtils.showMessage(rootView, this, getString(R.string.no_network));
            }
        } else {
            // The permission is checked again with the activity context; if it is now found, the
            // list stays empty and checkForUpdate calls itself again.
            ArrayList<String> permissionRequiredList = new ArrayList<>();
            if (!AppUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                permissionRequiredList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (permissionRequiredList.size() > 0) {
                String[] permissionList = permissionRequiredList.toArray(new String[permissionRequiredList.size()]);
                // Runtime permission requests exist only from Android M; below that nothing is
                // requested and the flow stops here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissionList, 1000);
                }
            } else {
                checkForUpdate();
            }
        }
    }

    /**
     * check for connectivity of the network.
     */
    public final void checkNetworkAndStart() {
        // If AppUtils reports the device blocked, nothing further happens.
        if (!AppUtils.isDeviceBlocked(SplashActivity.this)) {
            // isRegistered is loaded from the "NMPI" preference, defaulting to false, before the
            // update check. onResponse, checkRegisteredSim, showUpdateDialog and
            // navigateToNextScreen all read it later.
            isRegistered = PrefManager.getInstance().preferences.getBoolean("NMPI", false);
            if (AppUtils.isNetworkAvailable(this)) {
                checkForUpdate();
            } else {
                // Retry comes back through onPositiveClick to this method.
                AppUtils.showDialog(SplashActivity.this, dialogListener, getString(R.string.no_network), Constants.ErroDialogTag.NetworkError, getString(R.string.str_retry), getString(R.string.btn_cancel));
            }
        }
    }

    /**
     * Checks the SIM state and whether the registered SIMs have changed
     */
    public final void checkSimState() {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        // An absent SIM gets the exit dialog. Network-locked, PIN, PUK and unknown states get a
        // Retry/Cancel dialog that reruns the whole sequence, and any other state does nothing.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                showNoSimDialog(this);
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                AppUtils.log("AppTeam", "SIM_STATE_NETWORK_LOCKED");
                AppUtils.showDialog(SplashActivity.this, dialogListener, getString(R.string.msg_sim_change_detected), Constants.ErroDialogTag.NoSimCard, "Retry", "Cancel");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                AppUtils.log("AppTeam", "SIM_STATE_PIN_REQUIRED");
                AppUtils.showDialog(SplashActivity.this, dialogListener, getString(R.string.msg_sim_change_detected), Constants.ErroDialogTag.NoSimCard, "Retry", "Cancel");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                AppUtils.log("AppTeam", "SIM_STATE_PUK_REQUIRED");
                AppUtils.showDialog(SplashActivity.this, dialogListener, getString(R.string.msg_sim_change_detected), Constants.ErroDialogTag.NoSimCard, "Retry", "Cancel");
                break;
            case TelephonyManager.SIM_STATE_READY:
                AppUtils.log("AppTeam", "SIM_STATE_READY");
                // canStartApp is reset to true on each pass; only a detected SIM change below sets
                // it false.
                canStartApp = true;
                // if app was previously registered
                if (isRegistered) {
                    // When airplane mode is on, a registered user gets the no-SIM exit dialog
                    // instead of the SIM comparison.
                    boolean isAirplaneModeON = Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
                    if (isAirplaneModeON) {
                        showNoSimDialog(this);
                    } else {
                        // From API 22, one SimInfo is built per active subscription, holding the
                        // carrier name, subscription id and slot index. Older devices read a
                        // single subscriber from TelephonyManager and add at most one entry.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            try {
                                SubscriptionManager subscriptionManager = SubscriptionManager.from(this);
                                List<SubscriptionInfo> subscriptionList = subscriptionManager.getActiveSubscriptionInfoList();
                                SimInfo simInfo;
                                int sim_count = subscriptionList.size();
                                for (SubscriptionInfo subInformation : subscriptionList) {
                                    String sim_carrierName = subInformation.getCarrierName().toString();
                                    simInfo = new SimInfo(sim_carrierName, String.valueOf(subInformation.getSubscriptionId()), String.valueOf(subInformation.getSimSlotIndex()));
                                    simList.add(simInfo);
                                }

                                // On the first pass ("HSS" not "Y"), the first two subscription
                                // ids are stored under "FHS" and "HSJ". A missing second
                                // subscription throws only inside its own try, and "HSS" is then
                                // set to "Y" so this runs once. A null subscription list throws at
                                // size(), so the outer catch leaves simList empty.
                                if (!PrefManager.getInstance().getString("HSS").equalsIgnoreCase("Y")) {
                                    try {
                                        PrefManager.getInstance().putString("FHS", subscriptionList.get(0).getSubscriptionId() + "");
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                    try {
                                        PrefManager.getInstance().putString("HSJ", subscriptionList.get(1).getSubscriptionId() + "");
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                    PrefManager.getInstance().putString("HSS", "Y");
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } else {
                            try {
                                TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                                if (tMgr.getSubscriberId() != null) {
                                    String sim_carrierName = tMgr.getNetworkOperatorName();
                                    String sim_subcriptionID = tMgr.getSubscriberId();
                                    String sim_number = tMgr.getLine1Number();
                                    SimInfo simInfo;
                                    simInfo = new SimInfo(sim_carrierName, String.valueOf(sim_subcriptionID), String.valueOf(sim_number));
                                    simList.add(simInfo);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }

                        // The stored ids are compared with each SimInfo's name field. With an
                        // empty list this block is skipped and canStartApp stays true.
                        if (simList != null && simList.size() > 0) {
                            String firstSimPreference = PrefManager.getInstance().getFirstSimId();
                            String secondSimPreference = PrefManager.getInstance().getSecondSimId();
                            int simCount = simList.size();
                            String simName = simList.get(0).name;
                            // Both stored ids being "blank" means nothing is recorded yet: one SIM
                            // saves its name under "FHS", two SIMs save under "FHS" and "HSJ", and
                            // no data is cleared.
                            if (firstSimPreference.equalsIgnoreCase("blank") && secondSimPreference.equalsIgnoreCase("blank")) {
                                if (simList.size() == 1) {
                                    simName = simList.get(0).name;
                                    PrefManager.getInstance().putString("FHS", simList.get(0).name);
                                } else if (simList.size() == 2) {
                                    PrefManager.getInstance().putString("FHS", simList.get(0).name);
                                    PrefManager.getInstance().putString("HSJ", simList.get(1).name);
                                    simName = simList.get(1).name;
                                }
                            } else {
                                // With two SIMs, a mismatch in either position counts as a change,
                                // so order matters: stored A,B against found B,A clears user and
                                // SIM data and opens the SIM change screen.
                                if (simList.size() == 2) {
                                    if (!PrefManager.getInstance().getFirstSimId().equals(simList.get(0).name) ||
                                            !PrefManager.getInstance().getSecondSimId().equals(simList.get(1).name)) {
                                        PrefManager.getInstance().clearUserData();
                                        PrefManager.getInstance().clearSimData();
                                        openSimChangeDialog(this);
                                        canStartApp = false;
                                    }
                                } else if (simList.size() == 1) {
                                    // With one SIM and the dual-SIM flag "Y", a change is declared
                                    // only when that SIM differs from the first stored id and a
                                    // second id is recorded. Without the flag, the SIM simply has
                                    // to match the first stored id.
                                    if (PrefManager.getInstance().getDualSimFlag().equalsIgnoreCase("Y")) {
                                        if (!PrefManager.getInstance().getFirstSimId().equals(simList.get(0).name) &&
                                                !PrefManager.getInstance().getSecondSimId().equals("blank")) {
                                            //sim has been changed
                                            PrefManager.getInstance().clearUserData();
                                            PrefManager.getInstance().clearSimData();
                                            canStartApp = false;
                                            openSimChangeDialog(this);
                                        }
                                    } else {
                                        if (!PrefManager.getInstance().getFirstSimId().equals(simList.get(0).name)) {
                                            //sim has been changed
                                            PrefManager.getInstance().clearUserData();
                                            PrefManager.getInstance().clearSimData();
                                            canStartApp = false;
                                            openSimChangeDialog(this);
                                        }
                                    }
                                }
                            }
                        }

                        // Navigation happens only when no change was found; otherwise
                        // SimChangeDialogActivity has already been started.
                        if (canStartApp) {
                            navigateToNextScreen();
                        }

                    }
                } else {
                    // Unregistered users skip the airplane-mode check and the SIM comparison.
                    navigateToNextScreen();
                }

                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                AppUtils.log("AppTeam", "SIM_STATE_UNKNOWN");
                AppUtils.showDialog(SplashActivity.this, dialogListener, getString(R.string.msg_sim_change_detected), Constants.ErroDialogTag.NoSimCard, "Retry", "Cancel");
                break;
            default:
                break;
        }
    }

    /**
     * Helper method to navigate from screen
     */
    public final void navigateToNextScreen() {
        AppUtils.log("AppTeam", LogUtils.builder("Is Registered : ").append(isRegistered).toString());
        // Registered users go to LoginActivity, and others go to RegistrationActivity with this
        // class name as "parent_activity". Both paths finish the splash so Back cannot return to
        // it.
        if (isRegistered) {
            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(SplashActivity.this, RegistrationActivity.class);
            i.putExtra("parent_activity", className);
            startActivity(i);
            finish();
        }
    }

    /**
     * Delegates to AppUtils.checkConnection, passing true; every restart point in this class calls
     * it before checkNetworkAndStart.
     */
    public final boolean isConnected() {
        return AppUtils.checkConnection(this, true);
    }

    /**
     * Checks that the SIM used at registration is present before going on
     */
    public final void checkRegisteredSim() {
        if (isRegistered) {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(SplashActivity.this);
            if (isRegistered) {
                // "FAE" records which slot, "1" or "2", was ready the first time a registered user
                // reached this point. When it is null, the first ready slot is saved; if neither
                // slot is ready, the value stays null and the choice is made again next time.
                String FIRST_TIME_ENABLED_SIM = PrefManager.getInstance().getString("FAE");
                AppUtils.log("AppTeam", "RegisteredSIM : " + FIRST_TIME_ENABLED_SIM);

                if (FIRST_TIME_ENABLED_SIM == null) {
                    if (telephonyInfo.isSimOneReady) {
                        FIRST_TIME_ENABLED_SIM = "1";
                    } else if (telephonyInfo.isSimTwoReady) {
                        FIRST_TIME_ENABLED_SIM = "2";
                    }
                    PrefManager.getInstance().putString("FAE", FIRST_TIME_ENABLED_SIM);
                }
                // Example: "FAE" is "2" but only slot 1 is ready, so neither branch matches and
                // the not-found dialog appears; its OK goes to SimNotFoundListener.
                if ("1".equalsIgnoreCase(FIRST_TIME_ENABLED_SIM) && telephonyInfo.isSimOneReady) {
                    checkSimState();
                } else if ("2".equalsIgnoreCase(FIRST_TIME_ENABLED_SIM) && telephonyInfo.isSimTwoReady) {
                    checkSimState();
                } else {
                    AppUtils.log("AppTeam", "showNoSimDialog called");
                    if (!AppUtils.isContextInvalid(this) && !isFinishing()) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        alert.setTitle(getString(R.string.msg_sim_not_detected));
                        alert.setMessage(getString(R.string.msg_sim_not_found));
                        alert.setCancelable(false);
                        alert.setPositiveButton(getResources().getString(R.string.btn_ok), new SimNotFoundListener(SplashActivity.this));
                        alert.show();
                    }
                }
            } else {
                if (!telephonyInfo.isSimTwoReady && !telephonyInfo.isSimOneReady) {
                    showNoSimDialog(this);
                } else {
                    checkSimState();
                }
            }
        } else {
            AppUtils.log("AppTeam", "startApplication 1");
            navigateToNextScreen();
        }
    }

    /**
     * Helper method to show any critical / high priority app updates (forcefully update)
     *
     * @param message     : mesaage to show
     * @param isForcePull : or not
     */
    public final void showUpdateDialog(String message, boolean isForcePull) {
        // Yes always goes to UpdateYesListener, and No depends on two inputs. A forced update for
        // a registered user uses ForceUpdateNoListener, and any optional update uses
        // ContinueNoListener. A forced update for an unregistered user uses SkipUpdateListener.
        final boolean isForceUpdate = isForcePull;
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle(getString(R.string.msg_update_available));
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.str_yes), new UpdateYesListener(SplashActivity.this));
        if (isRegistered || !isForceUpdate) {
            if (isForceUpdate) {
                alert.setNegativeButton(getString(R.string.str_no), new ForceUpdateNoListener(SplashActivity.this));
            } else {
                alert.setNegativeButton(getString(R.string.str_no), new ContinueNoListener(SplashActivity.this));
            }
        } else {
            alert.setNegativeButton(getString(R.string.str_no), new SkipUpdateListener(SplashActivity.this));
        }
        alert.create().show();
    }
}
