/*
 * Hosts one fragment container for the service and complaint screens, starting with VasFragment,
 * under a toolbar with up navigation and a help button. Fragments report a tag through onMessage,
 * and the help button reads that tag when RaiseTrackFragment is shown; for any other fragment the
 * help text follows the fragment's class. onResume registers the activity as
 * JnkApplication.currentActivity, and onPause or onDestroy clear it unless the session service is
 * running. Every user interaction restarts the session timer.
 */
package com.misanor.kdcc.navigation;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import android.content.res.Resources;
import android.os.Build;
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

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.listener.DepositActionListener;
import d.app.main.services.dialogs.MessageDialog;
import d.app.main.services.fragments.RaiseTrackFragment;
import d.app.main.services.fragments.RaiseRequestFragment;
import d.app.main.services.fragments.ChequeBookRequestFragment;
import d.app.main.services.fragments.GenerateResetCardFragment;
import d.app.main.services.fragments.ReissueAtmCardFragment;
import d.app.main.services.fragments.NomineeRequestFragment;
import d.app.main.services.fragments.UnblockAtmPinFragment;
import d.app.main.services.fragments.TrackRequestFragment;
import d.app.main.services.fragments.VasFragment;
import d.app.main.services.fragments.HotlistFragment;
import d.app.core.util.AppUtils;

import java.util.Objects;

public class NavigationDetailsActivity extends AppCompatActivity implements DepositActionListener, View.OnClickListener,
        MessageDialog.MessageListener {

    /**
     * Only CANCEL acts, by finishing the activity; PROCEED, DOWNLOAD and SHARE are accepted and
     * ignored. A null tag throws NullPointerException at the first equals call.
     */
    @Override
    public void onSuccessAction(Constants.SuccessActionTag tag) {
        if (tag.equals(Constants.SuccessActionTag.PROCEED)) {
        } else if (tag.equals(Constants.SuccessActionTag.CANCEL)) {
            finish();
        } else if (tag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
        } else if (tag.equals(Constants.SuccessActionTag.SHARE)) {
        }
    }

    /**
     * toolbar, resources and helpButton are assigned in onCreate, and onClick reads resources and
     * helpButton, so both are null before onCreate runs.
     */
    public Toolbar toolbar;
    public Resources resources;
    public ImageButton helpButton;
    /**
     * This is set by onMessage and read only by the help button, where it picks between the
     * two RaiseTrackFragment texts.
     */
    public String currentTag = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView here, while RegistrationSuccessActivity calls it after its
        // layout is set.
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_navigation_details);

        // On API 26 and above, the decor view and all its descendants are excluded from autofill,
        // so no field in any hosted fragment is offered autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        resources = getResources();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        // requireNonNull makes a null from getSupportActionBar() fail here with NullPointerException rather than
        // later.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Fragment fragment;

        // Every launch fills the container with VasFragment; no intent extra is read to choose
        // another screen.
        fragment = new VasFragment();
        FragmentNavigator.replaceFragment(getSupportFragmentManager(), fragment, R.id.navigation_details_container, null);

    }

    @Override
    public void onBackPressed() {
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_details_container);
        // When getSupportFragmentManager().getBackStackEntryCount() is above 1, back is refused while a BbpsFragment is in the container and
        // handled normally otherwise. At 1 or below the activity simply finishes.
        if (backstackCount > 1) {
            // Compares the visible fragment's runtime class name with BbpsFragment.className,
            // ignoring case.
            if (fragment != null && fragment.getClass().getName().equalsIgnoreCase(BbpsFragment.className)) {
                AppUtils.showToast(this,"You can't go back from this page");
            } else {
                super.onBackPressed();
            }
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // For RaiseTrackFragment, the last tag from onMessage picks the request or the complaint
        // help text, and any other tag gives an empty help text. RaiseRequestFragment and
        // TrackRequestFragment share the request text. A fragment not listed, or an empty
        // container, falls back to the service and complaints text.
        if(view.getId() == R.id.ib_help){
            Fragment navDetailsFragment = getSupportFragmentManager().findFragmentById(R.id.navigation_details_container);
            String helpText = (navDetailsFragment instanceof RaiseTrackFragment) ?
                    currentTag.equalsIgnoreCase(resources.getString(R.string.raise_track_request_tag)) ?
                            resources.getString(R.string.raise_track_request_help_text) :
                            (currentTag.equalsIgnoreCase(resources.getString(R.string.raise_track_complaint_tag))) ?
                                    resources.getString(R.string.raise_track_complaint_help_text) : ""
                    : (navDetailsFragment instanceof RaiseRequestFragment) ?
                    resources.getString(R.string.raise_track_request_help_text) :
                    (navDetailsFragment instanceof TrackRequestFragment) ? resources.getString(R.string.raise_track_request_help_text) :
                            (navDetailsFragment instanceof ChequeBookRequestFragment) ?
                                    resources.getString(R.string.cheque_book_request_help_text) :
                                    (navDetailsFragment instanceof GenerateResetCardFragment) ?
                                            resources.getString(R.string.generate_reset_debit_card_help_text) :
                                            (navDetailsFragment instanceof UnblockAtmPinFragment) ?
                                                    resources.getString(R.string.unblock_atm_pin_help_text) :
                                                    (navDetailsFragment instanceof HotlistFragment) ?
                                                            resources.getString(R.string.hotlist_help_text) :
                                                            (navDetailsFragment instanceof ReissueAtmCardFragment) ?
                                                                    resources.getString(R.string.request_reissue_atm_debit_card_help_text) :
                                                                    (navDetailsFragment instanceof NomineeRequestFragment) ?
                                                                            resources.getString(R.string.request_nominee_help_text) :
                                                                            (navDetailsFragment instanceof VasFragment) ?
                                                                                    resources.getString(R.string.vas_help_text) :
                                                                                    resources.getString(R.string.service_and_complaints_help_text);
            AppUtils.showHelp(this, helpText, helpButton);
        }
    }

    @Override
    public void onDestroy() {
        releaseAppReference();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The reference is released on every pause, not only on destroy, so while the activity is
        // in the background it is no longer JnkApplication.currentActivity, unless the session
        // service is running.
        releaseAppReference();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the activity is registered as current each time it returns
        // to the foreground; releaseAppReference undoes this.
        JnkApplication.currentActivity = this;
    }

    @Override
    public void onUserInteraction() {
        // Every touch, key or trackball event on this activity restarts the session timeout.
        SessionTimeOutService.resetTimer();
    }

    public final void releaseAppReference() {
        // The reference is cleared only if it still points at this activity, so pausing here
        // cannot clear another activity that has already registered itself. It is also kept while
        // DashBoardNavigationActivity.sessionServiceRunning is true.
        if (this.equals(JnkApplication.currentActivity) && !DashBoardNavigationActivity.sessionServiceRunning) {
            JnkApplication.currentActivity = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so the BbpsFragment block and the
        // back-stack count rule apply to it too; the superclass result is still returned.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setToolbarTitle(String title){
        // Throws NullPointerException if getSupportActionBar() returns null.
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }

    @Override
    public void onMessage(String tag) {
        // Stores the tag for the next help-button press; nothing else here reacts to it.
        currentTag = tag;
    }
}
