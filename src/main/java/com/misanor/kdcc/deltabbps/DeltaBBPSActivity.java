/*
 * Runs the bill-payment flow in one activity. onCreate sets a toolbar with an up arrow and places
 * BbpsHomeFragment in bbps_container, and the up arrow and the back key follow the same back-stack
 * rule. While resumed the activity is published as JnkApplication.currentActivity, and onPause and
 * onDestroy withdraw it through clearCurrentActivity. Each user interaction restarts the
 * SessionTimeOutService timer.
 */
package com.misanor.kdcc.deltabbps;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.bbps.fragment.BbpsHomeFragment;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import d.app.core.util.AppUtils;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;

import java.util.Objects;

public class DeltaBBPSActivity extends AppCompatActivity implements View.OnClickListener{

    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // When getSupportFragmentManager().getBackStackEntryCount() is above 1, back pops unless a BbpsFragment is on top. At 1 or below, the
        // activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.bbps_container);
            // The fragment's class name is compared to BbpsFragment.className ignoring case, so a
            // null container (no fragment shown) falls through to the normal pop.
            if (currentFragment != null && currentFragment.getClass().getName().equalsIgnoreCase(BbpsFragment.className))
                AppUtils.showToast(this, "You can't go back from this page");
            else
                super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_bbps);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The autofill API exists only from Android O, so older versions skip this and keep
            // default autofill behaviour.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull throws at once if setSupportActionBar left no action bar, instead of
        // failing later on the up arrow.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Replacing rather than adding means a recreated activity swaps in a fresh home fragment
        // in place of any restored one.
        FragmentNavigator.replaceFragment(getSupportFragmentManager(), new BbpsHomeFragment(), R.id.bbps_container, null);

    }

    @Override
    public void onDestroy() {
        clearCurrentActivity();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing the up arrow through onBackPressed gives it the same blocking rule as the
            // back key. The superclass result is still returned.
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
    public void onResume() {
        super.onResume();
        JnkApplication.currentActivity = this;
    }

    public final void clearCurrentActivity() {
        // The shared reference is cleared only if it still points here, so an activity that
        // resumed first is not erased. While sessionServiceRunning is true the reference is kept.
        if (equals(JnkApplication.currentActivity) && !DashBoardNavigationActivity.sessionServiceRunning)
            JnkApplication.currentActivity = null;
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onUserInteraction() {
        // Called for every touch, key or trackball event delivered to this activity.
        SessionTimeOutService.resetTimer();
    }
}
