/*
 * Hosts the accounts list fragment for a flow named in the intent and adds it once in onCreate
 * with the intent's flow extras as arguments. It listens for result actions, where cancel returns
 * to a fresh dashboard. Back presses are limited while the result fragment is on top, and the
 * activity takes the same part in JnkApplication's current-activity tracking and session-timer
 * resets as the other account screens.
 */
package com.misanor.kdcc.account;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import app.banking.core.accounts.fragment.AccountsFragment;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.listener.DepositActionListener;
import d.app.core.util.AppUtils;

public class AllAcountsActivity extends AppCompatActivity implements DepositActionListener {

    /**
     * These fields mirror the intent extras. transferType and loanType stay null when their extras
     * are absent.
     */
    public String flowIdentifier, transferType, loanType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_all_acounts);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        Intent intent = getIntent();
        // flowIdentifier is always forwarded to the fragment, even when it is null.
        flowIdentifier = intent.getStringExtra("flowIdentifier");
        if (intent.hasExtra("transferType"))
            transferType = intent.getStringExtra("transferType");
        if (intent.hasExtra("loantype"))
            loanType = intent.getStringExtra("loantype");

        // The optional keys are put only when the intent has them, so the fragment can tell absent
        // from null. The loan key is the lowercase "loantype" on both sides.
        Bundle args = new Bundle();
        args.putString("flowIdentifier", flowIdentifier);
        if (intent.hasExtra("transferType"))
            args.putString("transferType", transferType);
        if (intent.hasExtra("loantype"))
            args.putString("loantype", loanType);
        FragmentNavigator.addFragment(getSupportFragmentManager(), new AccountsFragment(), R.id.accountsContainer, args);
    }

    /**
     * Method to handle success action on button click (Download / Share / Home)
     *
     * @param successTag {@link Constants.SuccessActionTag} tag indicating the button clicked
     */
    @Override
    public void onSuccessAction(Constants.SuccessActionTag successTag) {

        // PROCEED does nothing here, and the DOWNLOAD and SHARE branches do nothing in this
        // activity either.
        if(!successTag.equals(Constants.SuccessActionTag.PROCEED)) {
            if (successTag.equals(Constants.SuccessActionTag.CANCEL)) {
                // The intent is built before finishing. finish and finishAffinity clear this
                // task's activities, and then the dashboard is started.
                Intent intent = new Intent(AllAcountsActivity.this, DashBoardNavigationActivity.class);
                finish();
                finishAffinity();
                startActivity(intent);
            } else if (successTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            } else if (successTag.equals(Constants.SuccessActionTag.SHARE)) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While BbpsFragment is on top and the count from getSupportFragmentManager().getBackStackEntryCount() is above one, back is ignored.
        // With a count of one or less, the activity finishes instead.
        String topFragName = getSupportFragmentManager().findFragmentById(R.id.accountsContainer).getClass().getName();
        // Example: with three entries and the BbpsFragment on top, back does nothing. With three
        // entries and another fragment on top, one entry is popped.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (!topFragName.equals(BbpsFragment.className))
                super.onBackPressed();
        }else{
            // With a back stack of zero or one entries the activity closes rather than popping the
            // last fragment.
            finish();
        }
    }

    public final void clearCurrentActivity(){
        // Drops the shared reference only if it still points here and no session service is
        // running, so an activity that resumed meanwhile keeps its slot.
        if(equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionServiceRunning)
            JnkApplication.getInstance().currentActivity=null;
    }

    @Override
    public void onResume() {
        super.onResume();
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onPause()
    {
        clearCurrentActivity();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        clearCurrentActivity();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        // Each user interaction restarts the session timeout countdown.
        SessionTimeOutService.resetTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
