/*
 * Shows an account statement by handing the launching intent's extras, unchanged, to
 * StatementDetailsFragment as its arguments. The activity tracks itself as the application's
 * currentActivity while resumed and restarts the session timer on each user interaction. A
 * session-timeout broadcast stops the timeout service and shows a logout dialog, and the positive
 * button of any dialog shown with this listener ends the whole process. Back, the toolbar arrow
 * and the CANCEL success action all simply finish the screen.
 */
package com.misanor.kdcc.fundTransfer;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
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
import com.misanor.kdcc.common.listener.DepositActionListener;
import app.core.features.transfer.fragments.StatementDetailsFragment;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;
import d.app.main.services.dialogs.MessageDialog;

import java.util.Objects;

public class StatementDetailsActivity extends AppCompatActivity implements DepositActionListener, DialogCallback, View.OnClickListener, MessageDialog.MessageListener {
    public Bundle intentExtras;
    public Toolbar toolbar;
    public Resources resources;
    public ImageButton helpButton;

    public DialogCallback callbackListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(StatementDetailsActivity.this);
        callbackListener = this;
        setContentView(R.layout.activity_statement_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        // Extras may be null when the intent has none, and they are passed on as is.
        intentExtras = getIntent().getExtras();
        resources = getResources();
        toolbar = findViewById(R.id.toolbar);
        helpButton = findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if no action bar was installed, rather than failing later.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.str_statement);
        // Runs on every onCreate, including recreation from saved state, with no
        // savedInstanceState check.
        FragmentNavigator.replaceFragment(getSupportFragmentManager(), new StatementDetailsFragment(), R.id.statement_details_container, intentExtras);

    }


    @Override
    public void onUserInteraction() {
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

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared again in onPause and onDestroy, unless the session service is still running.
        JnkApplication.getInstance().currentActivity = StatementDetailsActivity.this;

    }

    public final void clearActivityReference() {
        if (this.equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionServiceRunning) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }

    /**
     * The flag guard means repeated calls stop the service only once. If unregisterReceiver throws
     * IllegalArgumentException, the flag, service and timer stay as they were.
     */
    public static void stopSessionTimeout(StatementDetailsActivity activity) {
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
                    // Only "TRH" triggers logout. A missing bundle does nothing, and exceptions
                    // are caught and logged below.
                    if (result.equals("TRH")) {
                        //logout message
                        stopSessionTimeout(StatementDetailsActivity.this);
                        // Attached to whichever activity is current, with this activity receiving
                        // the button click.
                        AppUtils.showDialog(JnkApplication.getInstance().currentActivity, callbackListener,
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
     * For every dialog tag, finishAffinity closes this task's activities, and System.exit then
     * ends the process.
     */
    @Override
    public void onPositiveClick(Constants.ErroDialogTag callerDialog) {
        finishAffinity();
        finish();
        System.exit(0);
    }

    @Override
    public void onNegativeClick(Constants.ErroDialogTag callerDialog) {

    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag callerDialog) {
        // Only CANCEL has an effect, finishing this screen; PROCEED and all other tags leave it
        // open.
        if (!callerDialog.equals(Constants.SuccessActionTag.PROCEED)) {
            if (callerDialog.equals(Constants.SuccessActionTag.CANCEL)) {
                finish();
            }

            if (callerDialog.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            }

            if (callerDialog.equals(Constants.SuccessActionTag.SHARE)) {
            }

        }
    }

    @Override
    public void onMessage(String tag) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_help:
                // The help popup always shows the statement note, anchored to the help button.
                AppUtils.showHelp(StatementDetailsActivity.this, resources.getString(R.string.statment_note), helpButton);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow is routed through onBackPressed, so it finishes the activity.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without popping any fragment back stack, so the statement screen is
        // left in one step.
        finish();
    }

}
