/*
 * Runs the dashboard for a logged-in user: a swipeable pager of account cards filled by an account
 * fetch, shortcut tiles and a drawer that open other screens, profile photo capture with cropping,
 * optional fingerprint enrolment and a session timeout watch. Every server call goes through
 * sendRequest, which stores the request manager. The single onResponse then branches on the tag of
 * that latest request and updates shared fields that other steps read, such as accounts,
 * currentAccountView and the fingerprint switch. Dialog answers come back through onPositiveClick
 * and onNegativeClick, keyed by the dialog tag. The static sessionServiceRunning flag links
 * onCreate's receiver registration and service start to stopSessionTimeout, which must run before
 * another instance can register again.
 */
package com.misanor.kdcc.dashboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.misanor.kdcc.DebitCardControlActivity;
import com.misanor.kdcc.NotificationActivity;
import com.misanor.kdcc.WebLoadActivity;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.bbps.OmniBBPSActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.deltabbps.DeltaBBPSActivity;
import com.misanor.kdcc.deposits.DepositsActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.misanor.kdcc.fundTransfer.StatementDetailsActivity;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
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
import com.google.gson.Gson;

import d.app.core.network.manager.AppConfig;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.dashboard.AccountDetailClickListener;
import d.app.core.dashboard.BalanceEnquiryClickListener;
import d.app.core.dashboard.BalanceVisibilityClickListener;
import d.app.core.dashboard.LogoutDialogCallback;
import d.app.core.dashboard.MiniStatementClickListener;
import d.app.core.dashboard.PinConfirmClickListener;
import d.app.core.dashboard.PinDialogCloseListener;
import d.app.core.dashboard.PinEditorActionListener;
import d.app.core.dashboard.PinTextWatcher;
import d.app.core.dashboard.adapter.AccountPagerAdapter;
import d.app.core.dashboard.adapter.AccountPageTransformer;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.help.faq.FaqFragment;
import d.app.core.menu.fragment.FeedbackFragment;
import d.app.core.menu.fragment.LocateUsFragment;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;
import d.app.core.util.PrefManager;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard screen covering the account card pager, shortcut tiles, navigation drawer, profile
 * picture, fingerprint enrolment and session timeout. Every request it sends reports back through
 * onResponse and onErrorResponse, which dispatch on the request tag.
 */
public class TripuraDashBoardNavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Response.ErrorListener, Response.Listener, DialogCallback {
    /**
     * onClick passes this as the flowIdentifier extra whenever it opens FundTransferActivity, so
     * that screen receives this class's fully qualified name.
     */
    public static final String activityName = TripuraDashBoardNavigationActivity.class.getName();
    /**
     * Static, so every instance of this activity shares it. onCreate sets it after registering
     * sessionTimeoutReceiver and starting SessionTimeOutService, and stopSessionTimeout clears it.
     * While it is true, clearActivityReference keeps the application's currentActivity reference.
     */
    public static boolean sessionServiceRunning = false;
    /**
     * sendRequest replaces this on each call unless the activity is finishing. onResponse and
     * onErrorResponse dismiss whichever dialog it holds at that moment.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by sendRequest. onResponse reads currentRequest.tag from it to choose a branch, so only
     * the tag of the most recent request is ever visible.
     */
    public RequestQueueManager requestManager;
    public WormDotsIndicator dotsIndicator;
    public BottomSheetDialog fingerprintDialog;
    public SwitchCompat fingerprintSwitch;
    public ImageButton helpButton;
    public LinearLayout loansLayout,fundTransferLayout,servicesLayout,whatsNewLayout,billPayLayout;
    public LinearLayout miniStatementLayout;
    public LinearLayout dashboardLayout;
    public LinearLayout depositsLayout,navHeaderLayout;
    public DrawerLayout drawerLayout;
    public TextView customerNameText,lastLoginText,accountDetailText,managePayeeText,otherBankText,
            withinBankText,selfTransferText,homeLoanText,educationLoanText,personalLoanText,vehicleLoanText;
    public TextView mobileRechargeText,electricityText,gasText,dthText,depositText,educationText,servicesText,debitCardText,
            transactionsText,whatsNewLinkText,bbpsViewAllText,depositsViewAllText,paymentsViewAllText,whatsNewText,
            bbpsLogoText,loansViewAllText,navNameText,navLastSyncText,rateCalculatorText;
    public TextView openFixedDepositText, openRecDepositText;
    public TextView viewAccountsText;
    public ImageView navProfileImage;
    public ImageView profileImage;
    /**
     * Cards shown by viewPager, indexed the same as the pager positions. onCreate starts it with
     * one placeholder card and the FetchAllAccountsService branch rebuilds it. The balance and
     * transaction handlers read accounts.get(viewPager.getCurrentItem()).
     */
    public ArrayList<AccountModel> accounts;
    public ViewPager viewPager;
    /**
     * The view of the card on screen, set in onPageScrolled. The balance branch of onResponse
     * reads its visibility icon, and the balance error path writes into its balance text.
     */
    public View currentAccountView;
    public KeyStore keyStore;
    public FingerprintManager fingerprintManager;
    public KeyguardManager keyguardManager;
    public Cipher cipher;
    /**
     * Read from the "IFE" preference in onCreate. A null value starts the availability check,
     * "Yes" and "No" show the row with the switch on or off, and any other value, such as the
     * "NotAvailable" that updateFingerprintStatus writes, hides the row.
     */
    public String fingerprintStatus;
    /**
     * Path of the profile image being produced or shown. createImageFile sets it for both the
     * camera and gallery flows, and the crop result decodes it. A cancelled activity result clears
     * it, and onSaveInstanceState keeps it across recreation.
     */
    public String photoPath;
    /**
     * Formatted amount from the latest balance enquiry. It is shown for accounts whose type code
     * is not "ODA" or "CCA".
     */
    public String availableBalance;
    /**
     * Formatted ledger amount from the latest balance enquiry. For "ODA" and "CCA" cards it is
     * overwritten with the card's stored ledger balance before being shown.
     */
    public String ledgerBalanceHolder;
    public String displayBalance;
    /**
     * Result of the last storage permission request made with code 1. It is true only when every
     * returned grant result was PERMISSION_GRANTED.
     */
    public boolean permissionsGranted = true;
    /**
     * True when the user picked the camera option and false for the gallery option. The 101 and
     * 102 permission results read it to retry the right action.
     */
    public Boolean takePhotoPending = false;
    /**
     * Uri returned by the gallery picker. It is forwarded to CropImageActivity as the "galleryUri"
     * extra.
     */
    public Uri galleryUri;
    /**
     * cancelAuthentication sets this, and the Yes handler clears it before each new scan.
     * handleAuthResult treats a success as a failure while it is true, so a scan result that
     * arrives after Cancel cannot enable biometrics.
     */
    public boolean authCancelled;
    /**
     * The callback of the running fingerprint scan, whose signal Cancel cancels.
     */
    public FingerprintAuthCallback scanCallback;
    /**
     * Set the first time five failed attempts end a scan. Nothing in this class sets it back to
     * false, so the failure dialog appears at most once per activity instance.
     */
    public boolean authFailedDialogShown;
    public AccountPagerAdapter accountsAdapter;
    /**
     * setBiometric stores this, and only the DisableBiometricService branch of onResponse reads
     * it, to decide whether the result dialog is shown.
     */
    public boolean biometricEnableRequested;
    /**
     * Decides what a tap on fingerprintSwitch does: false runs the availability check and
     * enrolment, true asks whether to disable. onCreate and updateFingerprintStatus keep it in
     * line with the stored status.
     */
    public boolean fingerprintEnabled = true;
    public ConstraintLayout fingerprintView;
    /**
     * onCreate sets this to the activity itself, so dialogs shown with it report back to this
     * class's onPositiveClick and onNegativeClick.
     */
    public DialogCallback dialogCallback;
    public View balanceEnquiryButton;
    public View dashboardContainer;
    /**
     * Listens for SessionTimeOutService's broadcast. onCreate registers it with the service's
     * broadcastAction and stopSessionTimeout unregisters it.
     */
    public BroadcastReceiver sessionTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing RESULT extra leaves result null. The exception thrown by equals is then
            // logged by the catch below instead of escaping onReceive.
            try {
                AppUtils.log("AppTeam", "Session TimeOut!!!");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String result = extras.getString("RESULT");
                    // Only the "TRH" result ends the session here; any other RESULT value is
                    // ignored.
                    if (result.equals("TRH")) {
                        // Monitoring stops first, so the receiver is unregistered and the service
                        // stopped before the dialog appears, and a second broadcast cannot show it
                        // again.
                        TripuraDashBoardNavigationActivity.stopSessionMonitoring(TripuraDashBoardNavigationActivity.this);
                        // The dialog goes on the application's current activity, which may be
                        // another screen. Its OK reaches onPositiveClick with SessionLogout, which
                        // finishes the activities and exits the process.
                        AppUtils.showDialog(JnkApplication.getInstance().currentActivity, dialogCallback, getResources().getString(R.string.title_session_timeout), Constants.ErroDialogTag.SessionLogout, getResources().getString(R.string.str_okay), "");

                    }
                }
            } catch (Exception e) {
                LogUtils.logError(e, LogUtils.builder(""), "AppTeam");
            }
        }
    };

    /**
     * The "disableService" tag routes the response to the de-registration branch of onResponse,
     * which clears preferences on success.
     */
    public static void disableServices(TripuraDashBoardNavigationActivity activity, String category) {
        // The request carries the "FKDC" preference value and the caller's category, and the
        // please-wait dialog stays up until the response or an error arrives.
        ApiRequest disableRequest = new ApiRequest(activity, BaseRequest.SubAction.DisableServices, BaseRequest.Action.DisableServices);
        activity.sendRequest(activity,
                disableRequest.disableServices(PrefManager.getInstance().getString("FKDC"), category),
                activity.getString(R.string.please_wait), "disableService");
    }

    /**
     * Find the position of an account number in the given account list
     *
     * @return position of the account, 0 if not found
     */
    public static int getAccountPosition(TripuraDashBoardNavigationActivity activity, String accNum, ArrayList list) {
        // Example: for cards with account numbers "111" and "222", accNum "222" gives 1, and "999"
        // gives 0, the same value as a match at the first card. The comparison ignores case.
        int position = 0;
        // Each element is cast to AccountModel and its account number is compared. Every entry up
        // to a match must therefore be an AccountModel with a non-null account number.
        for (int index = 0; index < list.size(); index++) {
            if (((AccountModel) list.get(index)).getAccNum().equalsIgnoreCase(accNum)) {
                position = index;
                break;
            }
        }
        return position;
    }

    /**
     * Static wrapper that lets code holding only the activity reach the private
     * stopSessionTimeout; the timeout receiver calls it.
     */
    public static void stopSessionMonitoring(TripuraDashBoardNavigationActivity activity) {
        activity.stopSessionTimeout();
    }

    /**
     * Redirect to application info screen in device settings
     */
    public static void openAppSettings(TripuraDashBoardNavigationActivity activity) {
        // Builds a "package:" uri from the application's package name, so the settings page for
        // this app opens, where the user can grant denied permissions.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", JnkApplication.appContext.getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Static wrapper for the private fetchAllAccounts; the Retry button in showPermissionDialog
     * uses it.
     */
    public static void reloadAccounts(TripuraDashBoardNavigationActivity activity) {
        activity.fetchAllAccounts();
    }

    private void fetchAllAccounts() {
        AppUtils.log("TAG", "getAllAccounts");
        // Sends the "FKDC" and "THMD" preference values. The response, tagged
        // "FetchAllAccountsService", rebuilds accounts and gives the pager a new adapter.
        ApiRequest mRequest = new ApiRequest(this, BaseRequest.SubAction.FetchAllAccountsService, BaseRequest.Action.FetchAllAccountsService);
        sendRequest(this,
                mRequest.fetchAllAccounts(PrefManager.getInstance().getString("FKDC"),PrefManager.getInstance().getString("THMD")),
                getString(R.string.please_wait), "FetchAllAccountsService");
    }

    public void fetchBalance(String accNum) {
        // The response is tagged "BalanceEnquiryService". Its branch writes the result to the card
        // at viewPager.getCurrentItem() when it arrives, marks the balance visible and switches
        // the visibility icon to its hide state.
        ApiRequest mRequest = new ApiRequest(this, BaseRequest.SubAction.BalanceEnquiryService, BaseRequest.Action.BalanceEnquiryService);
        sendRequest(this,
                mRequest.balanceEnquiry(PrefManager.getInstance().getString("FKDC"),accNum),
                getString(R.string.please_wait), "BalanceEnquiryService");
    }

    /**
     * Request storage permissions
     */
    private void requestStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked, so the list holds zero or one entry.
        List<String> permissionsNeeded = new ArrayList<>();

        if (!AppUtils.hasPermission(JnkApplication.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionsNeeded.size() > 0) {
            String[] permissions = new String[permissionsNeeded.size()];
            permissions = permissionsNeeded.toArray(permissions);
            // The runtime request exists only from API 23; below that nothing is requested.
            // Request code 1 routes the answer to the first case of onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 1);
            }
        } else {
            // every storage permission is already held: nothing to request
        }
    }

    /**
     * Show options dialog for taking or uploading photos
     */
    private void showProfilePhotoOptions() {
        CharSequence[] items;
        // The remove option appears only while a profile image path is stored, so the dialog lists
        // either two or three items.
        if (PrefManager.getInstance().getProfileImagePath() != null) {
            items = new CharSequence[]{getString(R.string.txt_take_photo), getString(R.string.txt_choose_from_gallery), getString(R.string.txt_remove_photo)};
        } else {
                items = new CharSequence[]{getString(R.string.txt_take_photo), getString(R.string.txt_choose_from_gallery)};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(TripuraDashBoardNavigationActivity.this, R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setTitle(getResources().getString(R.string.title_add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped item is matched by its label text. Anything that is neither the
                // take-photo nor the gallery label falls through to the remove branch.
                if (items[item].equals(getString(R.string.txt_take_photo))) {
                    // Recording the choice lets onRequestPermissionsResult retry the same action
                    // if launchCamera or openGallery first has to ask for permissions.
                    takePhotoPending = true;
                    launchCamera();
                } else if (items[item].equals(getString(R.string.txt_choose_from_gallery))) {
                    takePhotoPending = false;
                    openGallery();
                } else {
                    // Removal resets both avatars to the default drawable, clears the stored path
                    // and clears photoPath, so the next start shows the default image.
                    profileImage.setImageResource(R.drawable.user);
                    navProfileImage.setImageResource(R.drawable.user);
                    AppUtils.showMessage(profileImage, getApplicationContext(), getString(R.string.msg_profile_pic_removed));
                    PrefManager.getInstance().setProfileImagePath(null);
                    photoPath = null;
                }
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing. Just close the dialog
            }
        });
        builder.show();
    }

    /**
     * Launch camera app to take photo
     */
    private void launchCamera() {
        // Capture needs the camera permission and both storage permissions. If any is missing, all
        // three are requested with code 101, and onRequestPermissionsResult calls launchCamera
        // again once all are granted.
        if (AppUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AppUtils.log("AppTeam", "onCameraClicked");
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Nothing happens when no installed app handles the capture intent.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // createImageFile also stores the new file's path in photoPath, which the
                    // capture result (code 2) reads back. If the file cannot be created, photoFile
                    // stays null and nothing is launched.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                }
                if (photoFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.zaltelin.payjan", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // Request code 2 routes the capture result to the camera case of
                        // onActivityResult.
                        startActivityForResult(takePictureIntent, 2);
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(takePictureIntent, 2);
                    }

                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermissions(PERMISSIONS, 101);
            }
        }
    }

    /**
     * Open gallery for choosing a photo
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openGallery() {
        // The picker needs both storage permissions. Otherwise they are requested with code 102,
        // and that result calls openGallery again once all are granted.
        if (AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_PICK);
            // Request code 1 routes the picked image to the gallery case of onActivityResult.
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), 1);
        } else {
            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permission, 102);
        }
    }

    /**
     * Create a file to store photo
     *
     * @return File object
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Locale.ENGLISH keeps the timestamp digits in ASCII whatever the device locale. The name
        // takes the form JPEG_yyyyMMdd_HHmmss_, and createTempFile adds a unique part before
        // ".jpg", so two photos in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The file goes in the app-specific external Pictures directory.
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Callers depend on this side effect: the camera and crop cases of onActivityResult read
        // photoPath instead of receiving the file.
        photoPath = image.getAbsolutePath();
        AppUtils.log("AppTeam", "PATH : " + photoPath);
        return image;
    }

    /**
     * Enable/Disable biometric authentication service
     *
     * @param value - "Y" : enable, "N" : disable
     */
    public void setBiometric(String value, boolean isBiometricRequested) {
        // Stored before the request so that the Disable response can read it. It has no effect
        // when enabling.
        biometricEnableRequested = isBiometricRequested;
        // Only "Y", ignoring case, gives the "EnableBiometricService" tag. Any other value, such
        // as "N", gives "DisableBiometricService", and the value itself is sent unchanged.
        String requestName = value.equalsIgnoreCase("Y") ? "EnableBiometricService" : "DisableBiometricService";
        ApiRequest mRequest = new ApiRequest(this, BaseRequest.SubAction.EnableDisableBiometric, BaseRequest.Action.EnableDisableBiometric);
        sendRequest(this,
                mRequest.enableDisableBiometric(value),
                getString(R.string.please_wait), requestName);
    }

    /**
     * Check if device has fingerprint sensor
     */
    @SuppressLint("WrongConstant")
    private void checkFingerprintAvailability() {
        // Below API 23 the manager is not fetched and stays null unless it was set earlier, which
        // leads to "NotAvailable" below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        try {
            if (fingerprintManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Checks run in this order: sensor present, USE_FINGERPRINT granted, at least
                    // one fingerprint enrolled, secure lock screen. The first failing check
                    // records "NotAvailable" without a dialog, and the enrolment sheet opens only
                    // when all four pass.
                    if (!fingerprintManager.isHardwareDetected()) {
                        updateFingerprintStatus("NotAvailable", false);
                    } else if (android.support.v4.content.ContextCompat.checkSelfPermission(JnkApplication.appContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                        updateFingerprintStatus("NotAvailable", false);
                    } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                        updateFingerprintStatus("NotAvailable", false);
                    }else if (!keyguardManager.isKeyguardSecure()) {
                        updateFingerprintStatus("NotAvailable", false);
                    } else {
                        showFingerprintDialog();
                    }
                }
            } else {
                updateFingerprintStatus("NotAvailable", false);
            }
        } catch (Exception e) {
            // Any exception during the checks also ends as "NotAvailable", which hides the
            // fingerprint row.
            updateFingerprintStatus("NotAvailable", false);
        }
    }

    /**
     * Update the fingerprint status in preferences
     *
     * @param status "Yes", "No" or "NotAvailable"
     * @param update whether to show the result dialog
     */
    private void updateFingerprintStatus(String status, boolean update) {
        AppUtils.log("AppTeam", "FP Check : " + status);
        // The status is saved before the views change. onCreate reads this "IFE" value on the next
        // start, and any stored value stops checkFingerprintAvailability from running
        // automatically again.
        PrefManager.getInstance().putString("IFE", status);
        String title;
        // Example: "NotAvailable" hides the row and leaves the title empty, and "No" shows the row
        // with the switch off. Any other value, such as "Yes", shows the row and sets
        // fingerprintEnabled without touching the switch, which the callers set themselves.
        if (status.equalsIgnoreCase("NotAvailable")) {
            fingerprintView.setVisibility(View.GONE);
            title = "";
            fingerprintEnabled = false;
        } else if (status.equalsIgnoreCase("No")) {
            fingerprintView.setVisibility(View.VISIBLE);
            fingerprintSwitch.setChecked(false);
            title = getString(R.string.fingerprint_cancel);
            fingerprintEnabled = false;
        } else {
            fingerprintView.setVisibility(View.VISIBLE);
            title = getString(R.string.fingerprint_succes);
            fingerprintEnabled = true;
        }
        // The dialog's OK reaches onPositiveClick with FingerPrintSuccess. That tag has no branch
        // there, so the dialog only closes.
        if (update)
            AppUtils.showDialog(this, this.dialogCallback, title, Constants.ErroDialogTag.FingerPrintSuccess, getString(R.string.btn_ok), "");
    }

    /**
     * Display bottom sheet for fingerprint authentication
     */
    @SuppressLint("NewApi")
    private void showFingerprintDialog() {
        // The sheet is reached only through the API 23 branch of checkFingerprintAvailability, so
        // the fingerprint and keystore classes that its Yes button uses are present.
        View view = getLayoutInflater().inflate(R.layout.bottom_fragment_fingerprinit, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fingerprintDialog = new BottomSheetDialog(TripuraDashBoardNavigationActivity.this);
        fingerprintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        fingerprintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        fingerprintDialog.setContentView(view);
        // The behavior is taken from the content view's parent, the sheet container that
        // setContentView placed it in. The very large peek height lets the whole sheet show at
        // once.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setState(-1);
        mBehavior.setPeekHeight(10000);
        // Touches outside the sheet do not close it; the Yes, No and Cancel controls drive it.
        fingerprintDialog.setCanceledOnTouchOutside(false);
        TextView fpCancelText = (TextView) view.findViewById(R.id.txtCancel);
        TextView fpMessage = (TextView) view.findViewById(R.id.txtFpMessage);
        TextView fpHeader = (TextView) view.findViewById(R.id.txtFpHeader);
        LinearLayout cancellayout = (LinearLayout) view.findViewById(R.id.linCancel);
        LinearLayout buttons = (LinearLayout) view.findViewById(R.id.linButtons);

        // fingerprintDialog was created just above, so this check only guards against showing it
        // twice.
        if (fingerprintDialog != null && !fingerprintDialog.isShowing())
            fingerprintDialog.show();

        Button fpYes = (Button) view.findViewById(R.id.btnFpYes);
        Button fpNo = (Button) view.findViewById(R.id.btnFpNo);

        fpYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping Yes replaces the Yes/No row with the Cancel row and changes the texts
                // before scanning starts.
                cancellayout.setVisibility(View.VISIBLE);
                buttons.setVisibility(View.GONE);
                fpMessage.setText(getResources().getString(R.string.place_your_finger_to_fingerprint_sensor_for_authentication));
                fpHeader.setText(getResources().getString(R.string.fingerprint_authentication));

                // A fresh AES key is generated under the same alias on every tap, and initCipher
                // then binds the cipher to it.
                generateKey();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If the key has been permanently invalidated, initCipher returns false and no
                    // scan starts, so the sheet stays open with only Cancel available.
                    if (initCipher()) {
                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        // Each scan gets its own callback, so its failure count and cancellation
                        // signal start fresh.
                        FingerprintAuthCallback authCallback = new FingerprintAuthCallback(JnkApplication.appContext);
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(authCallback.context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                            authCancelled = false;
                            // Kept so that the Cancel text can cancel this scan's signal.
                            scanCallback = authCallback;
                            // Results reach the callback's overrides. Flags 0 and a null handler
                            // use the defaults, which deliver callbacks on the main thread.
                            fingerprintManager.authenticate(cryptoObject, authCallback.cancellationSignal, 0, authCallback, null);
                        }
                    }
                }
            }
        });

        fpNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No and Cancel both request a silent disable. With false, the Disable response
                // stores "No" without showing a result dialog.
                fingerprintDialog.dismiss();
                setBiometric("N",false);

            }
        });
        fpCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fingerprintDialog.dismiss();
                // scanCallback stays null until a scan has started, so Cancel stops a scan only
                // when one exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && scanCallback != null) {
                    scanCallback.cancelAuthentication();
                }
                setBiometric("N",false);
            }
        });
    }

    /**
     * Custom callback class for handling fingerprint authentication
     */
    @SuppressLint("NewApi")
    public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

        /**
         * Passed to authenticate; cancelling it stops this scan.
         */
        public CancellationSignal cancellationSignal;
        /**
         * Only onAuthenticationFailed increments this. Error and help callbacks do not add to it.
         */
        public int failedAttempts;
        public Context context;

        public FingerprintAuthCallback(Context context) {
            this.failedAttempts = 0;
            this.cancellationSignal = new CancellationSignal();
            this.context = context;
        }

        /**
         * authCancelled is set before the signal is cancelled, so a success delivered afterwards
         * is ignored. A signal that is already cancelled is left alone, which makes a second call
         * harmless.
         */
        public void cancelAuthentication() {
            if (null != cancellationSignal && !cancellationSignal.isCanceled()) {
                authCancelled = true;
                cancellationSignal.cancel();
            }
        }

        /**
         * A success with no prior cancel closes the sheet and sends the enable request with the
         * dialog flag set. Every other outcome shows result as a snackbar on the sheet, and once
         * the count equals 5 the sheet closes, the scan is cancelled and fingerprintManager is
         * cleared.
         */
        public void handleAuthResult(String result, Boolean success) {
            if (success && !authCancelled) {
                if (fingerprintDialog.isShowing())
                    fingerprintDialog.dismiss();
                setBiometric("Y",true);
            } else {
                Snackbar.make(fingerprintDialog.getWindow().getDecorView(), result, Snackbar.LENGTH_SHORT).show();
                // Example: four unrecognised fingers show four snackbars, and the fifth makes
                // failedAttempts 5 and ends the attempt. An error callback arriving while the
                // count is still 5 runs this block again, and authFailedDialogShown keeps the
                // dialog from appearing twice.
                if (failedAttempts == 5) {
                    if (fingerprintDialog.isShowing())
                        fingerprintDialog.dismiss();
                    cancelAuthentication();
                    // Cleared, so a later checkFingerprintAvailability has to fetch the service
                    // again, which it does on API 23 and above.
                    fingerprintManager = null;

                    if (!authFailedDialogShown) {
                        authFailedDialogShown = true;
                        // Its OK reaches onPositiveClick with FingerPrintAuthentication, which
                        // stores status "No" without another dialog.
                        AppUtils.showDialog(TripuraDashBoardNavigationActivity.this, dialogCallback, getResources().getString(R.string.fingerprint_authentication_failed), Constants.ErroDialogTag.FingerPrintAuthentication, getString(R.string.btn_ok), "");
                    }
                }
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            handleAuthResult("Fingerprint Authentication error\n" + errString, false);
        }

        @Override
        public void onAuthenticationFailed() {
            // The count rises before handleAuthResult runs, so the fifth failure is seen there as
            // 5.
            failedAttempts++;
            handleAuthResult("Fingerprint Authentication failed.", false);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            handleAuthResult("Fingerprint Authentication help\n" + helpString, false);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            handleAuthResult("Fingerprint Authentication succeeded.", true);
        }

    }

    /**
     * Generate Biometric Key
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void generateKey() {
        try {
            // Kept in a field because initCipher loads the generated key from the same keystore.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            // A missing AES generator in AndroidKeyStore becomes an unchecked exception, which
            // nothing in this class catches.
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            keyStore.load(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                keyGenerator.init(new KeyGenParameterSpec.Builder("fingerPrintValue", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException |
                InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Initialise cipher for biometric authentication
     *
     * @return false if the key has been permanently invalidated
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher() {
        try {
            // The transformation "AES/CBC/PKCS7Padding" must match the block mode and padding that
            // generateKey set on the key, or init fails.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            // Read under the alias generateKey used. Android keystore keys have no password, so
            // null is passed.
            SecretKey key = (SecretKey) keyStore.getKey("fingerPrintValue", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            // Auth-bound keys are permanently invalidated by events such as enrolling a new
            // fingerprint. Returning false tells the Yes handler not to start a scan.
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Handle the results of permission requests
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // An empty grantResults, as when the request is interrupted, leaves everything
                // unchanged.
                if (grantResults != null && grantResults.length > 0) {
                    permissionsGranted = true;
                    AppUtils.log("AppTeam", "Perv Permission : " + permissionsGranted);
                    for (int i = 0; i < grantResults.length; i++) {
                        // ANDs every result, so [GRANTED, DENIED] leaves permissionsGranted false.
                        permissionsGranted = permissionsGranted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    }
                    if (!permissionsGranted) {
                        // On denial, the dialog's Allow opens the app settings page after a 500 ms
                        // delay. The NetworkError tag only labels this dialog, because this
                        // anonymous callback handles its buttons.
                        AppUtils.showDialog(this, new DialogCallback() {
                            @Override
                            public void onPositiveClick(Constants.ErroDialogTag errorDialogType) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openAppSettings(TripuraDashBoardNavigationActivity.this);
                                    }
                                }, 500);
                            }

                            @Override
                            public void onNegativeClick(Constants.ErroDialogTag errorDialogType) {

                            }
                        }, "Please go to app settings and allow storage permissions", Constants.ErroDialogTag.NetworkError, "Allow", "Exit");
                    } else if (AppUtils.hasPermission(JnkApplication.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // With the permission granted, the photo choice dialog that started the
                        // request opens. Otherwise the storage permission is requested again.
                        showProfilePhotoOptions();
                    } else {
                        requestStoragePermission();
                    }
                }
                return;
            }
            case 101:
                if (grantResults != null && grantResults.length > 0) {
                    // The action is retried only when every requested permission was granted.
                    if (AppUtils.allGranted(grantResults)) {
                        // takePhotoPending, set when the option was chosen, decides whether the
                        // camera or the gallery is retried.
                        if (takePhotoPending)
                            launchCamera();
                        else
                            openGallery();
                    } else {
                        AppUtils.log("onRequestPermissions", "else");
                        showCameraPermissionDialog();
                    }
                }
                return;
            case 102:
                // Code 102, from openGallery, is handled exactly like 101.
                if (grantResults != null && grantResults.length > 0) {
                    if (AppUtils.allGranted(grantResults)) {
                        if (takePhotoPending)
                            launchCamera();
                        else
                            openGallery();
                    } else {
                        AppUtils.log("onRequestPermissions", "else");
                        showCameraPermissionDialog();
                    }
                }
                return;
            default:
                // Unknown request codes reach the superclass only when results are present.
                if (grantResults != null && grantResults.length > 0)
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Show permission denied dialog when photo options are accessed
     */
    private void showCameraPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TripuraDashBoardNavigationActivity.this, R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setMessage(getString(R.string.msg_grant_camera_storage_permission));
        // Not cancelable, so the user must choose Grant, which opens app settings, or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_grant), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(TripuraDashBoardNavigationActivity.this);
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing. Just close the dialog
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Handle activity results
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppUtils.log("AppTeam", "onActivityResult : " + resultCode + " " + data);
        // A cancelled result clears photoPath for every request code, so a cancelled capture or
        // crop leaves no pending path. The crop case's own failure message therefore appears only
        // for result codes other than OK and CANCELED.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1: // picture chosen from gallery
                    if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                        galleryUri = data.getData();
                        // photoPath first gets the picked image's path from getPath.
                        // createImageFile then replaces it with the path of a new empty file,
                        // which is handed to CropImageActivity as "imageUri" and decoded by the
                        // crop case.
                        photoPath = getPath(galleryUri);
                        try {
                            File photoFile = createImageFile();
                            Uri photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(JnkApplication.appContext, "com.zaltelin.payjan", photoFile) : Uri.fromFile(photoFile);
                            Intent intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra("imageUri", photoURI.toString());
                            intent.putExtra("galleryUri", galleryUri.toString());
                            // Request code 3 routes the crop result below. Any exception while
                            // preparing the crop is swallowed, and the crop screen does not open.
                            startActivityForResult(intent, 3);
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                    break;
                case 2: // picture taken with camera
                    if (resultCode == RESULT_OK) {
                        try {
                            // photoPath still holds the file created in launchCamera, or the value
                            // onRestoreInstanceState brought back if the activity was recreated
                            // while the camera was open.
                            File photoFile = new File(photoPath);
                            Uri photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(JnkApplication.appContext, "com.zaltelin.payjan", photoFile) : Uri.fromFile(photoFile);
                            Intent intent = new Intent(this, CropImageActivity.class);
                            intent.putExtra("imageUri", photoURI.toString());
                            startActivityForResult(intent, 3);
                        } catch (Exception ex) {
                        }
                    }
                    break;
                case 3: // cropped picture
                    if (resultCode == RESULT_OK) {
                        // The crop result's data is not used. The image is decoded from photoPath
                        // once for each avatar, and the path is stored so that onCreate can load
                        // it on the next start.
                        Bitmap myBitmap = BitmapFactory.decodeFile(photoPath);
                        profileImage.setImageBitmap(myBitmap);
                        navProfileImage.setImageBitmap(BitmapFactory.decodeFile(photoPath));
                        PrefManager.getInstance().setProfileImagePath(photoPath);

                        AppUtils.showMessage(profileImage, JnkApplication.appContext, getString(R.string.msg_profile_pic_updated));
                    } else {
                        AppUtils.showMessage(profileImage, JnkApplication.appContext, getString(R.string.msg_unable_to_crop));
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            photoPath = null;
        }
    }

    /**
     * Get the photo path for any given uri
     */
    private String getPath(Uri uri) {
        // Returns null for a null uri. Otherwise it reads the DATA column from the first row; when
        // the resolver returns no cursor, no DATA column or no row, the uri's own path is used
        // instead.
        AppUtils.log("AppTeam", "getPath");
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /**
     * Navigation drawer selection listener
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch ends by closing the drawer, including Home, which does nothing else.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            // Home is the current screen
        } else if (id == R.id.nav_locateUS) {
            // Locate Us, Contact Us, Feedback and FAQ all open LoginActivity, passing the matching
            // fragment's className as the flowIdentifier extra.
            Intent intentLocateUs = new Intent(this, LoginActivity.class);
            intentLocateUs.putExtra("flowIdentifier", LocateUsFragment.className);
            startActivity(intentLocateUs);
        } else if (id == R.id.nav_complaints) {
            Intent intentComplaints = new Intent(this, NavigationDetailsActivity.class);
            startActivity(intentComplaints);
        } else if (id == R.id.nav_contact_us) {
            Intent intentContactUs = new Intent(this, LoginActivity.class);
            intentContactUs.putExtra("flowIdentifier", ContactUsFragment.className);
            startActivity(intentContactUs);
        } else if (id == R.id.nav_feedback) {
            Intent intentFeedback = new Intent(this, LoginActivity.class);
            intentFeedback.putExtra("flowIdentifier", FeedbackFragment.className);
            startActivity(intentFeedback);
        } else if (id == R.id.nav_faq) {
            Intent intentFaq = new Intent(this, LoginActivity.class);
            intentFaq.putExtra("flowIdentifier", FaqFragment.className);
            startActivity(intentFaq);

        } else if (id == R.id.nav_deregister) {
            // De-registration asks for confirmation first. Yes opens a non-cancelable PIN sheet,
            // and its close, text, editor-action and confirm listeners each receive the activity
            // and the sheet and handle it from there.
            AppUtils.showDialog(this, new DialogCallback() {
                @Override
                public void onPositiveClick(Constants.ErroDialogTag errorDialogType) {
                    final TripuraDashBoardNavigationActivity activity = TripuraDashBoardNavigationActivity.this;
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_pin_authentication, null);
                    final BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);
                    Button confirm = (Button) dialogView.findViewById(R.id.btnConfirmPayee);
                    ImageView close = (ImageView) dialogView.findViewById(R.id.btnClose);
                    PinEntryEditText pinEntry = (PinEntryEditText) dialogView.findViewById(R.id.etAddPayeePin);
                    TextView message = (TextView) dialogView.findViewById(R.id.tvMTPIN);
                    close.setOnClickListener(new PinDialogCloseListener(activity, dialog));
                    pinEntry.addTextChangedListener(new PinTextWatcher(activity, message, pinEntry));
                    pinEntry.setOnEditorActionListener(new PinEditorActionListener(activity, pinEntry, dialog));
                    confirm.setOnClickListener(new PinConfirmClickListener(activity, pinEntry, dialog));
                    dialog.setContentView(dialogView);
                    dialog.setCancelable(false);
                    dialog.show();

                }

                @Override
                public void onNegativeClick(Constants.ErroDialogTag errorDialogType) {

                }
            }, "Do you really want to De-register?", Constants.ErroDialogTag.NetworkError, "Yes", "No");

        } else if (id == R.id.nav_settings) {
            Intent intentSettings = new Intent(this, SettingsActivity.class);
            startActivity(intentSettings);
        }
        else if (id == R.id.nav_whatsnew) {
            // Uses the same What's New extras as the tvwhatsneww and layoutWhatsNew cases in
            // onClick.
            Intent whatsNewIntent = new Intent(this, WebLoadActivity.class);
            Bundle b = new Bundle();
            b.putString("WEBURL", getResources().getString(R.string.str_whats_new_redirect_link));
            b.putString("activityTitle",getResources().getString(R.string.str_hdr_whats_new));
            b.putBoolean("SHOWHELP",true);
            whatsNewIntent.putExtras(b);
            startActivity(whatsNewIntent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    /**
     * Close the navigation drawer or ask for logout when BackButton is pressed
     */
    @Override
    public void onBackPressed() {
        /*
         * If Navigation Drawer Opened, close on Back button press
         * else show the logout confirmation
         */
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // The answer goes to LogoutDialogCallback, not to this class's onPositiveClick.
            AppUtils.showDialog(this, new LogoutDialogCallback(this),
                    getResources().getString(R.string.str_logout_msg_one), Constants.ErroDialogTag.Logout,
                    getResources().getString(R.string.str_yes),
                    getResources().getString(R.string.str_no));

        }
    }

    /**
     * Overridden method from the Volley error listener. Called when there is any volley error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the progress dialog is closed and the error message logged. No tag-specific state
        // is changed and nothing else is shown to the user.
        progressDialog.dismiss();
        AppUtils.log("AppTeam", error.getMessage());
    }


    /**
     * Overridden method from the Volley response listener. Called when there is any response
     */
    @Override
    public void onResponse(Object response) {
        // The response is expected as a JSONObject. The progress dialog is dismissed before
        // branching, so every branch starts with it closed.
        JSONObject jsonObject = (JSONObject) response;
        progressDialog.dismiss();
        AppUtils.log("AppTeam", "Response :- " + jsonObject.toString());
        try {

            // For a logout, the session is torn down and the login screen opened before the status
            // is read. The status only decides how the server's msg is shown, and every outcome
            // shows it.
            if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("Logout")) {
                stopSessionTimeout();
                Constants.setSessionId(null);
                // Sets UserModel's instance field to null so the next getInstance call no longer
                // returns this user's data.
                UserModel.getInstance().instance = null;
                Intent logoutActivity = new Intent(this, LoginActivity.class);
                startActivity(logoutActivity);
                // finishAffinity also closes the task's activities below the dashboard, so Back
                // from the login screen does not return here.
                finishAffinity();
                finish();
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    String resMsg = jsonObject.getString("msg");
                    if (resMsg != null && resMsg.equals("Success")) {
                        AppUtils.showMessage(dashboardContainer, TripuraDashBoardNavigationActivity.this, resMsg);
                    } else {
                        AppUtils.showMessage(dashboardContainer, TripuraDashBoardNavigationActivity.this, resMsg);
                    }
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String resMsg = jsonObject.getString("msg");
                    AppUtils.showMessage(dashboardContainer, TripuraDashBoardNavigationActivity.this, resMsg);

                } else {
                    String resMsg = jsonObject.getString("msg");
                    AppUtils.showMessage(dashboardContainer, JnkApplication.appContext, resMsg);

                }

            }
            else if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("BalanceEnquiryService")) {
                // With "00" and a responseParameter the balances are parsed. A "00" without
                // responseParameter changes nothing.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    if (jsonObject.has("responseParameter")) {
                        JSONObject responseJson = jsonObject.getJSONObject("responseParameter");
                        progressDialog.dismiss();
                        // getString throws JSONException when a key is missing. The outer catch
                        // swallows it, and the card keeps its previous content.
                        String balance = responseJson.getString("availableBalance");
                        String ledgerBalance = responseJson.getString("ledgerBalance");
                        // Example: "1234.5" is parsed to 1234.5 and formatted by
                        // AppUtils.formatAmount, while an empty string keeps the previous
                        // formatted value.
                        if (balance != null && !balance.isEmpty())
                            availableBalance = AppUtils.formatAmount(Double.parseDouble(balance));
                        if(ledgerBalance!=null && !ledgerBalance.isEmpty())
                            ledgerBalanceHolder = AppUtils.formatAmount(Double.parseDouble(ledgerBalance));
                        AccountModel currentAccount = accounts.get(viewPager.getCurrentItem());
                        if(currentAccount!=null){
                            currentAccount.setBalance(balance);
                            currentAccount.setBalanceUpdateRequired(false);
                            currentAccount.setBalanceVisible(true);
                            // A null or empty ledger balance keeps the value the card already had.
                            currentAccount.setLedgerBalance(ledgerBalance == null || ledgerBalance.isEmpty() ? currentAccount.getLedgerBalance() : ledgerBalance);
                        }
                        // The card for the current page is found by the tag "account" plus its
                        // index.
                        View thisView = viewPager.findViewWithTag("account" + viewPager.getCurrentItem());
                        TextView accountBalance = (TextView) thisView.findViewById(R.id.tvAccountBalance);
                        TextView balanceType = (TextView) thisView.findViewById(R.id.tv_bal_type);
                        ImageView visibility = (ImageView)currentAccountView.findViewById(R.id.bal_visibility);
                        visibility.setImageResource(R.drawable.ic_eye_hide);
                        // Example: an account with type code "CCA" or "ODA" shows its formatted
                        // ledger balance, matching the ledger label set in onPageScrolled. Any
                        // other type shows the available balance.
                        if(currentAccount!=null && currentAccount.getAccTypeCode()!=null&&
                                (currentAccount.getAccTypeCode().equalsIgnoreCase("ODA") || currentAccount.getAccTypeCode().equalsIgnoreCase("CCA"))){
                            ledgerBalanceHolder = AppUtils.formatAmount(Double.parseDouble(currentAccount.getLedgerBalance()));
                            accountBalance.setText(ledgerBalanceHolder);
                        }
                        else{
                            accountBalance.setText(availableBalance);
                        }
                    }
                } else {
                    // Any status other than "00" masks the current card's balance as "XXXX" at 25
                    // sp and shows the server's msg. The dialog's OK reaches onPositiveClick with
                    // BalEnq, which has no branch there.
                    String resMsg = jsonObject.getString("msg");
                    TextView accountBalance = (TextView)currentAccountView.findViewById(R.id.tvAccountBalance);
                    accountBalance.setText("XXXX");
                    accountBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
                    AppUtils.showDialog(this, dialogCallback, resMsg, Constants.ErroDialogTag.BalEnq, getResources().getString(R.string.str_okay), "");
                }
            }
            else if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("FetchAllAccountsService")) {
                // Nothing is done unless responseParameter is present, even for an error status.
                if(jsonObject.has("responseParameter")) {
                    progressDialog.dismiss();
                    if(jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                        JSONObject jsonResObject = jsonObject.getJSONObject("responseParameter");
                        if(jsonResObject.length()>0){
                            // UserModel's account list is cleared and refilled only when
                            // accountList is non-empty; an empty list keeps the accounts held
                            // before.
                            JSONArray account_json = jsonResObject.getJSONArray("accountList");
                            if(account_json.length()>0){
                                UserModel.getInstance().accounts.clear();
                                for(int index=0;index<account_json.length();index++){
                                    // Each element is read as JSON text and mapped onto an
                                    // AccountModel by Gson.
                                    String jsonStr = account_json.getString(index);
                                    AccountModel accountModel = new Gson().fromJson(jsonStr, AccountModel.class);
                                    UserModel.getInstance().accounts.add(accountModel);
                                }
                            }
                            // optString yields an empty string when the key is absent, so
                            // maxChequeBooks is never null after a successful fetch with a
                            // non-empty responseParameter.
                            UserModel.getInstance().maxChequeBooks = jsonResObject.optString("MAX_NO_OF_CHEQUE_BOOKS");

                        }
                    }
                    else if(jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                        String msg = jsonObject.getString("msg");
                        // Status "01" opens a non-cancelable sheet offering Retry, which fetches
                        // again, or Logout. The card rebuild below still runs from the accounts
                        // UserModel already holds.
                        showPermissionDialog(msg);
                    }
                    else{
                        String msg = jsonObject.getString("msg");
                        AppUtils.showMessage(dashboardContainer,JnkApplication.appContext,msg);
                    }

                    // accounts is cut back to its first card: the placeholder from onCreate, or on
                    // a later response the first account. Fetched accounts are appended after it
                    // in a fixed order: "SBA", then "CAA", then "CCA" and "ODA" when credit
                    // accounts are enabled. With the first card and three fetched accounts the
                    // list has four entries. The size check below then drops index 0 and leaves
                    // three. With no matching accounts the placeholder stays, so the pager is
                    // never given an empty list.
                    accounts.subList(1, accounts.size()).clear();
                    accounts.addAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "SBA"));
                    accounts.addAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts,"CAA"));
                    if(AppConfig.getInstance().creditAccountsEnabled) {
                        accounts.addAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "CCA"));
                        accounts.addAll(UserModel.getInstance().filterAccountsByType(UserModel.getInstance().accounts, "ODA"));
                    }

                    // drop the first card once real accounts are present
                    if(accounts != null && accounts.size()>1)
                        accounts.remove(0);

                    // onCreate's placeholder is given no customer name, so the name from
                    // preferences stays on screen until a real account supplies one.
                    if(accounts!= null && accounts.get(0).getCustomerName()!= null)
                        customerNameText.setText(accounts.get(0).getCustomerName());

                    // A new adapter is built over the rebuilt list and the dots indicator is bound
                    // to the pager again, so the indicator matches the new card count.
                    accountsAdapter = new AccountPagerAdapter(this, accounts);
                    viewPager.setAdapter(accountsAdapter);
                    viewPager.setPageTransformer(true, new AccountPageTransformer());
                    dotsIndicator.setViewPager(viewPager);

                }
            }
            else if(requestManager.currentRequest.tag.toString().equalsIgnoreCase("disableService")){
                // Success clears every preference before the dialog appears. Its OK reaches
                // onPositiveClick with DeregisterService, which finishes the activities and exits
                // the process.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    PrefManager.getInstance().clear(); // clearing user information from preferences.
                    String msg = jsonObject.getString("msg");
                    AppUtils.showDialog(this, dialogCallback, msg, Constants.ErroDialogTag.DeregisterService, "OK", "");
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showMessage(dashboardContainer, TripuraDashBoardNavigationActivity.this, msg);
                } else {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showMessage(dashboardContainer, JnkApplication.appContext, msg);
                }
            }
            else if(requestManager.currentRequest.tag.toString().equalsIgnoreCase("EnableBiometricService")) {
                // Enable success stores "Yes", shows the success dialog and turns the switch on. A
                // failure shows the server's msg and turns the switch off.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    updateFingerprintStatus("Yes", true);
                    fingerprintSwitch.setChecked(true);
                } else {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showMessage(dashboardContainer, JnkApplication.appContext, msg);
                    fingerprintSwitch.setChecked(false);
                }
            }
            else if(requestManager.currentRequest.tag.toString().equalsIgnoreCase("DisableBiometricService")) {
                // Disable success stores "No" and shows the dialog only when
                // biometricEnableRequested is true. On failure the switch is turned back on,
                // because the tap that led here has already toggled it off.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    updateFingerprintStatus("No", biometricEnableRequested);
                    fingerprintSwitch.setChecked(false);
                } else {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showMessage(dashboardContainer, JnkApplication.appContext, msg);
                    fingerprintSwitch.setChecked(true);

                }
            }

            // A separate if rather than part of the chain above, but it matches only the
            // "ViewBeneficiary" tag, so at most one branch runs per response.
            if (requestManager.currentRequest.tag.toString().equalsIgnoreCase("ViewBeneficiary")) {
                if (jsonObject.has("responseParameter")) {
                    progressDialog.dismiss();
                    if(jsonObject.has("status") && jsonObject.getString("status").equals("00")){
                        JSONObject jsonResObject = jsonObject.getJSONObject("responseParameter");
                        if(jsonResObject.length()>0){
                            JSONArray beneficiary_json = jsonResObject.getJSONArray("beneficiaries");
                            if(beneficiary_json.length()>0){
                                UserModel.getInstance().beneficiaries.clear();
                                for(int index=0; index<beneficiary_json.length(); index++){
                                    String jsonStr = beneficiary_json.getString(index);
                                    Beneficiary beneficiaryModel = new Gson().fromJson(jsonStr, Beneficiary.class);
                                    UserModel.getInstance().beneficiaries.add(beneficiaryModel);  // adding beneficiary to user
                                }
                            }
                            // toOpenFundTransfer is cleared before the account list opens with
                            // "Funds"; onResume sets it back to true when the dashboard returns.
                            UserModel.getInstance().toOpenFundTransfer = false;

                            Intent fundTransferActivity = new Intent(this, AllAcountsActivity.class);
                            fundTransferActivity.putExtra("flowIdentifier", "Funds");
                            startActivity(fundTransferActivity); //redirecting activity.
                        }
                    }
                    else{
                        String msg = jsonObject.getString("msg");
                        AppUtils.showMessage(dashboardContainer, JnkApplication.appContext, msg);
                    }

                }
            }
        }catch(JSONException e){
                // JSON errors from any branch end here silently, after the progress dialog has
                // already closed.
                e.getMessage();
            }
        }

    /**
     * Reuses the permission layout to report a failed account fetch: the grant button becomes
     * Retry and the second text becomes Logout.
     */
    public void showPermissionDialog(String message) {
        View dialogView = getLayoutInflater().inflate(R.layout.fragment_permission_dialog, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        TextView msg = dialogView.findViewById(R.id.tvPermissionExplanation);
        Button allow = dialogView.findViewById(R.id.btnGrant);
        TextView notnow = dialogView.findViewById(R.id.tvNotNow);
        msg.setText(message);
        allow.setText(getString(R.string.str_retry));
        notnow.setText(getString(R.string.menu_logout));
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                    // Retry sends the account fetch again; its response rebuilds accounts.
                    reloadAccounts(TripuraDashBoardNavigationActivity.this);
            }
        });
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Logout writes false to the "KLMO" preference and commits it synchronously, then
                // opens the login screen and finishes this activity. No logout request is sent on
                // this path.
                PrefManager prefManager = PrefManager.getInstance();
                prefManager.editor.putBoolean("KLMO", false);
                prefManager.editor.commit();
                Intent loginActivity = new Intent(TripuraDashBoardNavigationActivity.this, LoginActivity.class);
                startActivity(loginActivity);
                finish();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onPositiveClick(Constants.ErroDialogTag type) {
        // Session timeout finishes this activity and the application's current one. When the
        // current screen is AllAcountsActivity opened from FundTransferActivity, that one is
        // finished too. System.exit(0) then ends the process.
        if (type == Constants.ErroDialogTag.SessionLogout) {
            finishAffinity();
            finish();
            JnkApplication.getInstance().currentActivity.finish();
            JnkApplication.getInstance().currentActivity.finishAffinity();
            if (JnkApplication.getInstance().currentActivity instanceof AllAcountsActivity && JnkApplication.getInstance().lastActivity instanceof FundTransferActivity){
                JnkApplication.getInstance().lastActivity.finish();
                JnkApplication.getInstance().lastActivity.finishAffinity();
            }
            System.exit(0);


        } else if (type == Constants.ErroDialogTag.Logout) {
            // The response, tagged "Logout", clears the session and opens the login screen in
            // onResponse.
            ApiRequest mRequest = new ApiRequest(this, BaseRequest.SubAction.Logout, BaseRequest.Action.Logout);
            sendRequest(this, mRequest.logout(PrefManager.getInstance().getString("FKDC")),
                    getString(R.string.please_wait), "Logout");
        } else if (type == Constants.ErroDialogTag.DeregisterService) {
            // The preferences are already cleared by the de-registration response, so the app
            // closes and the process exits.
            finishAffinity();
            finish();
            System.exit(0);
        } else if (com.misanor.kdcc.utils.Constants.ErroDialogTag.FingerPrintAuthentication.equals(type)) {
            // Follows the five-failure dialog: the status becomes "No" and no further dialog is
            // shown.
            updateFingerprintStatus("No", false);
        } else if (com.misanor.kdcc.utils.Constants.ErroDialogTag.FingerPrintDialog.equals(type)) {
            // The user confirmed turning fingerprint off from the switch. True makes the Disable
            // response show its result dialog.
            setBiometric("N",true);
        }
}

    @Override
    public void onNegativeClick(Constants.ErroDialogTag errorDialogType) {
        // Only the FingerPrintDialog case acts. The user kept fingerprint enabled, so the switch,
        // which the tap has already toggled off, is put back on.
        if(errorDialogType ==Constants.ErroDialogTag.Logout){}
        else if (com.misanor.kdcc.utils.Constants.ErroDialogTag.FingerPrintAuthentication.equals(errorDialogType)) {
        } else if (com.misanor.kdcc.utils.Constants.ErroDialogTag.FingerPrintDialog.equals(errorDialogType)){
            fingerprintSwitch.setChecked(true);
        }

    }

    /**
     * Overriding to perform onClick action on click of views with an id
     */
    @Override
    public void onClick(View v) {

        // Each case maps a view id to a screen or request. The loan, deposit and bill-pay entries
        // depend on AppConfig flags and show a coming-soon toast when their feature is off.
        switch (v.getId())
        {
            case R.id.txt_selffundtransfer:
                Intent selfTransferActivity = new Intent(this, FundTransferActivity.class);
                selfTransferActivity.putExtra("flowIdentifier",activityName);
                selfTransferActivity.putExtra("transferType","SelfTransfer");
                startActivity(selfTransferActivity);
                break;
            case R.id.txt_otherbank:
                Intent otherBankActivity = new Intent(this, FundTransferActivity.class);
                otherBankActivity.putExtra("flowIdentifier",activityName);
                otherBankActivity.putExtra("transferType","OtherBankTransfer");
                startActivity(otherBankActivity);
                break;

            case R.id.txt_withinbank:
                Intent withinBankActivity = new Intent(this, FundTransferActivity.class);
                withinBankActivity.putExtra("flowIdentifier",activityName);
                withinBankActivity.putExtra("transferType","WithinBankTransfer");
                startActivity(withinBankActivity);
                break;

            case R.id.layoutLoans:
                // Example: with loansEnabled false, any loan entry shows the toast and opens
                // nothing. Otherwise AllAcountsActivity opens with flowIdentifier "Loan" and a
                // loantype of "all", "HomeLoan", "PersonalLoan", "EducationLoan" or "VehicleLoan",
                // while loans_viewall sends no loantype.
                if(AppConfig.getInstance().loansEnabled) {
                    Intent loanDetailActivity = new Intent(this, AllAcountsActivity.class);
                    loanDetailActivity.putExtra("flowIdentifier","Loan");
                    loanDetailActivity.putExtra("loantype","all");
                    startActivity(loanDetailActivity);
                }else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;

            case R.id.tvhomeloan:
                if(AppConfig.getInstance().loansEnabled) {
                    Intent loanDetailActivity = new Intent(this, AllAcountsActivity.class);
                    loanDetailActivity.putExtra("flowIdentifier","Loan");
                    loanDetailActivity.putExtra("loantype","HomeLoan");
                    startActivity(loanDetailActivity);
                }else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;

            case R.id.tvpersonalloan:
                if(AppConfig.getInstance().loansEnabled) {
                    Intent loanDetailActivity = new Intent(this, AllAcountsActivity.class);
                    loanDetailActivity.putExtra("flowIdentifier","Loan");
                    loanDetailActivity.putExtra("loantype","PersonalLoan");
                    startActivity(loanDetailActivity);
                }
                else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;

            case R.id.tveducationloan:
                if(AppConfig.getInstance().loansEnabled) {
                    Intent loanDetailActivity = new Intent(this, AllAcountsActivity.class);
                    loanDetailActivity.putExtra("flowIdentifier","Loan");
                    loanDetailActivity.putExtra("loantype","EducationLoan");
                    startActivity(loanDetailActivity);
                }
                else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;
            case R.id.tvvehicleloan:
                if(AppConfig.getInstance().loansEnabled) {
                    Intent loanDetailActivity = new Intent(this, AllAcountsActivity.class);
                    loanDetailActivity.putExtra("flowIdentifier","Loan");
                    loanDetailActivity.putExtra("loantype","VehicleLoan");
                    startActivity(loanDetailActivity);
                }
                else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;

            case R.id.layoutFundTransfer:
                Intent fundTransferActivity = new Intent(this, FundTransferActivity.class);
                fundTransferActivity.putExtra("flowIdentifier",activityName);
                fundTransferActivity.putExtra("transferType","all");
                startActivity(fundTransferActivity);
                break;

            case R.id.payments_viewall:
                // Unlike layoutFundTransfer, this sends no transferType extra.
                Intent paymentsActivity = new Intent(this, FundTransferActivity.class);
                paymentsActivity.putExtra("flowIdentifier",activityName);
                startActivity(paymentsActivity);
                break;

            // Manage payee first loads the beneficiaries. The ViewBeneficiary branch of onResponse
            // opens the account list only when the server returns "00" with a non-empty
            // responseParameter.
            case R.id.txt_managepayee:
                    ApiRequest beneficiaryRequest = new ApiRequest(this,
                            BaseRequest.SubAction.ViewBeneficiary, BaseRequest.Action.ViewBeneficiary);
                    sendRequest(this,
                    beneficiaryRequest.viewBeneficiary(PrefManager.getInstance().getString("FKDC")),
                    getString(R.string.please_wait), "ViewBeneficiary");
                    break;

            case R.id.layoutDeposits:
            // Three views share one branch and all open the deposits account list.
            case R.id.deposits_viewall:
            case R.id.tvdeposit:
                if (AppConfig.getInstance().depositsEnabled) {
                    Intent depositsListActivity = new Intent(this, AllAcountsActivity.class);
                    depositsListActivity.putExtra("flowIdentifier", "Deposits");
                    startActivity(depositsListActivity);
                } else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;

            case R.id.tvopenfixeddeposit:
                if (AppConfig.getInstance().depositsEnabled) {
                    Intent fixedDepositsActivity = new Intent(this, DepositsActivity.class);
                    fixedDepositsActivity.putExtra("flowIdentifier", getString(R.string.str_fd_tab_title));
                    startActivity(fixedDepositsActivity);
                } else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;

            case R.id.tvopenrecdeposit:
                if (AppConfig.getInstance().depositsEnabled) {
                    Intent depositsActivity = new Intent(this, DepositsActivity.class);
                    depositsActivity.putExtra("flowIdentifier", getString(R.string.str_rd_tab_title));
                    startActivity(depositsActivity);
                } else {
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                }
                break;

            case R.id.layoutBillPay:
                // onCreate attaches this listener to billPayLayout only when bbpsType is not "N".
                // "I", "D" and "H" each open a different bill-pay activity, and any other type
                // does nothing.
                switch (AppConfig.getInstance().bbpsType) {
                    case "I": {
                        startActivity(new Intent(this, KDCCBBPSActivity.class));
                        break;
                    }
                    case "D": {
                        startActivity(new Intent(this,DeltaBBPSActivity.class));
                        break;
                    }
                    case "H": {
                        startActivity(new Intent(this,OmniBBPSActivity.class));
                        break;
                    }
                    default:
                        // Do nothing
                        break;
                }
                break;

            case R.id.tvwhatsneww:
                Intent whatsNewcActivity = new Intent(this, WebLoadActivity.class);
                Bundle b = new Bundle();
                b.putString("WEBURL", getResources().getString(R.string.str_whats_new_redirect_link));
                b.putString("activityTitle",getResources().getString(R.string.str_hdr_whats_new));
                b.putBoolean("SHOWHELP",true);
                whatsNewcActivity.putExtras(b);
                startActivity(whatsNewcActivity);
                break;
            case R.id.tvdebitcard:
                Intent debitCardActivity = new Intent(this, DebitCardControlActivity.class);
                startActivity(debitCardActivity);
                break;
            case R.id.layoutServices:
            case R.id.tvservices:
                Intent servicesActivity = new Intent(this, NavigationDetailsActivity.class);
                startActivity(servicesActivity);
                break;
            case R.id.tvtransactions:
                // Uses the card on screen. Before the first account fetch completes, that card is
                // onCreate's "XXXXX" placeholder.
                AccountModel model = accounts.get(viewPager.getCurrentItem());
                Intent statementActivity = new Intent(this, StatementDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("STATEMENT_MODEL",model);
                statementActivity.putExtras(bundle);
                startActivity(statementActivity);
                break;
            case R.id.bbps_viewall:
            case R.id.tvbbpslogo:
                // These tiles open OmniBBPSActivity for any bbpsType except "N". The category
                // tiles below also pass a catname extra naming their category.
                if (AppConfig.getInstance().bbpsType.equals("N"))
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                else
                    startActivity(new Intent(this, OmniBBPSActivity.class));
                break;
            case R.id.tvgas:
                if (AppConfig.getInstance().bbpsType.equals("N"))
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                else {
                    Intent gasActivity = new Intent(this, OmniBBPSActivity.class);
                    gasActivity.putExtra("catname", "Gas");
                    startActivity(gasActivity);
                }
                break;
            case R.id.tveletricity:
                if (AppConfig.getInstance().bbpsType.equals("N"))
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                else {
                    Intent electricityActivity = new Intent(this, OmniBBPSActivity.class);
                    electricityActivity.putExtra("catname", "Electricity");
                    startActivity(electricityActivity);
                }
                break;
            case R.id.tvmobileRecharge:
                if (AppConfig.getInstance().bbpsType.equals("N"))
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                else {
                    Intent mobileRechargeActivity = new Intent(this, OmniBBPSActivity.class);
                    mobileRechargeActivity.putExtra("catname", "Mobile Prepaid");
                    startActivity(mobileRechargeActivity);
                }
                break;
            case R.id.tveducation:
                if (AppConfig.getInstance().bbpsType.equals("N"))
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                else {
                    Intent educationActivity = new Intent(this, OmniBBPSActivity.class);
                    educationActivity.putExtra("catname", "Education");
                    startActivity(educationActivity);
                }
                break;
            case R.id.tvdth:
                if (AppConfig.getInstance().bbpsType.equals("N"))
                    AppUtils.showToast(this, getString(R.string.str_coming_soon));
                else {
                    Intent dthActivity = new Intent(this, OmniBBPSActivity.class);
                    dthActivity.putExtra("catname", "DTH");
                    startActivity(dthActivity);
                }
                break;

            case R.id.loans_viewall:
                if(AppConfig.getInstance().loansEnabled) {
                    Intent loansViewAllActivity = new Intent(this, AllAcountsActivity.class);
                    loansViewAllActivity.putExtra("flowIdentifier", "Loan");
                    startActivity(loansViewAllActivity);
                }
                else {
                    AppUtils.showToast(this,getString(R.string.str_coming_soon));
                }
                break;
            case R.id.tvViewAccounts:
                Intent viewAllAccountActivity = new Intent(this, AllAcountsActivity.class);
                viewAllAccountActivity.putExtra("flowIdentifier","Accounts");
                startActivity(viewAllAccountActivity);
                break;
            case R.id.tvratecalculator:
                startActivity(new Intent(this, DepositsActivity.class).putExtra("flowIdentifier", getString(R.string.rate_calculator)));
                break;
            case R.id.dp_circular_view:
                // The drawer header image closes the drawer and opens the photo options without a
                // storage check here. launchCamera and openGallery check their own permissions.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer.closeDrawer(Gravity.START);
                showProfilePhotoOptions();
                break;
            case R.id.layoutWhatsNew:
                Intent whatsNewActivity = new Intent(this, WebLoadActivity.class);
                Bundle bn = new Bundle();
                bn.putString("WEBURL", getResources().getString(R.string.str_whats_new_redirect_link));
                bn.putString("activityTitle",getResources().getString(R.string.str_hdr_whats_new));
                bn.putBoolean("SHOWHELP",true);
                whatsNewActivity.putExtras(bn);
                startActivity(whatsNewActivity);
                break;
            case R.id.imageView_dp:
                // The dashboard image opens the options only when write access is held. Otherwise
                // a request with code 1 is made, and onRequestPermissionsResult opens the options
                // once it is granted.
                if (AppUtils.hasPermission(JnkApplication.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    showProfilePhotoOptions();
                else {
                    requestStoragePermission();
                }
                break;
            default:
                break;

        }
    }

    /*To check whether an activity object is already present or not. If present,
     will set the reference to null */
    protected void clearActivityReference() {
        // The application's reference is cleared only when it points at this activity and no
        // session service is running. While the service runs the reference is kept, so the timeout
        // receiver can still show its dialog on it.
        if (JnkApplication.getInstance().currentActivity != null) {
            if (this.equals(JnkApplication.getInstance().currentActivity)) {
                if(!sessionServiceRunning)
                    JnkApplication.getInstance().currentActivity = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        clearActivityReference();
        // A recreated screen registers its own receiver and starts the service again.
        if (isChangingConfigurations()) {
            stopSessionTimeout();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Runs before super.onPause, and onResume restores the reference when the dashboard comes
        // back.
        clearActivityReference();
        super.onPause();
    }

    /**
     * Stop the SessionTimeOutService and its receiver
     */
    private void stopSessionTimeout() {
        try {
            // The flag prevents unregistering a receiver that is not registered. An
            // IllegalArgumentException from unregisterReceiver is logged instead of thrown, and
            // the timer is cancelled last.
            if(sessionServiceRunning) {
                unregisterReceiver(sessionTimeoutReceiver);
                sessionServiceRunning = false;
                stopService(new Intent(getApplicationContext(), SessionTimeOutService.class));
                AppUtils.log("AppTeam","Logout Service Stopped.");
                SessionTimeOutService.cancelTimer();

            }
        } catch (IllegalArgumentException e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Sending a request using RequestQueueManager
     *
     * @param context Context of the caller
     * @param params  JSONObject Request comprising of parameters passed
     * @param message progress dialog message
     * @param tag     request type
     */
    public void sendRequest(Context context, JSONObject params, String message, String tag) {
        // requestManager is replaced on every call, so onResponse and onErrorResponse read the tag of the latest request.
        // The progress dialog is not cancelable; onResponse and onErrorResponse dismiss it. It is skipped while the
        // activity is finishing, because a dialog cannot attach to a window that is going away.
        if (AppUtils.isNetworkAvailable(context)) {
            if(!((Activity)context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", message, true);
                progressDialog.setCancelable(false);
            }
            requestManager = RequestQueueManager.getInstance(context);
            // request method 1 (POST)
            requestManager.sendRequest(tag, Request.Method.POST, params,this, this, this, dashboardContainer);
        } else {
            // Without a network no request is sent, so requestManager keeps the previous tag, and
            // the no-network message is shown with a null view.
            if (progressDialog != null)
                progressDialog.dismiss();
            AppUtils.showMessage(null, JnkApplication.appContext, getString(R.string.no_network));
        }

    }

    /**
     * Overridden method to replace user profile after screen rotation
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the user singleton and the session id when the activity is recreated. Each one
        // is applied only when it is present in the bundle. The pending image path comes back as
        // it was.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("KEY_USER_MODEL") != null)
                UserModel.getInstance().copyFrom((UserModel) savedInstanceState.getParcelable("KEY_USER_MODEL"));
            if (savedInstanceState.getString("KEY_SESSION_ID") != null) {
                AppUtils.log("TAG", "Session id restored");
                Constants.setSessionId(savedInstanceState.getString("KEY_SESSION_ID"));
            }
            photoPath = savedInstanceState.getString("KEY_IMAGE_PATH");
        }
    }

    /**
     * Overridden method to store user profile data in bundle
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the values that onRestoreInstanceState reads back, under "KEY_USER_MODEL",
        // "KEY_SESSION_ID" and "KEY_IMAGE_PATH".
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_USER_MODEL", UserModel.getInstance());
        outState.putString("KEY_SESSION_ID", Constants.sessionId);
        outState.putString("KEY_IMAGE_PATH", photoPath);
    }

    @Override
    public void onResume() {
        AppUtils.log("TAG", "onResume()");
        super.onResume();
        // Coming back to the dashboard sets FundTransferModel's instance field to null and sets
        // toOpenFundTransfer back to true.
        FundTransferModel.getInstance().instance = null;
        UserModel.getInstance().toOpenFundTransfer = true;
        // Registers this activity again as the application's current activity, undoing the clear
        // done in onPause.
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key event on this screen restarts the session timer.
        SessionTimeOutService.resetTimer();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu provides the help, notification and logout actions handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            // Help text is anchored to helpButton. Logout goes through the same Logout dialog and
            // tag as the drawer's logout row.
            AppUtils.showHelp(this, getResources().getString(R.string.dashboard_help_text), helpButton);
        } else if (id == R.id.action_notify) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (id == R.id.action_logout) {
            AppUtils.showDialog(this, dialogCallback, getResources().getString(R.string.str_logout_msg_one), Constants.ErroDialogTag.Logout, getResources().getString(R.string.str_yes), getResources().getString(R.string.str_no));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is for initializing the context view component.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_dash_navigation_tpr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Turns autofill off for the whole view tree on API 26 and above.
            this.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        dotsIndicator = (WormDotsIndicator) findViewById(R.id.worm_dots_indicator);
        dashboardLayout = (LinearLayout) findViewById(R.id.dashboard);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A negative page margin makes neighbouring cards overlap the current one.
        viewPager.setPageMargin(-350);
        // Raising the dashboard's z keeps it drawn above sibling views with lower elevation.
        dashboardLayout.setZ(100000.0f);
        miniStatementLayout = (LinearLayout)findViewById(R.id.btnMiniStatement);
        fingerprintStatus = PrefManager.getInstance().getString("IFE");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        try {
            // When no service is recorded as running, any leftover instance is stopped first, then
            // the receiver is registered and the service started. An instance created while the
            // flag is true does neither.
            if (!sessionServiceRunning) {
                Context context = getApplicationContext();
                stopService(new Intent(context, SessionTimeOutService.class));
            }
        }catch (Exception ex) {
            ex.getMessage();
        }
        if(!sessionServiceRunning) {
            registerReceiver(sessionTimeoutReceiver, new IntentFilter(SessionTimeOutService.broadcastAction));
            Context context = getApplicationContext();
            startService(new Intent(context, SessionTimeOutService.class));
            sessionServiceRunning = true;
        }
        dashboardContainer = findViewById(R.id.cldashActivity);
        //initializing the view components.
        viewAccountsText = (TextView)findViewById(R.id.tvViewAccounts);
        lastLoginText = (TextView)findViewById(R.id.tvLastLogin);
        customerNameText = (TextView)findViewById(R.id.tvCustomerName);
        profileImage = (ImageView)findViewById(R.id.imageView_dp);
        helpButton = (ImageButton)findViewById(R.id.ib_help);
        depositsViewAllText = (TextView)findViewById(R.id.deposits_viewall);
        loansViewAllText = (TextView)findViewById(R.id.loans_viewall);
        bbpsViewAllText = (TextView)findViewById(R.id.bbps_viewall);
        bbpsLogoText = (TextView)findViewById(R.id.tvbbpslogo);
        paymentsViewAllText = (TextView)findViewById(R.id.payments_viewall);
        whatsNewLinkText = (TextView) findViewById(R.id.tvwhatsneww);
        debitCardText = (TextView)findViewById(R.id.tvdebitcard);
        transactionsText = (TextView)findViewById(R.id.tvtransactions);
        servicesText = (TextView)findViewById(R.id.tvservices);
        electricityText = (TextView)findViewById(R.id.tveletricity);
        gasText =(TextView)findViewById(R.id.tvgas);
        mobileRechargeText = (TextView) findViewById(R.id.tvmobileRecharge);
        educationText = (TextView)findViewById(R.id.tveducation);
        dthText = (TextView)findViewById(R.id.tvdth);
        depositText = (TextView)findViewById(R.id.tvdeposit);
        homeLoanText = (TextView)findViewById(R.id.tvhomeloan);
        personalLoanText = (TextView)findViewById(R.id.tvpersonalloan);
        vehicleLoanText = (TextView)findViewById(R.id.tvvehicleloan);
        educationLoanText = (TextView)findViewById(R.id.tveducationloan);
        managePayeeText = (TextView)findViewById(R.id.txt_managepayee);
        otherBankText = (TextView)findViewById(R.id.txt_otherbank);
        withinBankText = (TextView)findViewById(R.id.txt_withinbank);
        selfTransferText = (TextView)findViewById(R.id.txt_selffundtransfer);
        loansLayout = (LinearLayout)findViewById(R.id.layoutLoans);
        fundTransferLayout = (LinearLayout)findViewById(R.id.layoutFundTransfer);
        depositsLayout = (LinearLayout)findViewById(R.id.layoutDeposits);
        openFixedDepositText= (TextView)findViewById(R.id.tvopenfixeddeposit);
        openRecDepositText= (TextView)findViewById(R.id.tvopenrecdeposit);
        rateCalculatorText = (TextView)findViewById(R.id.tvratecalculator);
        servicesLayout = (LinearLayout)findViewById(R.id.layoutServices);
        whatsNewLayout = (LinearLayout)findViewById(R.id.layoutWhatsNew);
        whatsNewText = (TextView)findViewById(R.id.tvwhatsnew);
        billPayLayout = (LinearLayout) findViewById(R.id.layoutBillPay);
        // When bbpsType is "N" the bill-pay tile is hidden and gets no click listener.
        if (!AppConfig.getInstance().bbpsType.equals("N")) {
            billPayLayout.setVisibility(View.VISIBLE);
            billPayLayout.setOnClickListener(this);
        }
        else {
            billPayLayout.setVisibility(View.GONE);
        }
        // assigning onClickListener to the viewable buttons with an id
        paymentsViewAllText.setOnClickListener(this);
        depositsViewAllText.setOnClickListener(this);
        loansViewAllText.setOnClickListener(this);
        bbpsViewAllText.setOnClickListener(this);
        bbpsLogoText.setOnClickListener(this);
        educationText.setOnClickListener(this);
        whatsNewLinkText.setOnClickListener(this);
        transactionsText.setOnClickListener(this);
        debitCardText.setOnClickListener(this);
        servicesText.setOnClickListener(this);
        electricityText.setOnClickListener(this);
        dthText.setOnClickListener(this);
        mobileRechargeText.setOnClickListener(this);
        gasText.setOnClickListener(this);
        depositText.setOnClickListener(this);
        homeLoanText.setOnClickListener(this);
        educationLoanText.setOnClickListener(this);
        personalLoanText.setOnClickListener(this);
        vehicleLoanText.setOnClickListener(this);
        managePayeeText.setOnClickListener(this);
        otherBankText.setOnClickListener(this);
        withinBankText.setOnClickListener(this);
        selfTransferText.setOnClickListener(this);

        // assigning onClickListener to the layouts
        fundTransferLayout.setOnClickListener(this);
        loansLayout.setOnClickListener(this);
        depositsLayout.setOnClickListener(this);
        openFixedDepositText.setOnClickListener(this);
        openRecDepositText.setOnClickListener(this);
        rateCalculatorText.setOnClickListener(this);
        servicesLayout.setOnClickListener(this);
        whatsNewLayout.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        viewAccountsText.setOnClickListener(this);

        this.accounts = new ArrayList<>();
        // Dialogs created with dialogCallback then report to this activity's onPositiveClick and
        // onNegativeClick.
        this.dialogCallback = this;

        String userName = PrefManager.getInstance().getString("VFKS");
        String lastLogin = PrefManager.getInstance().getLastLogin();
        customerNameText.setText(userName);
        lastLoginText.setText(String.format(getResources().getString(R.string.str_last_login), lastLogin));

        // Setting dummy viewpager
        AccountModel tempModel = new AccountModel();
        // The placeholder card keeps the pager from being empty until the account fetch returns.
        // The rebuild in onResponse removes it once real accounts exist.
        tempModel.setAccNum("XXXXX");
        tempModel.setAccType("XXXXX");
        tempModel.setBalance("XXXX");
        tempModel.setCurrencyCode("INR");
        accounts.add(tempModel);
        accountsAdapter = new AccountPagerAdapter(this, accounts);
        viewPager.setAdapter(accountsAdapter);
        viewPager.setPageTransformer(true, new AccountPageTransformer());
        dotsIndicator.setViewPager(viewPager);
        // The fetch is asynchronous, so its response arrives after the rest of onCreate has run.
        fetchAllAccounts();
        // Set support for fingerprint authentication
        fingerprintView = (ConstraintLayout) findViewById(R.id.fingerprint_view);
        fingerprintSwitch = (SwitchCompat) findViewById(R.id.switch_fingerprint);
        // Check toggle button for fingerprint and call the required method
        try {
            fingerprintStatus = PrefManager.getInstance().getString("IFE");
            // Example: on a first start the "IFE" preference is null, so availability is checked
            // and, if every check passes, the enrolment sheet opens straight away. Later starts
            // find "Yes", "No" or "NotAvailable" and only set up the row.
            if (fingerprintStatus == null) {
                checkFingerprintAvailability();
            } else if (fingerprintStatus.equalsIgnoreCase("Yes")) {
                fingerprintView.setVisibility(View.VISIBLE);
                fingerprintEnabled = true;
                fingerprintSwitch.setChecked(true);
            } else if (fingerprintStatus.equalsIgnoreCase("No")) {
                fingerprintView.setVisibility(View.VISIBLE);
                fingerprintEnabled = false;
                fingerprintSwitch.setChecked(false);
            } else {
                fingerprintEnabled = false;
                fingerprintView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while setting up the row hides it.
            fingerprintView.setVisibility(View.GONE);
        }

        fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already toggled when this runs. With fingerprint off, the
                // availability check runs and may open the enrolment sheet. With it on, a
                // FingerPrintDialog confirmation appears: Yes disables, No turns the switch back
                // on.
                if (!fingerprintEnabled)
                    checkFingerprintAvailability();
                else {
                    AppUtils.showDialog(TripuraDashBoardNavigationActivity.this, dialogCallback,
                            getString(R.string.do_you_want_to_disable_biometric_fingerprint_for_login_mobile_app), Constants.ErroDialogTag.FingerPrintDialog, getString(R.string.str_yes), getString(R.string.str_no));
                }
            }
        });
        // Set support for custom style Navigation drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        android.support.v7.app.ActionBarDrawerToggle toggleActionBarDrawer = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggleActionBarDrawer);
        toggleActionBarDrawer.syncState();
        // With the drawer indicator disabled, the toggle shows the custom ic_menu icon and no
        // longer opens the drawer itself, so the navigation click listener below toggles the
        // drawer.
        toggleActionBarDrawer.setDrawerIndicatorEnabled(false);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_menu, getTheme());
        toggleActionBarDrawer.setHomeAsUpIndicator(drawable);
        toggleActionBarDrawer.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint keeps the menu icons' own colours.
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        ConstraintLayout logoutView = (ConstraintLayout) findViewById(R.id.logout_view);
        TextView versionText = (TextView)findViewById(R.id.tv_version);
        versionText.setText(String.format(getResources().getString(R.string.str_version), "2.0.2"));
        // SetOnClickListener for logout functionality (logout text, logout image)
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout row uses the same Logout dialog and tag as the toolbar action, so Yes
                // sends the logout request from onPositiveClick.
                AppUtils.showDialog(TripuraDashBoardNavigationActivity.this, dialogCallback, getResources().getString(R.string.str_logout_msg_one), Constants.ErroDialogTag.Logout,
                        getResources().getString(R.string.str_yes),
                        getResources().getString(R.string.str_no));
            }
        });
        navHeaderLayout = (LinearLayout)headerView.findViewById(R.id.navLayout);
        navProfileImage = (ImageView)headerView.findViewById(R.id.dp_circular_view);
        navLastSyncText = (TextView)headerView.findViewById(R.id.tv_last_sync);
        navNameText = (TextView)headerView.findViewById(R.id.tv_name);
        navNameText.setText(userName);
        navLastSyncText.setText(String.format(getResources().getString(R.string.str_last_login), lastLogin));
        navProfileImage.setOnClickListener(this);
        // A stored profile image path is decoded into both avatars and copied into photoPath, so
        // the remove option and later crops work with it.
        if (PrefManager.getInstance().getProfileImagePath()!=null) {
            Bitmap myBitmap = BitmapFactory.decodeFile(PrefManager.getInstance().getProfileImagePath());
            navProfileImage.setImageBitmap(myBitmap);
            profileImage.setImageBitmap(BitmapFactory.decodeFile(PrefManager.getInstance().getProfileImagePath()));
            photoPath = PrefManager.getInstance().getProfileImagePath();
        } else {
            navProfileImage.setImageResource(R.drawable.user);
            profileImage.setImageResource(R.drawable.user);
        }

        /*
         * Retrieving current account info
         * Enabling the BalanceEnquiry button for each account in the viewpager
         * acc'to accNumber
         * */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Runs on every scroll callback and rebinds the current card. It stores the view
                // found by "account" plus the current index in currentAccountView, highlights the
                // card, underlines the detail link, sets the balance label and attaches fresh
                // listeners. The balance branch of onResponse relies on currentAccountView set
                // here.
                currentAccountView = viewPager.findViewWithTag("account"+ viewPager.getCurrentItem());
                balanceEnquiryButton = currentAccountView.findViewById(R.id.ivBalEnquiry);
                // Changing background to card view
                CardView view = currentAccountView.findViewById(R.id.card_view);
                view.setBackgroundResource(R.drawable.dbcard_tri);
                accountDetailText= currentAccountView.findViewById(R.id.btnAccountDetail);
                accountDetailText.setPaintFlags(accountDetailText.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
                view.refreshDrawableState();
                TextView balanceType = currentAccountView.findViewById(R.id.tv_bal_type);
                AccountModel currentAccount = accounts.get(viewPager.getCurrentItem());
                if (currentAccount != null) {
                    customerNameText.setText(currentAccount.getCustomerName());
                }
                // Example: "ODA" and "CCA" cards get the ledger balance label and all other cards
                // the available balance label, matching what the balance response displays.
                if(currentAccount!=null && currentAccount.getAccTypeCode()!=null&&
                        (currentAccount.getAccTypeCode().equalsIgnoreCase("ODA") || currentAccount.getAccTypeCode().equalsIgnoreCase("CCA")))
                    balanceType.setText(getString(R.string.ledger_balance));
                else
                    balanceType.setText(getString(R.string.available_balance));
                miniStatementLayout.setOnClickListener(new MiniStatementClickListener(TripuraDashBoardNavigationActivity.this));
                accountDetailText.setOnClickListener(new AccountDetailClickListener(TripuraDashBoardNavigationActivity.this));
                ImageView balanceVisibility = (ImageView)currentAccountView.findViewById(R.id.bal_visibility);
                balanceEnquiryButton.setOnClickListener(new BalanceEnquiryClickListener(TripuraDashBoardNavigationActivity.this));
                TextView balanceText = (TextView) currentAccountView.findViewById(R.id.tvAccountBalance);
                balanceVisibility.setOnClickListener(new BalanceVisibilityClickListener(TripuraDashBoardNavigationActivity.this, balanceVisibility));
            }

            @Override
            public void onPageSelected(int position) {
                // Setting the background of all other cards to blue
                for(int j = 0; j<accounts.size(); j++) {
                    // Cards without a created view give null and are skipped. The selected card
                    // keeps the highlight set in onPageScrolled.
                    if (j != viewPager.getCurrentItem()) {
                        View otherAccView = viewPager.findViewWithTag("account" + j);
                        if (otherAccView != null) {
                            CardView otherView = otherAccView.findViewById(R.id.card_view);
                            otherView.setBackgroundResource(R.drawable.dbcard_blue);
                            otherView.refreshDrawableState();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
