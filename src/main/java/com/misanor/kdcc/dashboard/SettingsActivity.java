/*
 * Hosts the settings screen in one container and picks its first fragment from the launch extras.
 * Expiry flags open the MPIN or TPIN change screen, a new-length string opens the same screens
 * with the length passed in a bundle, and otherwise the general settings list is shown. The
 * activity also takes part in the app-wide session timeout. Resuming registers it as
 * JnkApplication.currentActivity, pausing or destroying clears that reference if it still points
 * here, and every user interaction restarts the shared SessionTimeOutService countdown.
 */
package com.misanor.kdcc.dashboard;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import app.bank.core.dashboard.settings.MpinChangeFragment;
import app.bank.core.dashboard.settings.SettingsFragment;
import app.bank.core.dashboard.settings.TpinChangeFragment;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import app.main.modules.registration.fragment.TpinFlow;
import d.app.core.util.AppUtils;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;

import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {

    /**
     * These hold the MPIN_NUMDIGIT_CHANGED and TPIN_NUMDIGIT_CHANGED extras and stay null when the
     * extra is absent. onCreate tests for null to skip the length branches.
     */
    public String mpinNumDigitChanged = null;
    public String tpinNumDigitChanged = null;
    public Toolbar toolbar;
    public Resources resources;
    /**
     * These are read from MPIN_EXPIRED and TPIN_EXPIRED with false as the default, so an intent
     * without these extras never opens a change screen through them.
     */
    public boolean mpinExpired;
    public boolean tpinExpired;

    @Override
    public void onBackPressed() {
        // Looks up the fragment now shown in settingsContainer so its class name can be compared
        // with BbpsFragment.className.
        String currentFragmentClassName = getSupportFragmentManager().findFragmentById(R.id.settingsContainer).getClass().getName();
        // When getSupportFragmentManager().getBackStackEntryCount() is above one, back is ignored while a BbpsFragment is showing. At one or
        // fewer, the activity finishes directly instead of going through super.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (!currentFragmentClassName.equals(BbpsFragment.className))
                super.onBackPressed();
        } else {
            // Closes the whole screen when the back stack holds one entry or none, so this path
            // never pops the last entry.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        // set the view now
        setContentView(R.layout.activity_settings);
        // On API 26 and above the whole window, including every child view, is excluded from
        // autofill, so inputs on this screen are not offered to or saved by an autofill service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        resources = getResources();

        toolbar = findViewById(R.id.toolbar);
        FrameLayout settingsContainer = findViewById(R.id.settingsContainer);
        Intent intent = getIntent();
        mpinExpired = intent.getBooleanExtra("MPIN_EXPIRED", false);
        tpinExpired = intent.getBooleanExtra("TPIN_EXPIRED", false);
        // Each field is set only when its key is present, so otherwise it keeps its null initial
        // value.
        if (intent.hasExtra("MPIN_NUMDIGIT_CHANGED"))
            mpinNumDigitChanged = intent.getStringExtra("MPIN_NUMDIGIT_CHANGED");
        if (intent.hasExtra("TPIN_NUMDIGIT_CHANGED"))
            tpinNumDigitChanged = intent.getStringExtra("TPIN_NUMDIGIT_CHANGED");

        setSupportActionBar(toolbar);

        // requireNonNull throws if no action bar is installed; setSupportActionBar just above
        // installs the toolbar so the up arrow and title can be set.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(resources.getString(R.string.str_menu_setting));
        // The branches are tried in a fixed order and only the first match runs: MPIN expiry, TPIN
        // expiry, new MPIN length, new TPIN length, then the default list. For example, an intent
        // with TPIN_EXPIRED true and MPIN_NUMDIGIT_CHANGED set opens TpinChangeFragment with no
        // bundle, so the new length is not passed on.
        if (mpinExpired)
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new MpinChangeFragment(), R.id.settingsContainer, null);
        else if (tpinExpired)
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new TpinChangeFragment(), R.id.settingsContainer, null);
        else if (mpinNumDigitChanged != null) {
            Bundle bundle = new Bundle();
            bundle.putString("NEW_MPIN_LENGTH", mpinNumDigitChanged);
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new MpinChangeFragment(), R.id.settingsContainer, bundle);
        } else if (tpinNumDigitChanged != null) {
            Bundle bundle = new Bundle();
            bundle.putString("NEW_TPIN_LENGTH", tpinNumDigitChanged);
            // Only the TPIN length path adds flowIdentifier, set to the TpinFlow class name,
            // alongside the new length.
            bundle.putString("flowIdentifier", TpinFlow.class.getName());
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new TpinChangeFragment(), R.id.settingsContainer, bundle);
        } else
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new SettingsFragment(), R.id.settingsContainer, null);
    }

    @Override
    public void onDestroy() {
        // Runs before the superclass teardown so that JnkApplication.currentActivity stops
        // pointing here if it still does.
        clearActivityReference();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow uses the same back logic, so it too is ignored over
            // BbpsFragment and finishes the activity at the root.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        clearActivityReference();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is set on every resume; the matching clear happens in onPause and onDestroy through
        // clearActivityReference.
        JnkApplication.currentActivity = this;
    }

    @Override
    public void onUserInteraction() {
        // Every touch, key or trackball event restarts the countdown from its full length. If no
        // timer exists yet, resetTimer does nothing.
        SessionTimeOutService.resetTimer();
    }

    public final void clearActivityReference() {
        // Clears only when the reference is still this activity, so an activity that resumed after
        // this one paused is not wiped. It also clears only while
        // DashBoardNavigationActivity.sessionServiceRunning is false, so the reference stays set
        // while that flag is true.
        if (this.equals(JnkApplication.currentActivity) && !DashBoardNavigationActivity.sessionServiceRunning) {
            JnkApplication.currentActivity = null;
        }
    }
}
