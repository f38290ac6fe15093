package com.misanor.kdcc.bbps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.misanor.kdcc.bbps.fragment.BbpsHomeFragment;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import java.util.Objects;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.util.AppUtils;

/**
 * Bill payment host for bill-pay type "H": shows BbpsHomeFragment, opened at the category that the
 * "catname" extra names when there is one.
 */
public class OmniBBPSActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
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
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        FragmentNavigator.replaceFragment(getSupportFragmentManager(), new BbpsHomeFragment(), R.id.bbps_container, getIntent().getExtras());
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
        if (equals(JnkApplication.currentActivity)) {
            JnkApplication.currentActivity = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        JnkApplication.currentActivity = this;
    }

    @Override
    public void onUserInteraction() {
        SessionTimeOutService.resetTimer();
    }
}
