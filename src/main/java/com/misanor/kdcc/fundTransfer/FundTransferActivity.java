/*
 * Hosts the fund-transfer screens in one fragment container. onCreate reads flowIdentifier,
 * transferType and accNum from the launching intent and seeds the container with
 * FundTransferFragment. Later screens come in through showFragment, which other code reaches
 * because the activity registers itself as the application's fundTransferCallback until it is
 * destroyed. While resumed, it is the application's currentActivity, and every user touch restarts
 * the session timer. Success-dialog actions go to the dashboard or capture the window to save or
 * share it. Storage permission is requested first, and the action is retried once permission is
 * granted.
 */
package com.misanor.kdcc.fundTransfer;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import app.common.log.util.LogUtils;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.listener.DepositActionListener;
import app.core.features.transfer.FundTransferCallback;
import app.core.features.transfer.fragments.AddPayeeFragment;
import app.core.features.transfer.fragments.FundTransferFragment;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;

public class FundTransferActivity extends AppCompatActivity implements FundTransferCallback, DepositActionListener, View.OnClickListener, DialogCallback {

    public ImageButton helpButton;
    public Toolbar toolbar;
    public String flowIdentifier;
    /**
     * Stays "all" when the intent has no transferType extra; an extra that is present replaces it
     * with whatever getStringExtra returns, null included.
     */
    public String transferType = "all";

    /**
     * Always this activity; it is handed to AppUtils.showDialog as the receiver of dialog button
     * clicks.
     */
    public DialogCallback callbackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(FundTransferActivity.this);
        setContentView(R.layout.activity_fund_transfer);
        callbackListener = FundTransferActivity.this;
        // Registering in the application singleton is what lets code outside this class call
        // showFragment; onDestroy sets it back to null.
        JnkApplication.getInstance().fundTransferCallback = FundTransferActivity.this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, autofill is switched off for the whole window, descendants
            // included.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        helpButton = findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.str_fund_transfer);
        Intent intent = getIntent();
        if (intent != null) {
            flowIdentifier = intent.getStringExtra("flowIdentifier");
            if (intent.hasExtra("transferType")) {
                transferType = intent.getStringExtra("transferType");
            }
        }
        // The values are forwarded as the fragment's arguments even when null.
        Bundle bundle = new Bundle();
        bundle.putString("flowIdentifier", flowIdentifier);
        bundle.putString("transferType", transferType);
        bundle.putString("accNum", intent.getStringExtra("accNum"));
        // A recreated activity gets its transfer fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentNavigator.addFragment(getSupportFragmentManager(), new FundTransferFragment(), R.id.fundsContainer, bundle);
        }

    }


    @Override
    public void onUserInteraction() {
        // Any touch or key event restarts the session countdown, so only real idleness leads to a
        // timeout.
        SessionTimeOutService.resetTimer();
    }

    @Override
    public void onPause() {
        clearActivityReference();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        clearActivityReference();
        // Dropping the callback keeps other code from adding fragments to a destroyed activity.
        JnkApplication.getInstance().fundTransferCallback = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume. The pause and destroy hooks clear it only under the conditions in
        // clearActivityReference.
        JnkApplication.getInstance().currentActivity = FundTransferActivity.this;

    }

    public final void clearActivityReference() {
        // The reference is cleared only if it still points here and the session service is
        // stopped. While the service runs, the reference stays, so the timeout dialog still has an
        // activity to attach to.
        if (this.equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionServiceRunning) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }

    /**
     * The shared sessionServiceRunning flag makes this a no-op after the first successful stop.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that exception is logged, and the flag, service and timer are then left untouched.
     */
    public static void stopSessionTimeout(FundTransferActivity activity) {
        try {
            if (DashBoardNavigationActivity.sessionServiceRunning) {
                activity.unregisterReceiver(activity.sessionTimeOutReceiver);
                DashBoardNavigationActivity.sessionServiceRunning = false;
                activity.stopService(new Intent(activity.getApplicationContext(), SessionTimeOutService.class));
                AppUtils.log("InfraTeam", "Logout Service Stopped.");
                SessionTimeOutService.cancelTimer();
            }
        } catch (IllegalArgumentException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Reacts only to a broadcast whose RESULT extra is "TRH". A broadcast without extras does
     * nothing, and any exception thrown while handling is logged instead of propagated.
     */
    public BroadcastReceiver sessionTimeOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppUtils.log("InfraTeam", "Session TimeOut!!!");
                String result = "";
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    result = bundle.getString("RESULT");
                    String resultValue = SessionTimeOutService.resultValue;
                    if (result.equals("TRH")) {
                        stopSessionTimeout(FundTransferActivity.this);
                        // The dialog is shown on whatever activity is current, not necessarily
                        // this one. Its SessionLogout tag reaches onPositiveClick, which is empty
                        // in this class.
                        AppUtils.showDialog(JnkApplication.getInstance().currentActivity, callbackListener, getResources().getString(R.string.title_session_timeout), Constants.ErroDialogTag.SessionLogout, getResources().getString(R.string.str_okay), "");
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(e, LogUtils.builder(""), "InfraTeam");
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_help:
                String helptext = "";
                // The help text follows the fragment now in the container: AddPayeeFragment gets
                // payee help, and any other fragment gets the general fund-transfer help.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fundsContainer);
                if (currentFragment instanceof AddPayeeFragment) {
                    helptext = getResources().getString(R.string.add_payee_help_text);
                } else {
                    helptext = getResources().getString(R.string.fund_transfer_help_text);
                }
                AppUtils.showHelp(FundTransferActivity.this, helptext, helpButton);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the back key, and the superclass result
            // is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry, back pops a fragment unless the top one's class
        // name matches BbpsFragment.className (ignoring case), which blocks going back. With one
        // entry or none, the activity finishes instead of leaving the container empty.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fundsContainer);
        if (count > 1) {
            if (currentFragment != null && currentFragment.getClass().getName().equalsIgnoreCase(BbpsFragment.className)) {
                AppUtils.showToast(FundTransferActivity.this, "You can't go back from this page");
            } else {
                super.onBackPressed();
            }
        } else {
            finish();
        }
    }



    /**
     * Captures the whole window through the view drawing cache and passes it to
     * AppUtils.shareImage, named "Screenshot_" followed by the thread's current-time reading.
     */
    public final void shareScreenshot() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The bitmap is copied while the cache is enabled, because disabling the cache afterwards
        // can release the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        AppUtils.shareImage(this, bitmap, LogUtils.builder("Screenshot_").append(SystemClock.currentThreadTimeMillis()).toString());
    }

    /**
     * Captures the window the same way, saves it through AppUtils, and reports success or failure
     * in a DownloadSS dialog, whose positive click does nothing here.
     */
    public final void saveScreenshot() {
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        boolean fileSaved = AppUtils.saveImage(bitmap);

        String msg = fileSaved ? getString(R.string.save_ss) : getString(R.string.error_saving_ss);

        AppUtils.showDialog(FundTransferActivity.this, callbackListener, msg, Constants.ErroDialogTag.DownloadSS, getString(R.string.btn_ok), "");
    }


    @Override
    public void onNegativeClick(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag tag) {
        // PROCEED is ignored. CANCEL, DOWNLOAD and SHARE each lead to a different action, and
        // other tags do nothing.
        if (!tag.equals(Constants.SuccessActionTag.PROCEED)) {
            if (tag.equals(Constants.SuccessActionTag.CANCEL)) {
                Intent intent = new Intent(FundTransferActivity.this, DashBoardNavigationActivity.class);
                // Returns to the dashboard with its back stack cleared, and finishing this
                // activity removes the transfer flow as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (tag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
                // Both write and read storage permission must already be held; otherwise the
                // request goes out, and the save happens in onRequestPermissionsResult.
                if (AppUtils.hasPermission(FundTransferActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && AppUtils.hasPermission(FundTransferActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    saveScreenshot();
                } else {
                    android.support.v4.app.ActivityCompat.requestPermissions(FundTransferActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1111);
                }
            } else if (tag.equals(Constants.SuccessActionTag.SHARE)) {
                if (AppUtils.hasPermission(FundTransferActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && AppUtils.hasPermission(FundTransferActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    shareScreenshot();
                } else {
                    android.support.v4.app.ActivityCompat.requestPermissions(FundTransferActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 9999);
                }
            }
        }
    }

    // 1111: storage permission for saving a screenshot, 9999: for sharing one
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1111:
                // Only the first result is checked. For example, with write granted and read
                // denied, grantResults is {GRANTED, DENIED}, and the screenshot is still saved.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveScreenshot();
                }
                break;
            case 9999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositiveClick(Constants.ErroDialogTag tag) {

    }

    @Override
    public void showFragment(Fragment fragment, Bundle args) {
        // Fragments requested by callers are added to the single container, and they are the
        // entries onBackPressed counts.
        FragmentNavigator.addFragment(getSupportFragmentManager(), fragment, R.id.fundsContainer, args);
    }
}
