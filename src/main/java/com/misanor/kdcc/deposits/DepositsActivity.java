/*
 * Runs one of three deposit screens, chosen by the "flowIdentifier" intent extra matched ignoring
 * case against localized titles: fixed deposit, recurring deposit or rate calculator. Fragments
 * report outcomes through onSuccessAction, which either returns to the dashboard or captures the
 * window as a bitmap to save or share. It requests storage permissions first when they are missing
 * and comes back to the same capture through request codes 1111 and 9999. The activity listens to
 * its own dialogs, so each confirmation leads to the dashboard. sessionTimeoutReceiver and
 * stopSessionTimeoutService shut down the shared session service when a timeout message arrives.
 */
package com.misanor.kdcc.deposits;

import app.common.log.util.LogUtils;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.listener.DepositActionListener;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.deposit.fragment.FixedDepositFragment;
import com.misanor.kdcc.deposit.fragment.RateCalculatorFragment;
import com.misanor.kdcc.deposit.fragment.RecurringDepositFragment;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import java.util.Objects;

public class DepositsActivity extends AppCompatActivity implements View.OnClickListener,DepositActionListener,DialogCallback {
    public ImageButton helpButton;
    public Resources resources;
    /**
     * Null when the extra is absent, and then no title is set and no fragment is added, leaving
     * depositContainer empty.
     */
    public String flowIdentifier;
    public Toolbar toolbar;
    public LinearLayout toolbarLayout;
    /**
     * Set to this in onCreate and passed to every dialog shown here, so onPositiveClick handles
     * each OK press.
     */
    public DialogCallback dialogListener;

    @Override
    public void onSuccessAction(Constants.SuccessActionTag tag) {
        // PROCEED does nothing, and any tag other than these four is ignored too.
        if (tag.equals(Constants.SuccessActionTag.PROCEED)) {
            // nothing to do when proceeding
        } else if (tag.equals(Constants.SuccessActionTag.CANCEL)) {
            startActivity(new Intent(DepositsActivity.this, DashBoardNavigationActivity.class));
            // finishAffinity closes this activity and those below it in the task, so back from the
            // new dashboard does not land here.
            finishAffinity();
        } else if (tag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            // Both read and write storage must be granted. If either is missing, both are
            // requested together.
            if (AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                saveScreenshot();
            } else {
                // Request code 1111 sends the permission result back to saveScreenshot in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(DepositsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1111);
            }
        } else if (tag.equals(Constants.SuccessActionTag.SHARE)) {
            if (AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                shareScreenshot();
            } else {
                // Request code 9999 marks a share request, so a grant resumes shareScreenshot.
                ActivityCompat.requestPermissions(DepositsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 9999);
            }
        }
    }

    @Override
    public void onPositiveClick(Constants.ErroDialogTag tag) {
        // The tag is ignored: confirming the download result, an error or the session-logout
        // dialog always goes to the dashboard.
        startActivity(new Intent(this, DashBoardNavigationActivity.class));
        finishAffinity();
    }

    @Override
    public void onNegativeClick(Constants.ErroDialogTag tag) {
    }


    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.depositContainer);
            // Same rule as in the other activities: a BbpsFragment on top blocks back with a
            // toast. One entry or none finishes the activity.
            if(currentFragment != null && currentFragment.getClass().getName().equalsIgnoreCase(BbpsFragment.className))
                AppUtils.showToast(this,"You can't go back from this page");
            else
                super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_help:
                // The fixed-deposit help text is shown whichever flow is active.
                AppUtils.showHelp(this, resources.getString(R.string.fd_help_text), helpButton);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_deposits);
        dialogListener = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        resources = getResources();

        toolbar = findViewById(R.id.toolbar);
        helpButton = findViewById(R.id.ib_help);
        toolbarLayout = findViewById(R.id.ll_deposits_toolbar);
        helpButton.setOnClickListener(this);

        flowIdentifier = getIntent().getStringExtra("flowIdentifier");

        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Each branch repeats the null check. An identifier that matches none of the three titles
        // keeps the default title.
        if (flowIdentifier!=null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.str_fd_tab_title))) {
            getSupportActionBar().setTitle(resources.getString(R.string.str_fd_tab_title));
        } else if (flowIdentifier!=null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.str_rd_tab_title))) {
            getSupportActionBar().setTitle(resources.getString(R.string.str_rd_tab_title));
        }else if (flowIdentifier!=null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.rate_calculator))) {
            getSupportActionBar().setTitle(resources.getString(R.string.rate_calculator));
        }

        if (flowIdentifier!=null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.str_fd_tab_title))) {
            // The branches mirror the title checks above, so title and fragment always come from
            // the same match.
            FragmentNavigator.addFragment(getSupportFragmentManager(), new FixedDepositFragment(), R.id.depositContainer, null);
        } else if (flowIdentifier!=null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.str_rd_tab_title))) {
            FragmentNavigator.addFragment(getSupportFragmentManager(), new RecurringDepositFragment(), R.id.depositContainer, null);
        }else if (flowIdentifier!=null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.rate_calculator))) {
            FragmentNavigator.addFragment(getSupportFragmentManager(), new RateCalculatorFragment(), R.id.depositContainer, null);
        }

    }

    @Override
    public void onDestroy() {
        clearCurrentActivity();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        clearCurrentActivity();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1111:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission is granted
                    saveScreenshot();
                }
                // Each case returns directly, and an unknown request code does nothing after the
                // superclass call.
                return;
            case 9999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission is granted
                    shareScreenshot();
                }
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        JnkApplication.currentActivity = this;
    }

    public final void saveScreenshot() {
        View v1 = getWindow().getDecorView().getRootView();

        // Turning on the drawing cache renders the whole window. createBitmap takes a bitmap from
        // that cache before it is switched off again.
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        // The message depends on whether AppUtils.saveImage reports success. Confirming the dialog
        // leaves for the dashboard through onPositiveClick.
        AppUtils.showDialog(this, dialogListener, getString(AppUtils.saveImage(bitmap) ? R.string.save_ss : R.string.error_saving_ss), Constants.ErroDialogTag.DownloadSS, getString(R.string.btn_ok), "");
    }
    public final void shareScreenshot() {
        View rootView = getWindow().getDecorView().getRootView();

        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        // SystemClock.currentThreadTimeMillis is the thread's CPU time in milliseconds, not
        // wall-clock time, so the name carries no date.
        AppUtils.shareImage(this, bitmap, "Screenshot_" + SystemClock.currentThreadTimeMillis());
    }

    @Override
    public void onUserInteraction() {
        SessionTimeOutService.resetTimer();
    }

    public final void clearCurrentActivity() {
        if (equals(JnkApplication.currentActivity) && !DashBoardNavigationActivity.sessionServiceRunning)
            JnkApplication.currentActivity = null;
    }

    /**
     * The receiver acts only when the extras hold a "RESULT" string equal to "TRH". A missing
     * "RESULT" throws inside the try and is only logged.
     */
    public BroadcastReceiver sessionTimeoutReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                AppUtils.log("InfraTeam", "Session TimeOut!!!");

                Bundle extras = intent.getExtras();

                if (extras != null) {
                    String resultMsg = extras.getString("RESULT");

                    String resultValue = SessionTimeOutService.resultValue;
                    boolean sessionExpired = resultMsg.equals("TRH");

                    if (sessionExpired) {
                        stopSessionTimeoutService(DepositsActivity.this);
                        // The dialog is shown on the shared current activity, not on this one. Its
                        // OK press reaches onPositiveClick, which goes to the dashboard.
                        AppUtils.showDialog(JnkApplication.currentActivity, dialogListener,
                                getResources().getString(R.string.title_session_timeout),
                                Constants.ErroDialogTag.SessionLogout, getResources().getString(R.string.str_okay), "");
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(e, LogUtils.builder(""), "InfraTeam");
            }
        }
    };
    /**
     * Works only while the shared flag is true and clears it, so a second call does nothing. If
     * unregisterReceiver throws, the flag stays true and the service is not stopped.
     */
    public static void stopSessionTimeoutService(DepositsActivity currentActivity) {
        try {
            if (DashBoardNavigationActivity.sessionServiceRunning) {
                currentActivity.unregisterReceiver(currentActivity.sessionTimeoutReceiver);
                DashBoardNavigationActivity.sessionServiceRunning = false;
                Intent intent = new Intent(currentActivity.getApplicationContext(), SessionTimeOutService.class);
                currentActivity.stopService(intent);
                AppUtils.log("InfraTeam", "Logout Service Stopped.");
                SessionTimeOutService.cancelTimer();
            }
        } catch (IllegalArgumentException e) {
            AppUtils.logException(e);
        }
    }
}
