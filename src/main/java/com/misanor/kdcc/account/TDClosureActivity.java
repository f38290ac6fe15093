/*
 * Shows the result of a term deposit closure. The intent extras are wrapped into a detailed
 * success model with four labelled fields and handed to a result fragment in the container, whose
 * buttons call back into onSuccessAction. Download captures the window as a bitmap, saves it and
 * shows a dialog whose OK button opens the dashboard. Share captures the window and hands it to a
 * share helper. Both actions first check the storage permissions and only request them when
 * missing. Cancel, and the OK of the save dialog, both open the dashboard and close this task's
 * activities.
 */
package com.misanor.kdcc.account;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import android.support.v7.app.AppCompatActivity;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.listener.DepositActionListener;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;

import java.util.ArrayList;

public class TDClosureActivity extends AppCompatActivity implements DepositActionListener, DialogCallback {

    public Bundle extras;
    public String successMessage, rrn, tdAccount, depositAccount, amount, transactionTime;
    public boolean hideToolbar, showDownload, showShare;
    public DialogCallback resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_closure);

        // This activity is the callback for the save-result dialog, so OK lands in
        // onPositiveClick.
        resultListener = this;

        extras = getIntent().getExtras();
        // When there are no extras, every string stays null and every flag stays false, and the
        // success model is still built from those values.
        if(extras != null) {
            successMessage = extras.getString("successMessage");
            rrn = extras.getString("rrn");
            tdAccount = extras.getString("TD_ACC");
            depositAccount = extras.getString("Deposit_ACC");
            amount = extras.getString("Amount");
            transactionTime = extras.getString("strTransactionTime");
            hideToolbar = extras.getBoolean("hideToolbar");
            showDownload = extras.getBoolean("SHOW_DOWNLOAD");
            showShare = extras.getBoolean("SHOW_SHARE");
        }

        Bundle args = new Bundle();
        ArrayList<SuccessModel.FieldEntry> fields = new ArrayList<>();
        // Four entries are built in this order: account, deposit number, amount, then date and
        // time.
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, tdAccount));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_NUMBER, depositAccount));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.AMOUNT, amount));
        fields.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME, transactionTime));
        SuccessModel model = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED, false, successMessage, rrn, fields);
        // The model travels as a Parcelable under "keySuccessData", and the three display flags
        // are copied alongside it.
        args.putParcelable("keySuccessData", model);
        args.putBoolean("hideToolbar", hideToolbar);
        args.putBoolean("SHOW_DOWNLOAD", showDownload);
        args.putBoolean("SHOW_SHARE", showShare);
        FragmentNavigator.addFragment(getSupportFragmentManager(), new BbpsFragment(), R.id.td_closure_container, args);
    }

    /**
     * Method to handle success action on button click (Download / Share / Home)
     *
     * @param successTag {@link Constants.SuccessActionTag} tag indicating the button clicked
     */
    @Override
    public void onSuccessAction(Constants.SuccessActionTag successTag) {

        // PROCEED is ignored; only CANCEL, DOWNLOAD and SHARE act.
        if (!successTag.equals(Constants.SuccessActionTag.PROCEED)) {
            if (successTag.equals(Constants.SuccessActionTag.CANCEL)) {
                // The dashboard is started first, then finishAffinity removes this activity and
                // those below it in the task.
                Intent intent = new Intent(TDClosureActivity.this, DashBoardNavigationActivity.class);
                startActivity(intent);
                finishAffinity();
            } else if (successTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
                // Both storage permissions are needed. If either is missing, both are requested
                // together with request code 1111, and nothing is saved on this call.
                if (!AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Activity doesn't have permission
                    android.support.v4.app.ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1111);
                } else {
                    View v = getWindow().getDecorView().getRootView();
                    // The drawing cache is switched on only to capture the root view. The bitmap
                    // is created from it before the cache is turned off again.
                    v.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
                    v.setDrawingCacheEnabled(false);
                    // saveImage reports success as a boolean, which selects the saved or error
                    // message for the dialog.
                    boolean ss = AppUtils.saveImage(bitmap);
                    String msg = getString(ss ? R.string.save_ss : R.string.error_saving_ss);
                    // The dialog's positive button returns to the dashboard through
                    // onPositiveClick.
                    AppUtils.showDialog(this, resultListener, msg, Constants.ErroDialogTag.DownloadSS, getString(R.string.btn_ok), "");
                }

            } else if (successTag.equals(Constants.SuccessActionTag.SHARE)) {
                if (!AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Activity doesn't have permission
                    android.support.v4.app.ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 9999);
                } else {
                    View v = getWindow().getDecorView().getRootView();
                    v.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
                    v.setDrawingCacheEnabled(false);
                    // SystemClock.currentThreadTimeMillis is the thread's running time in
                    // milliseconds, not a clock time, so it serves only as a file-name suffix.
                    AppUtils.shareImage(this, bitmap, "Screenshot_" + SystemClock.currentThreadTimeMillis());
                }

            }
        }
    }

    @Override
    public void onPositiveClick(Constants.ErroDialogTag tag) {
        // Every tag leads to the dashboard, and the only dialog this class shows is the DownloadSS
        // save result.
        Intent intent = new Intent(TDClosureActivity.this, DashBoardNavigationActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onNegativeClick(Constants.ErroDialogTag tag) {

    }

}
