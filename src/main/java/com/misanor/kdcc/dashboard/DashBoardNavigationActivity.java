/*
 * Runs the main screen shown after login: a swipeable pager of account cards, shortcut tiles and a
 * side drawer that open other screens, plus the profile photo, logout, deregistration and
 * fingerprint toggle flows. Every server call goes through sendRequest, which stores the shared
 * RequestQueueManager; onResponse then branches on that manager's current request tag, so each
 * call's result is handled there by name. A static flag tracks whether the session timeout service
 * and its broadcast receiver are active: onCreate starts both, stopSessionService stops both, and
 * a timeout broadcast leads to a dialog whose positive button ends the process. The photo flow
 * passes its state through profileImagePath and pickFromCamera, from the permission requests to
 * the camera or gallery, then a crop screen, and finally into preferences. Dialog buttons come
 * back through onPositiveClick and onNegativeClick, keyed by the dialog tag.
 */
package com.misanor.kdcc.dashboard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.misanor.kdcc.NotificationActivity;
import com.misanor.kdcc.WebLoadActivity;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.bbps.OmniBBPSActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.deltabbps.DeltaBBPSActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.kdccbbps.KDCCBBPSActivity;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.CropImageActivity;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.common.log.util.LogUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import d.app.core.dashboard.AccountDetailClickListener;
import d.app.core.dashboard.BalanceEnquiryClickListener;
import d.app.core.dashboard.BalanceVisibilityClickListener;
import d.app.core.dashboard.LogoutDialogCallback;
import d.app.core.dashboard.MiniStatementClickListener;
import d.app.core.dashboard.PinConfirmClickListener;
import d.app.core.dashboard.PinDialogCloseListener;
import d.app.core.dashboard.PinEditorActionListener;
import d.app.core.dashboard.PinTextWatcher;
import d.app.core.dashboard.adapter.AccountPageTransformer;
import d.app.core.dashboard.adapter.AccountPagerAdapter;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.help.faq.FaqFragment;
import d.app.core.menu.fragment.FeedbackFragment;
import d.app.core.menu.fragment.LocateUsFragment;
import d.app.core.network.manager.AppConfig;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;
import d.app.core.util.PrefManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardNavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Response.ErrorListener, Response.Listener, DialogCallback {

    /**
     * Also sent as the flowIdentifier extra when the fund transfer screen is opened, so that
     * screen receives this class name as the caller.
     */
    public static final String TAG = DashBoardNavigationActivity.class.getName();
    /**
     * Static, so every instance shares it and it outlives activity recreation. onCreate registers
     * the receiver and starts the session service only while it is false and then sets it true.
     * stopSessionService is the only place that sets it back to false.
     */
    public static boolean sessionServiceRunning = false;
    public ViewPager accountPager;
    /**
     * Backs the account pager. It starts with one placeholder card and is rebuilt in place when
     * the account list reply arrives. onPageScrolled and the balance handler index it with the
     * pager's current item, so its order must match the page order.
     */
    public ArrayList<AccountModel> accountList;
    public AccountPagerAdapter accountAdapter;
    public ImageView profileImageView;
    public TextView customerNameText;
    public TextView lastLoginText;
    public TextView viewAccountsText;
    public WormDotsIndicator dotsIndicator;
    public View balanceEnquiryButton;
    public Button miniStatementButton;
    public Button accountDetailButton;
    public View dashboardLayout;
    /**
     * Created by sendRequest for each call and dismissed in onResponse and onErrorResponse.
     */
    public ProgressDialog progressDialog;
    /**
     * Formatted balances from the last successful balance enquiry. The ledger value is also
     * rewritten when an ODA or CCA balance is displayed.
     */
    public String availableBalance;
    public String ledgerBalance;
    /**
     * Holds this activity. It is passed to AppUtils.showDialog so that dialog buttons come back to
     * onPositiveClick and onNegativeClick.
     */
    public DialogCallback dialogCallback;
    /**
     * The card view of the current page, looked up again on every scroll callback. The balance
     * handlers read the eye icon and the error balance text from it, so they act on the card that
     * was current at the last scroll.
     */
    public View accountItemView;
    public DrawerLayout drawerLayout;
    /**
     * Result of the last storage permission request made with code 1. It is the AND of all grant
     * results and is true before any request is made.
     */
    public boolean storagePermissionGranted = true;
    /**
     * Path of the profile image in progress or in use. createImageFile overwrites it with each new
     * temp file, the crop result decodes it, a cancelled result clears it, and it is saved across
     * recreation.
     */
    public String profileImagePath;
    /**
     * Set by the photo options dialog before openCamera or openGallery runs, so permission results
     * 101 and 102 retry the same source.
     */
    public Boolean pickFromCamera = false;
    public Uri galleryUri;

    public LinearLayout layoutLoans;
    public LinearLayout layoutFundTransfer;
    public LinearLayout layoutDeposits;
    public LinearLayout layoutServices;
    public LinearLayout layoutWhatsNew;
    public TextView whatsNewText;
    /**
     * Set by sendRequest. onResponse reads currentRequest.tag from it to find which call replied.
     */
    public RequestQueueManager requestManager;

    public LinearLayout navLayout;
    public ImageView drawerProfileImage;
    public TextView headerNameText;
    public TextView lastSyncText;

    /**
     * Read from PrefManager during field initialization, which runs before onCreate. If the stored
     * text is not a decimal integer, the parseInt below throws NumberFormatException while the
     * activity is being constructed.
     */
    public String pinLengthText = PrefManager.getInstance().getPinLength();
    public int pinLength = Integer.parseInt(pinLengthText);
    public String accountNumber;
    public ImageButton helpButton;
    /**
     * Updated by updateFingerprintStatus: false for NotAvailable and No, true for any other
     * status.
     */
    public boolean fingerprintEnabled = true;
    public String fingerprintStatus;
    public ConstraintLayout fingerprintView;
    public SwitchCompat fingerprintSwitch;
    /**
     * Whether a successful disable reply should show a confirmation dialog. setBiometric sets it
     * from its showDialog argument.
     */
    public boolean biometricPending;
    public LinearLayout layoutBillPay;

    /**
     * Sends the DisableServices request with the FKDC preference and the entered MPIN under the
     * tag disableService. On status 00 the response handler clears every preference and shows a
     * DeregisterService dialog, whose positive button exits the process.
     */
    public static void disableService(DashBoardNavigationActivity dashBoardNavigationActivity, String mpin) {
        dashBoardNavigationActivity.sendRequest(dashBoardNavigationActivity, new ApiRequest(dashBoardNavigationActivity, BaseRequest.SubAction.DisableServices, BaseRequest.Action.DisableServices).disableServices(PrefManager.getInstance().getString("FKDC"), mpin), dashBoardNavigationActivity.getString(R.string.please_wait), "disableService");
    }

    /**
     * Case-insensitive linear search over the account numbers that returns the first match. No
     * match also gives 0, the same as a match on the first card. Example: numbers A1, B2 and C3
     * with input b2 give 1, and input Z9 gives 0.
     */
    public static int findAccountIndex(DashBoardNavigationActivity dashBoardNavigationActivity, String accountNumber, ArrayList<AccountModel> accountList) {
        int index = 0;
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).getAccNum().equalsIgnoreCase(accountNumber)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Opens the system details screen for this app's package so the user can change its
     * permissions there. NEW_TASK lets the screen start from any context.
     */
    public static void openAppSettings(DashBoardNavigationActivity dashBoardNavigationActivity) {
        Intent othersetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", JnkApplication.appContext.getPackageName(), null));
        othersetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dashBoardNavigationActivity.startActivity(othersetting);
    }

    /**
     * Steps run in this order: views, session service, tiles set by bbpsType, placeholder pager,
     * account fetch, drawer, profile image and page listener. The pager already has its
     * placeholder adapter when fetchAllAccounts is called, and the reply later rebuilds that list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_dash_navigation);
        // On Android O and later, autofill is turned off for the whole view tree, so the system
        // offers no autofill on this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        dotsIndicator = (WormDotsIndicator) findViewById(R.id.worm_dots_indicator);
        // Cached from the IFE preference, which updateFingerprintStatus writes.
        fingerprintStatus = PrefManager.getInstance().getString("IFE");

        accountPager = findViewById(R.id.view_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        try {
            // While the flag says no session service runs, any instance still alive is stopped
            // first, so the start below begins a fresh one. Exceptions from stopService are caught
            // and ignored.
            if (!sessionServiceRunning) {
                stopService(new Intent(getApplicationContext(), SessionTimeOutService.class));
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (!sessionServiceRunning) {
            // Registration, start and the flag change happen together, so a second onCreate while
            // the flag is true skips all three. stopSessionService undoes the same three steps.
            registerReceiver(sessionTimeOutReceiver, new IntentFilter(SessionTimeOutService.broadcastAction));
            startService(new Intent(getApplicationContext(), SessionTimeOutService.class));
            sessionServiceRunning = true;
        }

        dashboardLayout = findViewById(R.id.cldashActivity);
        viewAccountsText = (TextView) findViewById(R.id.tvViewAccounts);
        lastLoginText = (TextView) findViewById(R.id.tvLastLogin);
        customerNameText = (TextView) findViewById(R.id.tvCustomerName);
        profileImageView = (ImageView) findViewById(R.id.imageView_dp);
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        layoutLoans = (LinearLayout) findViewById(R.id.layoutLoans);
        layoutFundTransfer = (LinearLayout) findViewById(R.id.layoutFundTransfer);
        layoutDeposits = (LinearLayout) findViewById(R.id.layoutDeposits);
        layoutServices = (LinearLayout) findViewById(R.id.layoutServices);
        layoutWhatsNew = (LinearLayout) findViewById(R.id.layoutWhatsNew);
        whatsNewText = (TextView) findViewById(R.id.tvwhatsnew);
        // Any bbpsType other than N relabels the What's New tile as Mobile Prepaid. Its click
        // target still depends on whether the type is H.
        if (!AppConfig.getInstance().bbpsType.equals("N")) {
            whatsNewText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_dbmobilerecharge, 0, 0);
            whatsNewText.setText("Mobile Prepaid");
        }

        layoutBillPay = (LinearLayout) findViewById(R.id.layoutBillPay);
        if (!AppConfig.getInstance().bbpsType.equals("N")) {
            layoutBillPay.setVisibility(View.VISIBLE);
            layoutBillPay.setOnClickListener(this);
        } else {
            layoutBillPay.setVisibility(View.GONE);
        }

        layoutFundTransfer.setOnClickListener(this);
        layoutLoans.setOnClickListener(this);
        layoutDeposits.setOnClickListener(this);
        layoutServices.setOnClickListener(this);
        layoutWhatsNew.setOnClickListener(this);
        profileImageView.setOnClickListener(this);
        viewAccountsText.setOnClickListener(this);

        accountList = new ArrayList<>();
        dialogCallback = this;

        // The customer name is first taken from the VFKS preference. Later it is replaced by the
        // first account's customer name from the fetch reply, and by the current page's account on
        // each scroll.
        String userName = PrefManager.getInstance().getString("VFKS");
        String lastLogin = PrefManager.getInstance().getLastLogin();

        customerNameText.setText(userName);
        lastLoginText.setText(String.format(getResources().getString(R.string.str_last_login), lastLogin));

        // Placeholder card shown until the account list has been fetched
        AccountModel accountModel = new AccountModel();
        accountModel.setAccNum( "XXXXX");
        accountModel.setAccType("XXXXX");
        accountModel.setBalance( "XXXX");
        accountModel.setCurrencyCode("INR");
        accountList.add(accountModel);

        // An adapter over the single placeholder card gives the pager and the dots indicator one
        // page before any network reply arrives.
        accountAdapter = new AccountPagerAdapter(DashBoardNavigationActivity.this, accountList);
        accountPager.setAdapter(accountAdapter);
        accountPager.setPageTransformer(true, new AccountPageTransformer());
        dotsIndicator.setViewPager(accountPager);

        // Asynchronous call. The reply rebuilds accountList and sets a new adapter.
        fetchAllAccounts();

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        // The What's New drawer entry stays visible only when bbpsType is H.
        if(!AppConfig.getInstance().bbpsType.equals("H")) {
            nav_Menu.findItem(R.id.nav_whatsnew).setVisible(false);
        }
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // With the drawer indicator off, the toggle no longer opens the drawer itself and forwards
        // toolbar icon clicks to the listener below. That listener opens or closes the drawer by
        // its current state.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_menu, getTheme()));
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        // The drawer header is the navigation view's first header. Its name, last sync and photo
        // views are filled below.
        View headerView = navigationView.getHeaderView(0);
        final ConstraintLayout logoutView = findViewById(R.id.logout_view);
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(String.format(getResources().getString(R.string.str_version), "2.0.2"));

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLogout();
            }
        });

        fingerprintView = findViewById(R.id.fingerprint_view);
        fingerprintSwitch = findViewById(R.id.switch_fingerprint);
        // The fingerprint row starts hidden. updateFingerprintStatus shows it for the No status
        // and for any status other than NotAvailable.
        fingerprintView.setVisibility(View.GONE);

        navLayout = (LinearLayout) headerView.findViewById(R.id.navLayout);
        drawerProfileImage = (ImageView) headerView
                .findViewById(R.id.dp_circular_view);
        lastSyncText = (TextView) headerView.findViewById(R.id.tv_last_sync);
        headerNameText = (TextView) headerView.findViewById(R.id.tv_name);
        headerNameText.setText(userName);
        lastSyncText.setText(String.format(getResources().getString(R.string.str_last_login), lastLogin));
        drawerProfileImage.setOnClickListener(this);

        // The stored path is decoded once for each image view. If the file cannot be decoded,
        // BitmapFactory returns null and the views show no image rather than the default icon.
        if (PrefManager.getInstance().getProfileImagePath() != null) {
            drawerProfileImage.setImageBitmap(BitmapFactory.decodeFile(PrefManager.getInstance().getProfileImagePath()));
            profileImageView.setImageBitmap(BitmapFactory.decodeFile(PrefManager.getInstance().getProfileImagePath()));
            profileImagePath = PrefManager.getInstance().getProfileImagePath();
        } else {
            drawerProfileImage.setImageResource(R.drawable.ic_account_circle);
            profileImageView.setImageResource(R.drawable.ic_account_circle);
        }

        // onPageScrolled fires repeatedly while the pager moves. Each call rebinds the current
        // card's buttons and header text, so the card in view always has working listeners. The
        // other two callbacks do nothing.
        accountPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Cards are found by the tag "account" followed by their position, for example
                    // "account2" for the third page. The balance reply handler uses the same
                    // lookup.
                    accountItemView = accountPager.findViewWithTag("account" + accountPager.getCurrentItem());
                    balanceEnquiryButton = accountItemView.findViewById(R.id.ivBalEnquiry);
                    miniStatementButton = (Button) accountItemView.findViewById(R.id.btnMiniStatement);
                    accountDetailButton = (Button) accountItemView.findViewById(R.id.btnAccountDetail);
                    TextView balanceType = accountItemView.findViewById(R.id.tv_bal_type);

                    AccountModel accountModel = accountList.get(accountPager.getCurrentItem());
                    if(accountModel != null) {
                        customerNameText.setText(accountModel.getCustomerName());
                    }

                    // ODA and CCA accounts are labelled with ledger balance, and every other type,
                    // or a missing type code, with available balance. The balance reply handler
                    // applies the same rule when it picks which value to show.
                    if (accountModel != null && accountModel.getAccTypeCode() != null && (accountModel.getAccTypeCode().equalsIgnoreCase("ODA") || accountModel.getAccTypeCode().equalsIgnoreCase("CCA"))) {
                        balanceType.setText(getString(R.string.ledger_balance));
                    } else {
                        balanceType.setText(getString(R.string.available_balance));
                    }

                    // New listener objects receive this activity on every scroll callback. The
                    // visibility listener also gets the eye icon it controls.
                    miniStatementButton.setOnClickListener(new MiniStatementClickListener(DashBoardNavigationActivity.this));
                    accountDetailButton.setOnClickListener(new AccountDetailClickListener(DashBoardNavigationActivity.this));
                    ImageView balanceVisibility = accountItemView.findViewById(R.id.bal_visibility);
                    balanceEnquiryButton.setOnClickListener(new BalanceEnquiryClickListener(DashBoardNavigationActivity.this));
                    TextView availableBalanceText = accountItemView.findViewById(R.id.tvAccountBalance);
                    balanceVisibility.setOnClickListener(new BalanceVisibilityClickListener(DashBoardNavigationActivity.this, balanceVisibility));

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends a BalanceEnquiryService request with the FKDC preference and the given account number.
     * onResponse writes the reply to the account and card of the page current when the reply
     * arrives, not by matching accNum.
     */
    public void enquireBalance(String accNum) {
        sendRequest(this, new ApiRequest(this, BaseRequest.SubAction.BalanceEnquiryService, BaseRequest.Action.BalanceEnquiryService).balanceEnquiry(PrefManager.getInstance().getString("FKDC"), accNum), getString(R.string.please_wait), "BalanceEnquiryService");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the inflated toolbar menu. Its items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    /**
     * Shows a yes/no dialog tagged Logout. Yes reaches onPositiveClick, which sends the logout
     * request. No reaches onNegativeClick, which returns without action.
     */
    public final void confirmLogout() {
        AppUtils.showDialog(DashBoardNavigationActivity.this, dialogCallback,
                getResources().getString(
                        R.string.str_logout_msg_one), Constants.ErroDialogTag.Logout,
                getResources().getString(R.string.str_yes), getResources()
                        .getString(com.zaltelin.payjan.R.string.str_no));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            // The help text is anchored to helpButton. Every branch then falls through to the
            // superclass call, and its result is returned.
            AppUtils.showHelp(this, getResources().getString(R.string.dashboard_help_text), helpButton);
        } else if (id == R.id.action_logout) {
            confirmLogout();
        } else if (id == R.id.action_notify) {
            startActivity(new Intent(this, NotificationActivity.class));
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Locate us, contact us, feedback and FAQ all open LoginActivity with a fragment class
        // name as the flowIdentifier extra. Home has no action of its own, and every item ends by
        // closing the drawer and returning true.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
        } else if (id == R.id.nav_locateUS) {
            Intent intent = new Intent(DashBoardNavigationActivity.this, LoginActivity.class);
            intent.putExtra("flowIdentifier", LocateUsFragment.className);
            startActivity(intent);
        } else if (id == R.id.nav_complaints) {
            Intent intent = new Intent(DashBoardNavigationActivity.this, NavigationDetailsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_contact_us) {
            Intent intent = new Intent(DashBoardNavigationActivity.this, LoginActivity.class);
            intent.putExtra("flowIdentifier", ContactUsFragment.className);
            startActivity(intent);
        } else if (id == R.id.nav_feedback) {
            Intent intent = new Intent(DashBoardNavigationActivity.this, LoginActivity.class);
            intent.putExtra("flowIdentifier", FeedbackFragment.className);
            startActivity(intent);
        } else if (id == R.id.nav_faq) {
            Intent intent = new Intent(DashBoardNavigationActivity.this, LoginActivity.class);
            intent.putExtra("flowIdentifier", FaqFragment.className);
            startActivity(intent);
        } else if (id == R.id.nav_deregister) {
            // This confirmation uses its own callback instead of dialogCallback, so the
            // NetworkError tag never reaches this activity's onPositiveClick. No does nothing.
            AppUtils.showDialog(DashBoardNavigationActivity.this, new DialogCallback() {
                @Override
                public void onPositiveClick(Constants.ErroDialogTag tag) {
                    // The PIN sheet's label is built from pinLengthText, so a stored length of 4
                    // gives "Enter 4 Digit MTPIN", and input is capped at pinLength characters.
                    // The sheet cannot be cancelled, so only its close and confirm listeners end
                    // it.
                    final View dialogView = getLayoutInflater().inflate(R.layout.dialog_pin_authentication, null);
                    final BottomSheetDialog dialog = new BottomSheetDialog(DashBoardNavigationActivity.this, R.style.BottomSheetDialogTheme);

                    TextView tvEnterTPin = (TextView) dialogView.findViewById(R.id.tvEnterTPin);
                    tvEnterTPin.setText("Enter "+pinLengthText+" Digit MTPIN");
                    Button buttonConfirm = dialogView.findViewById(R.id.btnConfirmPayee);
                    ImageView buttonClose = dialogView.findViewById(R.id.btnClose);
                    PinEntryEditText etPinEntry = (PinEntryEditText) dialogView.findViewById(R.id.etAddPayeePin);
                    final TextView tvMTPIN = (TextView) dialogView.findViewById(R.id.tvMTPIN);
                    etPinEntry.setMaxLength(pinLength);

                    buttonClose.setOnClickListener(new PinDialogCloseListener(DashBoardNavigationActivity.this, dialog));

                    etPinEntry.addTextChangedListener(new PinTextWatcher(DashBoardNavigationActivity.this, tvMTPIN, etPinEntry));

                    etPinEntry.setOnEditorActionListener(new PinEditorActionListener(DashBoardNavigationActivity.this, etPinEntry, dialog));

                    buttonConfirm.setOnClickListener(new PinConfirmClickListener(DashBoardNavigationActivity.this, etPinEntry, dialog));

                    dialog.setContentView(dialogView);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                public void onNegativeClick(Constants.ErroDialogTag tag) {
                }

            }, "Do you really want to De-register?", Constants.ErroDialogTag.NetworkError,
                    "Yes", "No");
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(DashBoardNavigationActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_whatsnew) {
            Intent intent = new Intent(DashBoardNavigationActivity.this, WebLoadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("WEBURL", getResources().getString(
                    R.string.str_whats_new_redirect_link));
            bundle.putString(
                    "activityTitle",
                    getResources().getString(
                            R.string.str_hdr_whats_new));
            bundle.putBoolean("SHOWHELP", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // The drawer is closed for every item, Home included, after any screen has been started.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Touching the profile photo resets the session timer. Without write storage
            // permission, a request with code 1 is made instead, and a grant then reopens the
            // photo options.
            case R.id.imageView_dp:
                SessionTimeOutService.resetTimer();
                if (AppUtils.hasPermission(JnkApplication.appContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPhotoOptions();
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.tvViewAccounts:
                // The accounts, loans and deposits tiles all open AllAcountsActivity and differ
                // only in the flowIdentifier extra.
                Intent allaccounts = new Intent(this, AllAcountsActivity.class);
                allaccounts.putExtra("flowIdentifier", "Accounts");
                startActivity(allaccounts);
                break;
            case R.id.layoutFundTransfer:
                Intent fundtransfer = new Intent(this, FundTransferActivity.class);
                fundtransfer.putExtra("flowIdentifier", TAG);
                startActivity(fundtransfer);
                break;
            case R.id.layoutBillPay:
                switch (AppConfig.getInstance().bbpsType) {
                    case "D":
                        Intent intent = new Intent(this, DeltaBBPSActivity.class);
                        startActivity(intent);
                        break;
                    case "H":
                        Intent intent1 = new Intent(this, OmniBBPSActivity.class);
                        startActivity(intent1);
                       break;
                    case "I":
                        Intent intent2 = new Intent(this, KDCCBBPSActivity.class);
                        startActivity(intent2);
                       break;
                }
               break;
            case R.id.layoutLoans:
                // Loans and deposits open only when their AppConfig flag is set. Otherwise a
                // coming-soon toast is shown.
                if (AppConfig.getInstance().loansEnabled) {
                    Intent loans = new Intent(this, AllAcountsActivity.class);
                    loans.putExtra("flowIdentifier", "Loan");
                    startActivity(loans);
                } else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;
            case R.id.layoutDeposits:
                if (AppConfig.getInstance().depositsEnabled) {
                    Intent deposit = new Intent(this, AllAcountsActivity.class);
                    deposit.putExtra("flowIdentifier", "Deposits");
                    startActivity(deposit);
                } else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;
            case R.id.layoutServices:
                Intent services = new Intent(this, NavigationDetailsActivity.class);
                startActivity(services);
                break;
            case R.id.layoutWhatsNew:
                // Type H opens the H bill payment screen preset to the Mobile Prepaid category.
                // Every other type opens the What's New web page with the same extras the drawer
                // entry uses.
                if (AppConfig.getInstance().bbpsType.equals("H")) {
                    Intent mobilePrepaid = new Intent(this, OmniBBPSActivity.class);
                    mobilePrepaid.putExtra("catname","Mobile Prepaid");
                    startActivity(mobilePrepaid);
                } else {
                    Intent whatsnew = new Intent(this, WebLoadActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBURL", getResources().getString(
                            R.string.str_whats_new_redirect_link));
                    bundle.putString(
                            "activityTitle",
                            getResources().getString(
                                    R.string.str_hdr_whats_new));
                    bundle.putBoolean("SHOWHELP", true);
                    whatsnew.putExtras(bundle);
                    startActivity(whatsnew);
                }
                break;
            case R.id.dp_circular_view:
                // The drawer photo closes the drawer and opens the photo options at once, without
                // the permission check or the timer reset used for the dashboard photo.
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.START);
                showPhotoOptions();
        }
    }

    /**
     * The remove option is offered only when a photo path is stored. The clicked item is matched
     * by comparing its text with the string resources, so the labels must stay distinct. Removing
     * resets both images to the default icon and clears both the preference and the field.
     */
    public final void showPhotoOptions() {
        final CharSequence[] items;

        if (PrefManager.getInstance().getProfileImagePath() != null) {
            items = new CharSequence[]{getString(R.string.txt_take_photo),
                    getString(R.string.txt_choose_from_gallery),
                    getString(R.string.txt_remove_photo)};
        } else {
            items = new CharSequence[]{getString(R.string.txt_take_photo),
                    getString(R.string.txt_choose_from_gallery)};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setTitle(getResources().getString(R.string.title_add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.txt_take_photo))) {
                    pickFromCamera = true;
                    openCamera();
                } else if (items[item].equals(getString(R.string.txt_choose_from_gallery))) {
                    pickFromCamera = false;
                    openGallery();
                } else {
                    profileImageView.setImageResource(R.drawable.ic_account_circle);
                    drawerProfileImage.setImageResource(R.drawable.ic_account_circle);
                    AppUtils.showMessage(profileImageView, getApplicationContext(), getString(R.string.msg_profile_pic_removed));
                    PrefManager.getInstance().setProfileImagePath(null);
                    profileImagePath = null;
                }

            }
        });

        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }


    /**
     * Needs both write and read storage permission. With both, an image picker chooser is started
     * with result code 1, which onActivityResult handles. Without either, both permissions are
     * requested with code 102. TargetApi marks the requestPermissions call, which exists from API
     * 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void openGallery() {
        if (AppUtils.hasPermission(DashBoardNavigationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && AppUtils.hasPermission(DashBoardNavigationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, 102);
        }
    }

    /**
     * Needs camera and both storage permissions. The output file is created first, and that step
     * also sets profileImagePath, which result code 2 later reads. If no camera app resolves, or
     * createImageFile throws IOException so photoFile stays null, nothing is launched. From
     * Android N a FileProvider content URI is passed, and before N a file URI. On versions below M
     * the permission request is skipped.
     */
    public final void openCamera() {
        if (AppUtils.hasPermission(DashBoardNavigationActivity.this, Manifest.permission.CAMERA) &&
                AppUtils.hasPermission(DashBoardNavigationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                AppUtils.hasPermission(DashBoardNavigationActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AppUtils.log("DevTeam", "onCameraClicked");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                }
                if (photoFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.example.banking", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                photoURI);
                        startActivityForResult(intent, 2);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                        startActivityForResult(intent, 2);
                    }
                }
            }
        } else {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 101);
            }
        }
    }

    /**
     * Creates a uniquely named empty temp file in the app's external Pictures folder. Its name is
     * JPEG_ plus a yyyyMMdd_HHmmss timestamp and an underscore, followed by the random part
     * createTempFile adds and .jpg. The path is stored in profileImagePath as a side effect, so
     * callers depend on that field being overwritten.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        profileImagePath = image.getAbsolutePath();
        AppUtils.log("DevTeam", "PATH : " + profileImagePath);
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which the platform can return when a request is interrupted, is
        // ignored for every request code. Code 1 comes from requestStoragePermission, 101 from
        // openCamera and 102 from openGallery.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                case 1:
                    storagePermissionGranted = true;
                    AppUtils.log("DevTeam", "Perv Permission : " + storagePermissionGranted);

                    for (int i = 0; i < grantResults.length; i++) {
                        // Folds all results with AND. For example, granted then denied gives true
                        // and true, which is true, then true and false, which is false, so the
                        // settings dialog appears.
                        storagePermissionGranted = storagePermissionGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }

                    if (!storagePermissionGranted) {
                        AppUtils.showDialog(DashBoardNavigationActivity.this, new DialogCallback() {
                            @Override
                            public void onPositiveClick(Constants.ErroDialogTag tag) {
                                // The settings screen opens 500 ms after Allow is pressed, through
                                // a handler on the main thread. Exit does nothing.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openAppSettings(DashBoardNavigationActivity.this);
                                    }
                                }, 500);
                            }

                            @Override
                            public void onNegativeClick(Constants.ErroDialogTag tag) {

                            }
                        }, "Please go to app settings and allow storage permissions", Constants.ErroDialogTag.NetworkError,
                                "Allow", "Exit");
                    } else {
                        // Write permission is checked again before the photo options open. If it
                        // is still missing, the request is repeated.
                        if (AppUtils.hasPermission(JnkApplication.appContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showPhotoOptions();
                        } else {
                            requestStoragePermission();
                        }
                    }
                    break;
                // Requests 101 (camera) and 102 (gallery) retry only when every result is
                // granted. The retry then depends on pickFromCamera, which was set before
                // openCamera or openGallery ran.
                case 101:
                    if (AppUtils.allGranted(grantResults)) {
                        if (pickFromCamera) {
                            openCamera();
                        } else {
                            openGallery();
                        }
                    } else {
                        AppUtils.log("onRequestPermissions", "else");
                        showPermissionRationale();
                    }
                    break;
                case 102:
                    if (AppUtils.allGranted(grantResults)) {
                        if (pickFromCamera) {
                            openCamera();
                        } else {
                            openGallery();
                        }
                    } else {
                        AppUtils.log("onRequestPermissions", "else");
                        showPermissionRationale();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Only write storage is ever collected into the list, so the request holds at most one
     * permission, with code 1. Below Android M no request is made at all.
     */
    public final void requestStoragePermission() {
        List<String> permissions = new ArrayList<>();
        if (!AppUtils.hasPermission(JnkApplication.appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() > 0) {
            String[] permission = new String[permissions.size()];
            permission = permissions.toArray(permission);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permission, 1);
            }
        } else {
            // every storage permission is already held: nothing to request
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. Grant opens this app's system
     * settings, and Cancel only closes the dialog.
     */
    public final void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setMessage(getString(R.string.msg_grant_camera_storage_permission));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_grant),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(DashBoardNavigationActivity.this);
                    }
                });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends FetchAllAccountsService with the FKDC and THMD preferences. The reply is handled in
     * onResponse, and the bottom sheet's retry button calls this again.
     */
    public final void fetchAllAccounts() {
        AppUtils.log("TAG", "getAllAccounts");
        sendRequest(this, new ApiRequest(this, BaseRequest.SubAction.FetchAllAccountsService, BaseRequest.Action.FetchAllAccountsService).fetchAllAccounts(PrefManager.getInstance().getString("FKDC"), PrefManager.getInstance().getString("THMD")), getString(R.string.please_wait), "FetchAllAccountsService");
    }

    /**
     * The progress dialog is dismissed before any parsing. The branch is chosen by the tag
     * sendRequest stored on the shared request manager. Any JSONException inside a branch stops
     * that branch at that point and is absorbed by the catch at the end.
     */
    @Override
    public void onResponse(Object resObj) {
        JSONObject jsonResponse = (JSONObject) resObj;
        progressDialog.dismiss();
        AppUtils.log("DevTeam", "Response :- " + jsonResponse.toString());
        try {
            if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("Logout")) {
                // Local teardown comes first and does not depend on the reply status: the session
                // service stops, the session id and user model are cleared, login starts and the
                // whole task is finished. The status message is shown afterwards.
                stopSessionService();
                Constants.setSessionId(null);
                UserModel.getInstance().instance = null;
                startActivity(new Intent(DashBoardNavigationActivity.this, LoginActivity.class));
                finishAffinity();
                finish();
                if (jsonResponse.has("status") && jsonResponse.getString("status").equals("00")) {
                    String msg = jsonResponse.getString("msg");
                    if (msg != null && msg.equals("Success")) {
                        AppUtils.showMessage(dashboardLayout, this, msg);
                    } else {
                        AppUtils.showMessage(dashboardLayout, this, msg);
                    }
                } else if (jsonResponse.has("status") && jsonResponse.getString("status").equals("01")) {
                    String message = jsonResponse.getString("msg");
                    AppUtils.showMessage(dashboardLayout,
                            this, message);
                } else {
                    String message = jsonResponse.getString("msg");
                    AppUtils.showMessage(dashboardLayout,
                            JnkApplication.appContext, message);
                }
            } else if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("BalanceEnquiryService")) {
                // Only status 00 with a responseParameter object updates the balance. Status 00
                // without that object changes nothing.
                if (jsonResponse.has("status") && jsonResponse.getString("status").equals("00")) {
                    if (jsonResponse.has("responseParameter")) {
                        JSONObject jsonObject = jsonResponse.getJSONObject("responseParameter");
                        progressDialog.dismiss();

                        // getString throws JSONException when either key is missing, which ends
                        // this branch before any card is updated.
                        String accBalance = jsonObject.getString("availableBalance");
                        String accLedgerBalance = jsonObject.getString("ledgerBalance");

                        if(accBalance != null && !accBalance.isEmpty()) {
                            // Each balance is parsed as a double and passed to
                            // AppUtils.formatAmount only when non-empty. A non-numeric string
                            // throws NumberFormatException, which the JSONException catch does not
                            // handle.
                            availableBalance = AppUtils.formatAmount(Double.parseDouble(accBalance));
                        }
                        if(accLedgerBalance != null && !accLedgerBalance.isEmpty()) {
                            ledgerBalance = AppUtils.formatAmount(Double.parseDouble(accLedgerBalance));
                        }

                        // The reply is written to the account of the page current now, and the
                        // model is marked visible and no longer needing an update.
                        AccountModel accountModel = accountList.get(accountPager.getCurrentItem());

                        if(accountModel != null) {
                            accountModel.setBalance(accBalance);
                            accountModel.setBalanceUpdateRequired(false);
                            accountModel.setBalanceVisible(true);
                            // An empty or null ledger value in the reply keeps the model's
                            // previous ledger balance.
                            accountModel.setLedgerBalance((accLedgerBalance == null || accLedgerBalance.isEmpty()) ? accountModel.getLedgerBalance() :
                                    accLedgerBalance);
                        }

                        View accountView = accountPager.findViewWithTag("account" + accountPager.getCurrentItem());
                        final TextView customerBalance = (TextView) accountView.findViewById(R.id.tvAccountBalance);
                        final TextView customerBalanceType = (TextView) accountView.findViewById(R.id.tv_bal_type);
                        ImageView eyeIcon = accountItemView.findViewById(R.id.bal_visibility);
                        // The eye icon switches to its hide state to match the balance now on
                        // display.
                        eyeIcon.setImageResource(R.drawable.ic_eye_hide);

                        if (accountModel != null && accountModel.getAccTypeCode() != null && (accountModel.getAccTypeCode().equalsIgnoreCase("ODA") || accountModel.getAccTypeCode().equalsIgnoreCase("CCA"))) {
                            // For ODA and CCA the shown figure is the model's ledger balance,
                            // parsed and formatted again, and the result is also stored in
                            // ledgerBalance. Other types show the formatted available balance.
                            customerBalance.setText(ledgerBalance = AppUtils.formatAmount(Double.parseDouble(accountModel.getLedgerBalance())));
                        } else {
                            customerBalance.setText(availableBalance);
                        }
                    }
                } else {
                    // Any status other than 00 masks the balance as XXXX at 25sp on the card last
                    // seen by onPageScrolled and shows the server message in a BalEnq dialog with
                    // a single okay button.
                    String balEnqErrorMsg = jsonResponse.getString("msg");
                    TextView balAmount = accountItemView.findViewById(R.id.tvAccountBalance);
                    balAmount.setText("XXXX");
                    balAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    AppUtils.showDialog(this, dialogCallback, balEnqErrorMsg, Constants.ErroDialogTag.BalEnq,
                            getResources().getString(R.string.str_okay),
                            "");
                }

            } else if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("FetchAllAccountsService")) {
                // Without a responseParameter key the whole branch does nothing, so the
                // placeholder or the earlier pages stay in place.
                if (jsonResponse.has("responseParameter")) {
                    progressDialog.dismiss();
                    if (jsonResponse.has("status") && jsonResponse.getString("status").equals("00")) {
                        JSONObject response = jsonResponse.getJSONObject("responseParameter");
                        if (response.length() > 0) {
                            JSONArray accountArray = response.getJSONArray("accountList");
                            if(accountArray.length() > 0) {
                                // The shared UserModel account list is replaced only when the
                                // reply holds at least one account. An empty array keeps the
                                // accounts from earlier.
                                UserModel.getInstance().accounts.clear();
                                for (int index = 0; index < accountArray.length(); index++) {
                                    String accountModelString = accountArray.getString(index);
                                    AccountModel accountModel = new Gson().fromJson(accountModelString, AccountModel.class);
                                    UserModel.getInstance().accounts.add(accountModel);
                                }
                            }

                            // optString gives an empty string when the key is absent, so this
                            // field never throws.
                            UserModel.getInstance().maxChequeBooks = response.optString("MAX_NO_OF_CHEQUE_BOOKS");

                            if(response.has("OTP_CONF")) {
                                // Copies six OTP settings into UserModel. If any one key is
                                // missing, getString throws JSONException, the outer catch absorbs
                                // it, and the pager rebuild below is skipped.
                                JSONObject jsonObj = response.getJSONObject("OTP_CONF");
                                String IMPS_FT_OTP = jsonObj.getString("IMPS_FT_OTP");
                                String NEFT_FT_OTP = jsonObj.getString("NEFT_FT_OTP");
                                String INTRA_FT_OTP = jsonObj.getString("INTRA_FT_OTP");
                                String RTGS_FT_OTP = jsonObj.getString("RTGS_FT_OTP");
                                String HOTLIST_CARD_OTP = jsonObj.getString("HOTLIST_CARD_OTP");
                                String OPEN_TD_OTP = jsonObj.getString("OPEN_TD_OTP");

                                UserModel.getInstance().impsOtp=IMPS_FT_OTP;
                                UserModel.getInstance().neftOtp=NEFT_FT_OTP;
                                UserModel.getInstance().intraOtp=INTRA_FT_OTP;
                                UserModel.getInstance().rtgsOtp=RTGS_FT_OTP;
                                UserModel.getInstance().hotlistCardOtp=HOTLIST_CARD_OTP;
                                UserModel.getInstance().openTdOtp=OPEN_TD_OTP;
                            }

                        }
                    } else if (jsonResponse.has("status") && jsonResponse.getString("status").equals("01")) {
                        // Status 01 shows a bottom sheet with retry and logout. Every other non-00
                        // status only shows its message. In both cases the rebuild below still
                        // runs with the accounts UserModel already holds.
                        String message = jsonResponse.getString("msg");
                        showPermissionBottomSheet(message);
                    } else {
                        String message = jsonResponse.getString("msg");
                        AppUtils.showMessage(dashboardLayout,
                                JnkApplication.appContext, message);
                    }

                    // Page order is fixed: SBA accounts, then CAA, then CCA and ODA only when
                    // credit accounts are enabled. The list is first cut back to its first card
                    // (the placeholder, or on a later response the first account), which the
                    // size check below drops.
                    accountList.subList(1, accountList.size()).clear();
                    accountList.addAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "SBA"));
                    accountList.addAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "CAA"));

                    if(AppConfig.getInstance().creditAccountsEnabled) {
                        accountList.addAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "CCA"));
                        accountList.addAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "ODA"));
                    }

                    // Drop the first card once real accounts have been added
                    if (accountList != null && accountList.size() > 1) {
                        // Example: the placeholder plus two SBA accounts and one CAA account make
                        // four cards, and removing index 0 leaves three pages. With no matching
                        // accounts the size stays 1 and the placeholder remains.
                        accountList.remove(0);
                    }

                    // The header name comes from the first card when it has a customer name. The
                    // placeholder has none, so the header stays as it was.
                    if (accountList != null && accountList.get(0).getCustomerName() != null) {
                        customerNameText.setText(accountList.get(0).getCustomerName());
                    }

                    // A new adapter is set and the dots indicator is bound again, which refreshes
                    // every page at once.
                    accountAdapter = new AccountPagerAdapter(this, accountList);
                    accountPager.setAdapter(accountAdapter);
                    accountPager.setPageTransformer(true, new AccountPageTransformer());
                    dotsIndicator.setViewPager(accountPager);

                }

            } else if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("disableService")) {
                // Status 00 clears every stored preference before the DeregisterService dialog
                // appears. Its OK button exits the process through onPositiveClick.
                if (jsonResponse.has("status") && jsonResponse.getString("status").equals("00")) {
                    PrefManager.getInstance().clear();
                    String message = jsonResponse.getString("msg");
                    AppUtils.showDialog(DashBoardNavigationActivity.this, dialogCallback, message, Constants.ErroDialogTag.DeregisterService, "OK", "");
                } else if (jsonResponse.has("status") && jsonResponse.getString("status").equals("01")) {
                    String message = jsonResponse.getString("msg");
                    AppUtils.showMessage(dashboardLayout,
                            this, message);
                } else {
                    String message = jsonResponse.getString("msg");
                    AppUtils.showMessage(dashboardLayout,
                            JnkApplication.appContext, message);
                }
            } else if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("EnableBiometricService")) {
                // Success stores Yes, shows the success dialog and checks the switch. Failure
                // shows the server message and unchecks the switch, returning it to its state
                // before the request.
                if (jsonResponse.has("status") && jsonResponse.getString("status").equals("00")) {
                    updateFingerprintStatus("Yes", true);
                    fingerprintSwitch.setChecked(true);
                } else {
                    String message = jsonResponse.getString("msg");
                    AppUtils.showMessage(dashboardLayout,
                            JnkApplication.appContext, message);
                    fingerprintSwitch.setChecked(false);
                }

            } else if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("DisableBiometricService")) {
                // Success stores No and shows the dialog only when biometricPending was set by
                // setBiometric. Failure shows the message and checks the switch again.
                if (jsonResponse.has("status") && jsonResponse.getString("status").equals("00")) {
                    updateFingerprintStatus("No", biometricPending);
                    fingerprintSwitch.setChecked(false);
                } else {
                    String message = jsonResponse.getString("msg");
                    AppUtils.showMessage(dashboardLayout,
                            JnkApplication.appContext, message);
                    fingerprintSwitch.setChecked(true);
                }
            }
        } catch (JSONException e1) {
            e1.getMessage();
        }


    }

    /**
     * Writes the status to the IFE preference and then updates the fingerprint row and flag.
     * NotAvailable hides the row and sets no message. No shows the row unchecked with the cancel
     * text. Any other value shows the row with the success text. The dialog appears only when
     * showDialog is true.
     */
    public final void updateFingerprintStatus(String status, boolean showDialog) {
        AppUtils.log("DevTeam", "FP Check : " + status);
        PrefManager.getInstance().putString("IFE", status);
        String message = "";
        if (status.equalsIgnoreCase("NotAvailable")) {
            fingerprintView.setVisibility(View.GONE);
            fingerprintEnabled = false;
        } else if (status.equalsIgnoreCase("No")) {
            fingerprintView.setVisibility(View.VISIBLE);
            fingerprintSwitch.setChecked(false);
            fingerprintEnabled = false;
            message = getString(R.string.fingerprint_cancel);
        } else {
            fingerprintView.setVisibility(View.VISIBLE);
            fingerprintEnabled = true;
            message = getString(R.string.fingerprint_succes);
        }
        if (showDialog) {
            AppUtils.showDialog(DashBoardNavigationActivity.this, dialogCallback, message, Constants.ErroDialogTag.FingerPrintSuccess, getString(R.string.btn_ok), "");
        }
    }

    /**
     * Network errors only dismiss the progress dialog and log the error message, and the user sees
     * no message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        AppUtils.log("DevTeam", error.getMessage());
    }

    @Override
    public void onDestroy() {
        // The session service is stopped here only when the activity is being recreated for a
        // configuration change. On a final destroy the service and the static flag stay as they
        // were.
        clearActivityReference();
        // A recreated screen registers its own receiver and starts the service again.
        if (isChangingConfigurations()) {
            stopSessionService();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // While the session service runs, currentActivity keeps pointing here so the timeout
        // dialog can still be shown on this activity.
        clearActivityReference();
        super.onPause();
    }

    @Override
    public void onResume() {
        AppUtils.log("TAG", "onResume()");
        super.onResume();
        // On each return to the dashboard, the fund transfer singleton is reset, the user model is
        // marked as showing the dashboard, and this activity becomes the current one.
        FundTransferModel.getInstance().instance = null;
        UserModel.getInstance().dashboardVisible = true;
        JnkApplication.currentActivity = DashBoardNavigationActivity.this;

    }

    @Override
    public void onPositiveClick(Constants.ErroDialogTag tag) {

        // A session timeout finishes this activity, the current activity and its task, and also
        // the last activity when the account list was opened from fund transfer. System.exit(0)
        // then ends the whole process.
        if (tag == Constants.ErroDialogTag.SessionLogout) {
            finishAffinity();
            finish();
            JnkApplication.currentActivity.finish();
            JnkApplication.currentActivity.finishAffinity();
            if (JnkApplication.currentActivity instanceof AllAcountsActivity && JnkApplication.getInstance().lastActivity instanceof FundTransferActivity) {
                JnkApplication.getInstance().lastActivity.finish();
                JnkApplication.getInstance().lastActivity.finishAffinity();
            }
            System.exit(0);
        } else if (tag == Constants.ErroDialogTag.Logout) {
            // The logout request's reply is handled by the Logout branch of onResponse, which
            // performs the local teardown.
            sendRequest(DashBoardNavigationActivity.this, new ApiRequest(DashBoardNavigationActivity.this, BaseRequest.SubAction.Logout, BaseRequest.Action.Logout).logout(PrefManager.getInstance().getString("FKDC")), getString(R.string.please_wait), "Logout");
        } else if (tag == Constants.ErroDialogTag.DeregisterService) {
            // Reached after a successful deregistration has cleared the preferences. The process
            // ends here as well.
            finishAffinity();
            finish();
            System.exit(0);
        } else if (Constants.ErroDialogTag.FingerPrintAuthentication.equals(tag)) {
            // Sets the status to No locally, with no server call and no dialog.
            updateFingerprintStatus("No", false);
        } else if (Constants.ErroDialogTag.FingerPrintDialog.equals(tag)) {
            // Sends a disable request. biometricPending becomes true, so a successful reply shows
            // the confirmation dialog.
            setBiometric("N", true);
        }
    }

    @Override
    public void onNegativeClick(Constants.ErroDialogTag tag) {
        // Logout's No, like every other tag, leads to no action here.
        if (Constants.ErroDialogTag.Logout.equals(tag)) {
            return;
        }
    }

    /**
     * The flag check makes a second call do nothing. If unregisterReceiver throws
     * IllegalArgumentException because the receiver is not registered with this context, the steps
     * after it are skipped and the flag stays true. The exception is logged.
     */
    public final void stopSessionService() {
        try {
            if (sessionServiceRunning) {
                unregisterReceiver(sessionTimeOutReceiver);
                sessionServiceRunning = false;
                stopService(new Intent(getApplicationContext(), SessionTimeOutService.class));
                AppUtils.log("DevTeam", "Logout Service Stopped.");
                SessionTimeOutService.cancelTimer();
            }
        } catch (IllegalArgumentException e) {
            AppUtils.logException(e);
        }
    }

    public void sendRequest(Context context, JSONObject jsonObject, String dialogMessage, String apiActionName) {
        // Without a network connection, any open progress dialog is dismissed and a no-network
        // message is shown, and nothing is sent.
        if (AppUtils.isNetworkAvailable(context)) {
            // The progress dialog is shown only while the activity is not finishing, so a request
            // sent during teardown has no new dialog.
            if(!((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", dialogMessage, true);
                progressDialog.setCancelable(false);
            }
            requestManager = RequestQueueManager.getInstance(context);
            // This activity is passed three times, covering the success and error listeners the
            // manager calls back. apiActionName becomes the tag that onResponse branches on.
            requestManager.sendRequest(apiActionName, Request.Method.POST, jsonObject, this, this, this, dashboardLayout);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showMessage(null, JnkApplication.appContext, getString(R.string.no_network));
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. Otherwise it shows the same logout confirmation as the
        // menu, but its buttons go to a LogoutDialogCallback bound to this activity rather than to
        // dialogCallback.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            AppUtils.showDialog(DashBoardNavigationActivity.this, new LogoutDialogCallback(DashBoardNavigationActivity.this),
                    getResources().getString(
                            R.string.str_logout_msg_one), Constants.ErroDialogTag.Logout,
                    getResources().getString(R.string.str_yes), getResources()
                            .getString(com.zaltelin.payjan.R.string.str_no));
        }
    }

    /**
     * Clears the global current activity only when it is this instance and no session service
     * runs. A reference to another screen, or one kept for the timeout dialog, is left alone.
     */
    public final void clearActivityReference() {
        if (DashBoardNavigationActivity.this.equals(JnkApplication.currentActivity) && !sessionServiceRunning) {
            JnkApplication.currentActivity = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user model and session id are singletons. They are saved here so a recreated
        // activity can put them back in onRestoreInstanceState, with the pending image path.
        outState.putParcelable("KEY_USER_MODEL", UserModel.getInstance());
        outState.putString("KEY_SESSION_ID", Constants.sessionId);
        outState.putString("KEY_IMAGE_PATH", profileImagePath);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        /* Restore the user model and session id saved before the activity was recreated
         */
        if(savedInstanceState != null) {
           if(savedInstanceState.getParcelable("KEY_USER_MODEL") != null) {
               UserModel.getInstance().copyFrom((UserModel) savedInstanceState.getParcelable("KEY_USER_MODEL"));
           }
            if(savedInstanceState.getString("KEY_SESSION_ID") != null) {
                AppUtils.log("TAG", savedInstanceState.getString("KEY_SESSION_ID"));
                Constants.setSessionId(savedInstanceState.getString("KEY_SESSION_ID"));
            }
            profileImagePath = savedInstanceState.getString("KEY_IMAGE_PATH");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.log("DevTeam", "onActivityResult : " + resultCode + " " + data);
        // A cancelled result from any request code clears profileImagePath. Code 1 is the gallery,
        // 2 the camera and 3 the crop screen.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    // Needs an OK result with a data URI. The picked URI is kept in galleryUri for
                    // the crop screen.
                    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                        final Uri imageUri = data.getData();
                        galleryUri = data.getData();
                        String realPath = null;
                        Cursor cursor = null;
                        // Resolve the file path of the picked image from the media store
                        try {
                            AppUtils.log("DevTeam", "getPath");
                            if (imageUri != null) {
                                // Looks up the media store's "_data" column for the file path. If
                                // the provider returns no cursor, no such column or no row, the
                                // URI's own path is used instead.
                                cursor = getContentResolver().query(imageUri, new String[]{"_data"}, null, null, null);
                                int columnIndex = cursor == null ? -1 : cursor.getColumnIndex("_data");
                                if (columnIndex >= 0 && cursor.moveToFirst()) {
                                    realPath = cursor.getString(columnIndex);
                                } else {
                                    realPath = imageUri.getPath();
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // This path is overwritten at once by createImageFile below. After that,
                        // profileImagePath names the new temp file, and the crop screen gets the
                        // picked image only through galleryUri.
                        profileImagePath = realPath;
                        try {
                            File photoFile = createImageFile();
                            Uri photoURI;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                photoURI = FileProvider.getUriForFile(JnkApplication.appContext,
                                        "com.example.banking", photoFile);
                            } else {
                                photoURI = Uri.fromFile(photoFile);
                            }

                            Intent intent = new Intent(this, CropImageActivity.class);
                            // The crop screen receives the temp file's URI as imageUri and the
                            // picked image's URI as galleryUri. Its result returns with code 3.
                            intent.putExtra("imageUri", photoURI.toString());
                            intent.putExtra("galleryUri", galleryUri.toString());
                            startActivityForResult(intent, 3);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    break;
                case 2:
                    if (resultCode == Activity.RESULT_OK) {
                        Uri photoUri;
                        try {
                          // Reads the file openCamera created, or the path restored in
                          // onRestoreInstanceState after recreation. A null path makes new File
                          // throw NullPointerException, which the empty catch absorbs, so no crop
                          // screen opens.
                          File imgFile = new File(profileImagePath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoUri = FileProvider.getUriForFile(JnkApplication.appContext, "com.example.banking", imgFile);
                        } else {
                            photoUri = Uri.fromFile(imgFile);
                        }
                            // The camera path passes only imageUri to the crop screen, the same
                            // temp file the camera wrote to.
                            Intent intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra("imageUri", photoUri.toString());
                            startActivityForResult(intent, 3);
                        } catch (Exception e) {
                        }
                        }
                    break;
                case 3:
                    if (resultCode == Activity.RESULT_OK) {
                        // Decodes whatever is at profileImagePath, the temp file made before
                        // cropping, into both image views. The path is then saved as the stored
                        // profile image.
                        profileImageView.setImageBitmap(BitmapFactory.decodeFile(profileImagePath));
                        drawerProfileImage.setImageBitmap(BitmapFactory.decodeFile(profileImagePath));
                        PrefManager.getInstance().setProfileImagePath(profileImagePath);
                        AppUtils.showMessage(profileImageView,
                                JnkApplication.appContext, getString(R.string.msg_profile_pic_updated));
                    } else {
                        // Any result other than OK and cancelled leaves the old images and shows
                        // the unable-to-crop message.
                        AppUtils.showMessage(profileImageView,
                                JnkApplication.appContext, getString(R.string.msg_unable_to_crop));
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            profileImagePath = null;
        }
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key event on this screen restarts the session timeout countdown.
        SessionTimeOutService.resetTimer();
    }

    public void setBiometric(String requestStatus, boolean showDialog) {
        biometricPending = showDialog;
        // Y selects the enable tag and anything else the disable tag. The request status itself is
        // sent as given to enableDisableBiometric.
        String actionName = requestStatus.equalsIgnoreCase("Y") ? "EnableBiometricService" : "DisableBiometricService";
        sendRequest(DashBoardNavigationActivity.this, new ApiRequest(DashBoardNavigationActivity.this, BaseRequest.SubAction.EnableDisableBiometric, BaseRequest.Action.EnableDisableBiometric).enableDisableBiometric(requestStatus), getString(R.string.please_wait), actionName);
    }

    /**
     * Receives the broadcast from the session service. Only a RESULT extra equal to TRH acts: the
     * service is stopped, then a SessionLogout dialog is shown. A broadcast without the extra
     * leaves result null, and the NullPointerException from equals is caught and logged.
     */
    public BroadcastReceiver sessionTimeOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppUtils.log("DevTeam","Session TimeOut!!!");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("RESULT");
                    String resultValue = SessionTimeOutService.resultValue;
                    if (result.equals("TRH")) {
                        stopSessionService();
                        // The dialog is shown on the global current activity, which may be another
                        // screen, but its buttons come back to this activity's onPositiveClick
                        // through dialogCallback.
                        AppUtils.showDialog(JnkApplication.currentActivity,
                                dialogCallback, getResources().getString(R.string.title_session_timeout),
                                Constants.ErroDialogTag.SessionLogout, getResources().getString(R.string.str_okay), "");
                    }
                }
            } catch (Exception e) {
                LogUtils.logError(e, LogUtils.builder(""), "DevTeam");
            }
        }
    };

    /**
     * Shown when the account fetch returns status 01, with the server message as its text. The
     * sheet cannot be cancelled, so the user must choose retry, which fetches the accounts again,
     * or logout.
     */
    public void showPermissionBottomSheet(String message) {
        final View dialogView
                = getLayoutInflater().inflate(R.layout.fragment_permission_dialog, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        TextView tvPermissionExplanation = dialogView.findViewById(R.id.tvPermissionExplanation);
        Button btnGrant = dialogView.findViewById(R.id.btnGrant);
        TextView tvNotNow = dialogView.findViewById(R.id.tvNotNow);

        tvPermissionExplanation.setText(message);
        btnGrant.setText(getString(R.string.str_retry));
        tvNotNow.setText(getString(R.string.menu_logout));

        btnGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fetchAllAccounts();

            }
        });

        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrefManager prefManager = PrefManager.getInstance();
                // Logout writes KLMO as false and commits it synchronously before login starts and
                // this activity finishes. It does not stop the session service.
                prefManager.editor.putBoolean("KLMO", false);
                prefManager.editor.commit();
                Intent intent = new Intent(DashBoardNavigationActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }
}
