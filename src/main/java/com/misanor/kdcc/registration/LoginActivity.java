/*
 * Shows one of several login-area screens in the loginContainer frame, chosen from the
 * "flowIdentifier" intent extra, and uses the same value when back is pressed at the root to
 * decide between closing only this activity and exiting the app. onCreate stores the extra in
 * flowIdentifier, and onBackPressed reads it once the fragment back stack holds one entry or
 * fewer. An identifier that is null or matches no known flow opens TpinFlow, and back then needs a
 * second press within two seconds to call finishAffinity. The toolbar home button is routed
 * through onBackPressed.
 */
package com.misanor.kdcc.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.misanor.kdcc.common.BaseAppCompatActivity;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.zaltelin.payjan.R;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import app.main.modules.login.fragment.ActivationFragment;
import app.main.modules.login.fragment.ForgotPasswordFragment;
import app.main.modules.login.fragment.LoginFragment;
import app.main.modules.login.fragment.RegistrationFragment;
import app.main.modules.registration.fragment.SetupFragment;
import app.main.modules.registration.fragment.TpinFlow;
import d.app.core.help.faq.FaqFragment;
import d.app.core.menu.fragment.FeedbackFragment;
import d.app.core.menu.fragment.LocateUsFragment;
import d.app.core.util.AppUtils;

public class LoginActivity extends BaseAppCompatActivity {
    /**
     * Null unless the launching intent carries "flowIdentifier"; null takes the TpinFlow branch in
     * onCreate and the double-tap exit branch in onBackPressed.
     */
    public String flowIdentifier;
    /**
     * Set by the first root-level back press and cleared 2000 ms later by a posted Runnable; a
     * second press while it is still true exits.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {

        // With more than one back-stack entry, back pops the top fragment normally; the
        // flow-specific exit handling runs only at one entry or none.
        if(getSupportFragmentManager().getBackStackEntryCount() > 1){
            super.onBackPressed();
        }else{

            // For each of these eight identifiers, back only finishes this activity, returning to
            // whatever lies below it in the task.
            if(flowIdentifier!= null && (flowIdentifier.equals(ContactUsFragment.className)||
                    flowIdentifier.equals(ActivationFragment.flowIdentifier) || flowIdentifier.equals(RegistrationFragment.flowIdentifier)
            || flowIdentifier.equals(LocateUsFragment.className) || flowIdentifier.equals(FeedbackFragment.className) || flowIdentifier.equals(FaqFragment.className)
            || flowIdentifier.equals(SetupFragment.flowIdentifier) || flowIdentifier.equals(ForgotPasswordFragment.flowIdentifier) )){
                finish();
            }else{

                if(backPressedOnce){
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity.
                    finishAffinity();
                }else{
                    this.backPressedOnce = true;
                    AppUtils.showToast(this,getString(R.string.double_tap_to_exit));
                    // The 2000 ms delay is the window for the second press: a press at 0 s shows
                    // the toast, a press at 1.5 s exits, and a press at 2.5 s only shows the toast
                    // again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }

            }

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_main);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // setImportantForAutofill exists from API 26, so the whole view tree is excluded from
            // autofill only on those versions.
            LoginActivity.this.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        FrameLayout frameLayout = findViewById(R.id.loginContainer);
        Intent intent = getIntent();
        if(intent.hasExtra("flowIdentifier")){
            flowIdentifier = intent.getStringExtra("flowIdentifier");
        }

      // The four information screens (contact, locate, feedback, FAQ) get flowIdentifier in their
      // arguments bundle; the other branches pass null arguments.
      if(flowIdentifier!= null && flowIdentifier.equals(ContactUsFragment.className)){

            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", flowIdentifier);
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),new ContactUsFragment(),R.id.loginContainer,bundle);
        }
      else if(flowIdentifier!= null && flowIdentifier.equals(LocateUsFragment.className)){

            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", flowIdentifier);
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),new LocateUsFragment(),R.id.loginContainer,bundle);
        }
      else if(flowIdentifier!= null && flowIdentifier.equals(FeedbackFragment.className)){

            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", flowIdentifier);
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),new FeedbackFragment(),R.id.loginContainer,bundle);
        }
      else if(flowIdentifier!= null && flowIdentifier.equals(FaqFragment.className)){

            Bundle bundle = new Bundle();
            bundle.putString("flowIdentifier", flowIdentifier);
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),new FaqFragment(),R.id.loginContainer,bundle);
        }
      else if(flowIdentifier!= null && flowIdentifier.equals(RegistrationFragment.flowIdentifier)){

          // The registration identifier opens LoginFragment, not RegistrationFragment.
          FragmentNavigator.replaceFragment(getSupportFragmentManager(),new LoginFragment(),R.id.loginContainer,null);
        }
      else if(flowIdentifier!= null && flowIdentifier.equals(SetupFragment.flowIdentifier)){

          FragmentNavigator.replaceFragment(getSupportFragmentManager(),new SetupFragment(),R.id.loginContainer,null);
        }
      else if(flowIdentifier!= null && flowIdentifier.equals(ActivationFragment.flowIdentifier))
        {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),new ActivationFragment(),R.id.loginContainer,null);

        }
    else if(flowIdentifier!= null && flowIdentifier.equals(ForgotPasswordFragment.flowIdentifier))
        {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),new ForgotPasswordFragment(),R.id.loginContainer,null);

        }

      else{
            // Reached when flowIdentifier is null or matches none of the identifiers above.
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),new TpinFlow(),R.id.loginContainer,null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the action-bar up button, handled like back; the superclass result
        // is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
