/*
 * Shows the details of one account group, chosen by the intent's type extras, as two linked
 * pagers. The top pager holds the accounts filtered from the UserModel singleton, and the lower
 * tabbed pager holds a mini statement fragment and a details fragment. The start page and start
 * tab come from the intent. Swiping the account pager reloads the details for the newly shown
 * account. On resume the activity registers itself as JnkApplication's current activity and clears
 * that on pause or destroy. User input resets the session timer, and a timeout broadcast stops the
 * session service and shows a dialog whose OK button ends the app.
 */
package com.misanor.kdcc.account;

import app.common.log.util.LogUtils;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.banking.core.accounts.AccountInfoListener;
import d.app.core.dashboard.adapter.AccountPagerAdapter;
import app.banking.core.accounts.fragment.DetailsFragment;
import app.banking.core.accounts.fragment.MiniStatementFragment;
import d.app.core.dashboard.adapter.AccountPageTransformer;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;
import d.app.core.util.PrefManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AccountInfoActivity extends AppCompatActivity
        implements AccountInfoListener
        , DialogCallback, View.OnClickListener
{
    /**
     * Used as the log tag both by AppUtils.log and by the LogUtils error logging in the timeout
     * receiver.
     */
    private static final String TAG = "DevTeam";

    public TabLayout tabLayout;
    public Toolbar toolbar;
    /**
     * These three fields hold the intent extras. They drive the title, the account filter, the tab
     * label and the help text.
     */
    public String accountType;
    public String accTypeCode;
    public String accSubType;

    public ImageButton helpButton;
    public WormDotsIndicator dotsIndicator;
    public ViewPager accountPager, contentPager;
    /**
     * Holds the filtered accounts in pager order, so page index i of accountPager is
     * accounts.get(i).
     */
    public ArrayList<AccountModel> accounts;
    /**
     * The content tab to show first and again after showMiniStatement: 0 is the mini statement and
     * 1 the details tab, following the order in setupPager.
     */
    public int tabPosition;
    public DetailsHost detailsHost;

    // Callback for error dialogs
    public DialogCallback dialogListener;

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.prepareActivity(this);
        
        // Keeps this activity as the dialog callback so the anonymous timeout receiver can pass it
        // to AppUtils.showDialog.
        dialogListener =this;
        setContentView(R.layout.activity_account_info);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill is excluded for the whole window; the runtime version check is what guards
            // this call, since the annotation does not.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // Starts as an empty list so the field is never null if the filtering below throws.
        accounts = new ArrayList<>();

        // Setting the Toolbar as an ActionBar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if the layout and theme give no support action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Getting the account type from previous Activity to show in the toolbar.
        Intent prevIntent = getIntent();
        accountType = prevIntent.getStringExtra("accountType");
        accTypeCode = prevIntent.getStringExtra("accTypeCode");
        accSubType = prevIntent.getStringExtra("accSubType");
        // Must be a valid index into the filtered list built below, not into the full account
        // list; it defaults to 0.
        int clickedPosition = prevIntent.getIntExtra("pagerPosition", 0);
        tabPosition = prevIntent.getIntExtra("tabPosition", 0);

        // Showing the Account Type instead of 'Account Info' on the toolbar.
        String toolbarTitle = "";
        // accountType must be non-null here or equalsIgnoreCase throws. Example: "Loans" with
        // subtype "Transport" gives "Vehicle Loan", and subtype "HOME" gives
        // AppUtils.toTitleCase("HOME") followed by " Loan".
        if (accountType.equalsIgnoreCase("Loans")) {
            toolbarTitle = accSubType.equalsIgnoreCase("Transport") ? "Vehicle Loan" : AppUtils.toTitleCase(accSubType) +" Loan";
        } else if (accountType.equalsIgnoreCase("TERM DEPOSITE")) {
            toolbarTitle = accSubType;
        } else {
            toolbarTitle = AppUtils.formatTitle(accountType);
        }
        Objects.requireNonNull(getSupportActionBar()).setTitle(toolbarTitle);

        // Mapping with UI elements.
        helpButton = findViewById(R.id.ib_help);
        dotsIndicator = findViewById(R.id.account_worm_dots_indicator);
        accountPager = findViewById(R.id.account_view_pager);
        contentPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(contentPager);

        helpButton.setOnClickListener(this);

        // Account Info screen Toolbar and AppBar related functionality.
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBar = findViewById(R.id.app_bar);

        collapsingToolbar.setTitleEnabled(false);

        // Hide the collapsing layout's title. We will manually adjust the toolbar title's visibility.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Starts true so the first offset that is not fully collapsed blanks the title once.
            boolean titleVisible;
            int scrollRange = -1;

            {
                titleVisible = true;
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first callback, and cached; -1 means
                // it has not been read yet.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to -scrollRange when collapsed. With a
                // range of 300 and an offset of -300 the sum is 0, so the account type is shown.
                // Any other offset blanks the title only once, because titleVisible suppresses
                // repeat calls.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(accountType);
                    titleVisible = true;
                } else if (titleVisible) {
                    collapsingToolbar.setTitle(" ");
                    titleVisible = false;
                }
            }
        });

        try {

            // Fetching only the specific type of account to show in the Horizontal List View
            // based on which option user had selected.
            if (accTypeCode != null && accTypeCode.contains("SBA")) {
                accounts = UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "SBA");

            } else if (accTypeCode != null && accTypeCode.contains("CAA")) {
                accounts = UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "CAA");

            } else if (accTypeCode != null && accTypeCode.contains("LAA")) {
                // The subtype is compared exactly, case included, against the uppercase names. A
                // null subtype or any other value selects "OTHERS".
                if(accSubType!=null &&accSubType.equals("VEHICLE"))
                    accounts = UserModel.getInstance().getAccountsBySubType("VEHICLE","LAA");
                else if(accSubType!=null &&accSubType.equals("HOME"))
                    accounts = UserModel.getInstance().getAccountsBySubType("HOME","LAA");
                else if(accSubType!=null && accSubType.equals("PERSONAL"))
                    accounts = UserModel.getInstance().getAccountsBySubType("PERSONAL","LAA");
                else
                    accounts = UserModel.getInstance().getAccountsBySubType("OTHERS","LAA");

            } else if (accTypeCode != null && accTypeCode.contains("TDA")) {
                // Only a subtype equal to the fixed-deposit tab title string, case included,
                // selects fixed deposits. Any other value, including null, selects recurring
                // deposits.
                if(accSubType!=null && accSubType.equals(getResources().getString(R.string.str_fd_tab_title)))
                    accounts = UserModel.getInstance().getAccountsBySubType("Fixed/Other Deposit","TDA");
                else
                    accounts = UserModel.getInstance().getAccountsBySubType("Recurring Deposit","TDA");
            }
            else {
                // Otherwise showing the CCA/ODA accounts.
                accounts = UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "CCAODA");

            }

            // If clickedPosition is not below accounts.size(), get throws, control jumps to the
            // catch, and none of the pager setup below runs.
            final AccountModel clickedAccount = accounts.get(clickedPosition);

            // Setting up ViewPager for mini statement.
            setupPager(contentPager, accTypeCode, accSubType, tabPosition, clickedAccount);

            // Populating the Account ViewPager.
            AccountPagerAdapter accountPagerAdapter = new AccountPagerAdapter(this, accounts);

            accountPager.setAdapter(accountPagerAdapter);

            // Passing true asks the ViewPager to draw pages in reverse order while the transformer
            // runs.
            accountPager.setPageTransformer(true, new AccountPageTransformer());

            dotsIndicator.setViewPager(accountPager);

            // Making the clicked account item the current item in ViewPager.
            accountPager.setCurrentItem(clickedPosition);

            // Showing the details of the Account item chosen by swiping the ViewPager.
            accountPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The page index maps directly into accounts because the adapter was built
                    // from this same list.
                    AccountModel currentAccount = accounts.get(i);
                    // The details are refreshed in place: the shared details fragment gets the new
                    // model, then reloads using its account number and type code.
                    DetailsFragment detailsFragment = (DetailsFragment) detailsHost;
                    detailsFragment.accountModel = currentAccount;
                    detailsFragment.loadDetails(currentAccount.getAccNum(),currentAccount.getAccTypeCode());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        } catch (Exception e) {
            // Only the message is kept. The activity stays open with whatever setup completed
            // before the exception.
            String exception=e.getMessage();
        }
    }

    @Override
    public void showMiniStatement(boolean mini, String account, AccountModel accountModel) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" + container id + ":" + item
        // id, so this finds item 0, the mini statement added first in setupPager. The lookup finds
        // nothing until the adapter has created that fragment.
        MiniStatementFragment miniStatementFragment = (MiniStatementFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + 0);

        miniStatementFragment.accountModel = accountModel;
        miniStatementFragment.accountNumber = accountModel.getAccNum();
        miniStatementFragment.loadMiniStatement();

        // The statement is loaded first. When mini is false, the header and list are then hidden,
        // leaving the rest of the fragment visible.
        if (!mini) {
            miniStatementFragment.statementHeader.setVisibility(View.GONE);
            miniStatementFragment.statementList.setVisibility(View.GONE);
        }
        // Returns the tabs to the tab passed in the intent.
        contentPager.setCurrentItem(tabPosition);
    }

    public final void setupPager(ViewPager viewPager, String accTypeCode, String subType, int position, AccountModel accountModel) {
        // The fragments and titles lists are appended in pairs. Index 0 is the mini statement and
        // index 1 the details tab, and showMiniStatement depends on that order.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // The first argument is the stored preference string under the "FKDC" key. The account
        // number and model come from the clicked account.
        MiniStatementFragment statementFragment = new MiniStatementFragment(PrefManager.getInstance().getString("FKDC"), accountModel.getAccNum(), accountModel);
        adapter.fragments.add(statementFragment);
        adapter.titles.add("Mini Statement");

        String tabLabel = "";
        // The label follows the same code precedence as the account filter. Example: "TDA" with a
        // subtype equal to the fixed-deposit title, ignoring case, gives "FD Details", and any
        // other subtype gives "RD Details". An unmatched code gives an empty label.
        if (accTypeCode != null && accTypeCode.contains("LAA")) {
            tabLabel = "Loan Details";

        } else if ((accTypeCode != null && accTypeCode.contains("SBA")) || ((accTypeCode != null && accTypeCode.contains("CAA")))
                || ((accTypeCode != null && accTypeCode.contains("ODA")))
                || ((accTypeCode != null && accTypeCode.contains("CCA")))) {
            tabLabel = "Account Details";

        } else if (accTypeCode != null && accTypeCode.contains("TDA")) {
            if(subType!=null && subType.equalsIgnoreCase(getResources().getString(R.string.str_fd_tab_title)))
                tabLabel = "FD Details";
            else
                tabLabel = "RD Details";
        } else {
            tabLabel = "";
        }

        DetailsFragment detailsFragment = new DetailsFragment(accountModel, tabLabel);

        adapter.fragments.add(detailsFragment);
        adapter.titles.add(tabLabel);

        // Setting the adapter with the given tabs.
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range position to the last page, so a tabPosition of 5 shows
        // the details tab.
        viewPager.setCurrentItem(position);
    }

    /**
     * Serves the fragments and titles lists by index. The caller fills both to equal length before
     * setting the adapter, and getCount uses only the fragments list.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same index as the fragments list, so a fragment with no matching title
            // would make this get throw.
            return this.titles.get(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts like the back button, and the event is still passed on to
        // super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.ib_help) {
            // The label follows the same precedence as setupPager, except that TDA gives "Deposit
            // Details" for any subtype. The label is formatted into the help text resource and
            // anchored to the help button.
            AppUtils.showHelp(this, getResources().getString(
                    R.string.account_details_help_text, 
                    (accTypeCode != null && accTypeCode.contains("LAA")) ? "Loan Details" :
                            ((accTypeCode != null && accTypeCode.contains("SBA")) || ((accTypeCode != null && accTypeCode.contains("CAA")))
                            || ((accTypeCode != null && accTypeCode.contains("ODA")))
                            || ((accTypeCode != null && accTypeCode.contains("CCA")))) ? "Account Details" :
                            (accTypeCode != null && accTypeCode.contains("TDA")) ? "Deposit Details" : ""),helpButton);
        }
    }

    // Broadcast receiver for session timeout.
    public BroadcastReceiver sessionTimeOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                AppUtils.log(TAG, "Session TimeOut!!!");
                Bundle b = intent.getExtras();
                if (b != null) {
                    // If the extras lack "RESULT", result is null, equals throws, and the catch
                    // below logs the exception.
                    String result = b.getString("RESULT");
                    String timeoutKey = SessionTimeOutService.resultValue;
                    // Only this one literal value ends the session; any other result is ignored.
                    if (result.equals("TRH")) {
                        stopSessionTimeOut(AccountInfoActivity.this);
                        // The dialog appears on whichever activity JnkApplication currently
                        // tracks, but its callback is this activity through dialogListener, so OK
                        // lands in onPositiveClick here.
                        AppUtils.showDialog(JnkApplication.getInstance().currentActivity, dialogListener, getResources().getString(R.string.title_session_timeout), Constants.ErroDialogTag.SessionLogout, getResources().getString(R.string.str_okay), "");
                    }
                }
            }catch (Exception e){
                LogUtils.logError(e, LogUtils.builder(""), TAG);
            }
        }
    };

    /**
     * Static and takes the activity explicitly so the anonymous receiver can call it with
     * AccountInfoActivity.this.
     */
    public static void stopSessionTimeOut(AccountInfoActivity activity) {
        try {
            // Guarded by the static flag shared with the dashboard, so once the flag is cleared,
            // later calls do nothing.
            if (DashBoardNavigationActivity.sessionServiceRunning) {
                // unregisterReceiver throws IllegalArgumentException when this receiver is not
                // registered with the activity. The steps below are then skipped and the flag
                // stays true.
                activity.unregisterReceiver(
                        activity.sessionTimeOutReceiver);
                DashBoardNavigationActivity.sessionServiceRunning = false;
                Intent stopIntent = new Intent(activity.getApplicationContext(),
                        SessionTimeOutService.class);
                activity.stopService(stopIntent); // Stopping the TimeOut service.
                AppUtils.log(TAG, "Logout Service Stopped.");
                SessionTimeOutService.cancelTimer();
            }
        } catch (IllegalArgumentException e) {
            AppUtils.logException(e);
        }
    }
    @Override
    public void onPositiveClick(Constants.ErroDialogTag tag) {
        // finishAffinity closes this task's activities from here down, then System.exit ends the
        // process. This applies for any dialog tag.
        finishAffinity();
        finish();
        System.exit(0);

    }

    @Override
    public void onNegativeClick(Constants.ErroDialogTag tag) {

    }

    /**
     * Clears the current activity from memory, to avoid leakage of invisible/temporary activity objects.
     */
    public final void clearCurrentActivity() {
        // Clears the shared slot only if it still points to this activity and no session service
        // runs. Example: when A opens B, A's onPause clears the slot before B's onResume claims
        // it, and A's later onDestroy leaves B in place.
        if(equals(JnkApplication.getInstance().currentActivity)&& !DashBoardNavigationActivity.sessionServiceRunning)
            JnkApplication.getInstance().currentActivity=null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume claims the shared slot, which the timeout receiver uses to choose where to
        // show its dialog.
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onPause()
    {
        // Runs before super so the shared reference is dropped as the activity leaves the
        // foreground.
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
        // Any touch, key or trackball event restarts the session timeout countdown.
        SessionTimeOutService.resetTimer();
    }

    /**
     * A marker interface with no methods. onPageSelected casts the detailsHost field to
     * DetailsFragment to reach its model and loadDetails.
     */
    public interface DetailsHost {
    }
}
