/*
 * Hosts the debit card service screens in one fragment container, starting with
 * DebitCardControlFragment and keeping the toolbar's up arrow and the system back key on the same
 * back-stack rules. The help button shows text chosen by the type of fragment currently in the
 * container. While resumed, the activity registers itself as the application's current activity,
 * and each user interaction restarts the session timer. It clears that registration on pause or
 * destroy, unless the session service is running.
 */
package com.misanor.kdcc;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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

import app.banking.core.DebitCardControlFragment;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.listener.DepositActionListener;
import d.app.main.services.fragments.GenerateResetCardFragment;
import d.app.main.services.fragments.HotlistFragment;
import d.app.main.services.fragments.ReissueAtmCardFragment;
import d.app.main.services.fragments.UnblockAtmPinFragment;
import d.app.main.services.dialogs.MessageDialog;
import d.app.core.util.AppUtils;

import java.util.Objects;

public class DebitCardControlActivity extends AppCompatActivity implements DepositActionListener, View.OnClickListener, MessageDialog.MessageListener {

    public Toolbar toolbar;
    /**
     * Cached in onCreate; onClick reads help strings from it, so it must be set before the help
     * button can be pressed.
     */
    public Resources resources;
    /**
     * Also passed to AppUtils.showHelp along with the text, not only used as the click source.
     */
    public ImageButton helpButton;
    public Intent intent;
    /**
     * SUCCESS Action callback
     */
    @Override
    public void onSuccessAction(Constants.SuccessActionTag tag) {

        // Only CANCEL has an effect, closing the activity; PROCEED, DOWNLOAD, SHARE and any other
        // tag do nothing here.
        if (tag.equals(Constants.SuccessActionTag.PROCEED)) {

        } else if (tag.equals(Constants.SuccessActionTag.CANCEL)) {
            finish();
        } else if (tag.equals(Constants.SuccessActionTag.DOWNLOAD)) {


        } else if (tag.equals(Constants.SuccessActionTag.SHARE)) {


        }

    }

    /**
     * ERROR Action Callback
     */
    @Override
    public void onMessage(String tag) {

    }

    @Override
    public void onBackPressed() {
        // With one back-stack entry or none, back closes the activity instead of popping the last
        // screen. For example, count 1 finishes the activity, while count 2 pops unless the top
        // fragment is BbpsFragment.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.debitcard_control_container);
        if (count > 1) {
            // The full class name is compared with BbpsFragment.className, ignoring case; while that
            // screen is shown, back is refused with a toast.
            if (fragment != null && fragment.getClass().getName().equalsIgnoreCase(BbpsFragment.className)) {
                AppUtils.showToast(this, "You can't go back from this page");
            } else {
                super.onBackPressed();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Any fragment type not listed below leaves helpText as the empty string, and showHelp is
        // still called with it.
        if (v.getId() == R.id.ib_help) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.debitcard_control_container);
            String helpText = "";
            if (fragment instanceof DebitCardControlFragment) {
                helpText = resources.getString(R.string.debit_card_control_help_text);
            } else if (fragment instanceof HotlistFragment) {
                helpText = resources.getString(R.string.hotlist_help_text);
            } else if (fragment instanceof ReissueAtmCardFragment) {
                helpText = resources.getString(R.string.request_reissue_atm_debit_card_help_text);
            } else if (fragment instanceof GenerateResetCardFragment) {
                helpText = resources.getString(R.string.generate_reset_debit_card_help_text);
            } else if (fragment instanceof UnblockAtmPinFragment) {
                helpText = resources.getString(R.string.unblock_atm_pin_help_text);
            }

            AppUtils.showHelp(this, helpText, helpButton);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_debitcard_control);
        this.resources = getResources();
        this.toolbar = findViewById(R.id.toolbar);
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        intent = getIntent();
        intent.getStringExtra("flowIdentifier");
        intent.getStringExtra("RRN");
        intent.getStringExtra("TRANSACTION_DATE");
        helpButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        // setSupportActionBar just above makes the action bar non-null here; requireNonNull would
        // throw otherwise.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Bundle bundle = new Bundle();

            // The first screen gets an empty bundle, so it receives no arguments from this
            // activity.
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new DebitCardControlFragment(), R.id.debitcard_control_container, bundle);

    }

    @Override
    public void onDestroy() {
        // Runs before super so the static current-activity reference is released while this
        // instance is still being torn down.
        clearCurrentActivity();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar up arrow through onBackPressed, so it follows the same back-stack
            // and BbpsFragment rules; super is still called afterwards, and its result is
            // returned.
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
        // Session-timeout handling reads this field to choose which activity shows the logout
        // dialog; NotificationActivity's receiver does this.
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onUserInteraction() {
            // Called for every touch or key event, so any interaction restarts the session timeout
            // count.
            SessionTimeOutService.resetTimer();

    }

    public final void clearCurrentActivity() {
        // Clears the reference only if it still points to this instance, because the next activity
        // may already have set itself in its onResume. It is kept while the session service is
        // running.
        if (this.equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionServiceRunning) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }

    public void setToolbarTitle(String title) {
        // Throws if called before onCreate has installed the toolbar as the action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }
}
