/*
 * onCreate copies the intent extras into the public fields and adds the first fragment to
 * registrationContainer, and those fields then drive back handling and onSuccessAction.
 * onBackPressed refuses to leave while a BbpsFragment success card is on top, and refuses deeper
 * pages in the change flows, so the user leaves through the card's Proceed. On Proceed,
 * onSuccessAction either adds SetMpinFragment or SetTpinFragment to the same container or starts
 * LoginActivity or DashBoardNavigationActivity. In several branches the login status from
 * PrefManager decides between the two: "N" continues with SetMpinFragment, while other values go
 * to LoginActivity.
 */
package com.misanor.kdcc.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.SplashActivity;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.listener.DepositActionListener;
import app.bank.core.dashboard.settings.MpinChangeFragment;
import app.bank.core.dashboard.settings.TpinChangeFragment;
import app.main.modules.registration.fragment.DefaultRegistrationFragment;
import app.main.modules.registration.fragment.MobileVerificationFragment;
import app.main.modules.registration.fragment.ConfirmPinFragment;
import app.main.modules.registration.fragment.SetMpinFragment;
import app.main.modules.registration.fragment.SetTpinFragment;
import app.main.modules.registration.fragment.TpinContinueFragment;
import app.main.modules.registration.fragment.TpinFlow;
import d.app.core.util.PrefManager;
import d.app.core.util.AppUtils;

/**
 * Hosts the PIN setup and change screens. The first screen depends on the "parent_activity" extra.
 * Proceed on a success card arrives through onSuccessAction.
 */
public class RegistrationActivity extends AppCompatActivity implements DepositActionListener {

    /**
     * Replaced in onCreate by the "parent_activity" extra when present. Both onCreate and
     * onSuccessAction route on this value.
     */
    public String parentActivity = "";
    /**
     * Copied from "set_tpin"; for a TpinFlow parent, "N" opens SetMpinFragment and any other
     * value, including the empty default, opens SetTpinFragment.
     */
    public String tpinValue = "";
    /**
     * Read without a hasExtra check, so it is null when the extra is absent; it becomes the
     * message of the change-flow success card.
     */
    public String successMessage = "";
    /**
     * Both default to false; in the change flows either one being true opens SetTpinFragment
     * instead of the success card.
     */
    public boolean mpinExpired, tpinExpired;


    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.registrationContainer);
        // Three cases by the getSupportFragmentManager().getBackStackEntryCount() count: above 1, exactly 1, and anything lower.
        if (count > 1) {
            // In the TPIN-change, MPIN-change and BbpsFragment flows, any page below the first
            // refuses back with a toast.
            if (parentActivity != null && parentActivity.equals(TpinChangeFragment.flowIdentifier) ||
                    parentActivity.equals(MpinChangeFragment.flowIdentifier) || parentActivity.equals(BbpsFragment.className)) {
                AppUtils.showToast(this, "You can't go back from this page");
            } else {
                // In other flows, a success card on top is not popped; its Proceed button, which
                // reaches onSuccessAction, is the only way forward.
                if (currentFrag.getClass().getName().equals(BbpsFragment.className)) {
                    AppUtils.showToast(this, "Press proceed button to continue");
                } else {
                    super.onBackPressed();
                }
            }
        } else if (count == 1) {
            // At a single entry only a BbpsFragment parent refuses back; for example, a
            // TPIN-change flow showing SetTpinFragment at count 1 finishes.
            if (parentActivity != null && parentActivity.equals(BbpsFragment.className)) {
                AppUtils.showToast(this, "You can't go back from this page");
            } else {
                if (currentFrag.getClass().getName().equals(BbpsFragment.className)) {
                    AppUtils.showToast(this, "Press proceed button to continue");
                } else {
                    finish();
                }
            }
        } else {
            // With no back-stack entries, the same success-card guard applies before finishing.
            if (currentFrag.getClass().getName().equals(BbpsFragment.className)) {
                AppUtils.showToast(this, "Press proceed button to continue");
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_registration);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            RegistrationActivity.this.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        FrameLayout frameLayout = findViewById(R.id.registrationContainer);

        Intent intent = getIntent();
        // parentActivity stays "" when the extra is absent, so the equals checks below all fail
        // and DefaultRegistrationFragment is added.
        if (intent.hasExtra("parent_activity")) {
            parentActivity = intent.getStringExtra("parent_activity");
        }
        if (intent.hasExtra("set_tpin")) {
            tpinValue = intent.getStringExtra("set_tpin");
        }
        successMessage = intent.getStringExtra("SuccessMessage");
        mpinExpired = intent.getBooleanExtra("MPIN_EXPIRED", false);
        tpinExpired = intent.getBooleanExtra("TPIN_EXPIRED", false);

        // Change flows use replaceFragment, while every other branch uses addFragment; both
        // expired cases open the same SetTpinFragment with the identifier.
        if ((parentActivity != null && parentActivity.equals(TpinChangeFragment.flowIdentifier))
                || parentActivity.equals(MpinChangeFragment.flowIdentifier)) {
            if (mpinExpired) {
                Bundle bundle = new Bundle();
                bundle.putString("flowIdentifier", parentActivity);
                FragmentNavigator.replaceFragment(getSupportFragmentManager(), new SetTpinFragment(), R.id.registrationContainer, bundle);
            } else if (tpinExpired) {
                Bundle bundle = new Bundle();
                bundle.putString("flowIdentifier", parentActivity);
                FragmentNavigator.replaceFragment(getSupportFragmentManager(), new SetTpinFragment(), R.id.registrationContainer, bundle);
            } else {
                /*DISPLAY SUCCESS CARD*/
                SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC, true, successMessage, "", (String) null);
                // Proceed on this card is handled by the TpinChange or MpinChange branch of
                // onSuccessAction.
                Bundle bundle = new Bundle();
                bundle.putParcelable("keySuccessData", successModel);
                FragmentNavigator.addFragment(getSupportFragmentManager(), new BbpsFragment(), R.id.registrationContainer, bundle);
            }
        } else if (parentActivity.equals(TpinFlow.className) && tpinValue.equals("N")) {
            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", parentActivity);
            FragmentNavigator.addFragment(getSupportFragmentManager(), new SetMpinFragment(), R.id.registrationContainer, bundle);
        } else if (parentActivity.equals(TpinFlow.className)) {
            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", parentActivity);
            FragmentNavigator.addFragment(getSupportFragmentManager(), new SetTpinFragment(), R.id.registrationContainer, bundle);
        } else if (parentActivity.equals("ResetTPin")) {
            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", parentActivity);
            FragmentNavigator.addFragment(getSupportFragmentManager(), new SetTpinFragment(), R.id.registrationContainer, bundle);
        } else if (parentActivity.equals(TpinContinueFragment.flowIdentifier)) {
            // The card is titled with the set-login-pin string. Its Proceed is handled by the
            // TpinContinueFragment branch of onSuccessAction.
            SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC, true, "Continue Registration", "", (String) null);
            Bundle bundle = new Bundle();
            bundle.putParcelable("keySuccessData", successModel);
            bundle.putString("keyHeaderTitle", getResources().getString(R.string.str_set_login_pin));
            FragmentNavigator.addFragment(getSupportFragmentManager(), new BbpsFragment(), R.id.registrationContainer, bundle);
        } else if (parentActivity.equals(MobileVerificationFragment.flowIdentifier)) {
            // ConfirmPinFragment gets no arguments; its Proceed is routed by the
            // MobileVerificationFragment branch of onSuccessAction.
            FragmentNavigator.addFragment(getSupportFragmentManager(), new ConfirmPinFragment(), R.id.registrationContainer, null);
        } else {
            // Fallback for an empty or unrecognized parentActivity.
            FragmentNavigator.addFragment(getSupportFragmentManager(), new DefaultRegistrationFragment(), R.id.registrationContainer, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag actionTag) {
        // Only PROCEED navigates; the CANCEL, DOWNLOAD and SHARE branches are empty, so those
        // actions leave the screen unchanged.
        if (actionTag.equals(Constants.SuccessActionTag.PROCEED)) {
            // The first five parent tests ignore case; the TpinContinueFragment and
            // MobileVerificationFragment tests are exact.
            if (parentActivity.equalsIgnoreCase("setMpinFragment")) {
                FragmentNavigator.addFragment(getSupportFragmentManager(), new SetMpinFragment(), R.id.registrationContainer, null);
            } else if (parentActivity.equalsIgnoreCase(SplashActivity.className)) {
                // "N" continues with SetMpinFragment here; null or any other status goes to
                // LoginActivity.
                String loginStatus = PrefManager.getInstance().getLoginStatus();
                if (loginStatus != null && loginStatus.equals("N")) {
                    FragmentNavigator.addFragment(getSupportFragmentManager(), new SetMpinFragment(), R.id.registrationContainer, null);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task has the
                    // activities above it cleared instead of a new copy being stacked, and this
                    // activity then finishes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            } else if (parentActivity.equalsIgnoreCase(TpinChangeFragment.flowIdentifier)) {
                // A "flowIdentifier" extra on the launching intent sends the user back to
                // LoginActivity; without it the dashboard starts and finishAffinity removes this
                // task's stack beneath it.
                if (getIntent().hasExtra("flowIdentifier")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(this, DashBoardNavigationActivity.class));
                    finishAffinity();
                }
            } else if (parentActivity.equalsIgnoreCase(MpinChangeFragment.flowIdentifier)) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else if (parentActivity.equalsIgnoreCase("ResetTPin")) {
                Intent intent = new Intent(this, DashBoardNavigationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else if (parentActivity.equals(TpinContinueFragment.flowIdentifier)) {
                String status = PrefManager.getInstance().getLoginStatus();
                // Unlike the Splash branch, a null status adds SetTpinFragment: null gives
                // SetTpinFragment, "N" gives SetMpinFragment, and "Y" gives LoginActivity.
                if (status == null) {
                    FragmentNavigator.addFragment(getSupportFragmentManager(), new SetTpinFragment(), R.id.registrationContainer, null);
                } else {
                    if (status.equals("N")) {
                        FragmentNavigator.addFragment(getSupportFragmentManager(), new SetMpinFragment(), R.id.registrationContainer, null);
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                }

            } else if (parentActivity.equals(MobileVerificationFragment.flowIdentifier)) {
                String status = PrefManager.getInstance().getLoginStatus();
                // Putting the literal first keeps the comparison null-safe, so a null status goes
                // to LoginActivity.
                if ("N".equals(status)) {
                    FragmentNavigator.addFragment(getSupportFragmentManager(), new SetMpinFragment(), R.id.registrationContainer, null);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            } else {
                // Any other parent, including the empty default, returns to LoginActivity.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (actionTag.equals(Constants.SuccessActionTag.CANCEL)) {
        } else if (actionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
        } else if (actionTag.equals(Constants.SuccessActionTag.SHARE)) {
        }
    }
}
