/*
 * Fetches the user's app notifications with one POST request when the activity is created and
 * shows them in a vertical list. While the request runs, a non-cancelable progress dialog is
 * shown. The Volley callbacks dismiss that dialog, then either fill the RecyclerView through
 * NotificationAdapter or show the server's message as error text or an app message. The request is
 * tagged "NotificationService", and onResponse handles only a current request carrying that tag.
 * The file also holds a session-timeout broadcast receiver and a static stopper. On a matching
 * result code, the receiver stops the timeout service and shows a logout dialog on the
 * application's current activity.
 */
package com.misanor.kdcc;

import app.common.log.util.LogUtils;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;

import com.android.volley.VolleyError;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.dashboard.request.ApiRequest;
import app.banking.core.features.ui.NotificationAdapter;
import app.banking.core.features.callbacks.ApiCallback;
import app.banking.core.features.models.NotificationItem;
import d.app.core.util.DialogCallback;
import d.app.core.util.PrefManager;
import d.app.core.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements ApiCallback, Response.ErrorListener, Response.Listener, DialogCallback {

    public RecyclerView recyclerView;
    public TextView errorText;
    public Toolbar toolbar;
    /**
     * Stays null when the device is offline or the activity is finishing, because the dialog is
     * then never created; dismissProgress checks for null for that reason.
     */
    public ProgressDialog progressDialog = null;
    public RequestQueueManager requestManager;
    public NotificationAdapter adapter;
    /**
     * Rebuilt from scratch on each successful response, not appended to.
     */
    public ArrayList<NotificationItem> notifications;
    public View rootView;
    /**
     * Holds this activity as the DialogCallback so the anonymous receiver below can pass it to
     * showDialog; inside that receiver, this refers to the receiver.
     */
    public DialogCallback dialogCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Runs only on Android O (API 26) and later, whereas DebitCardControlActivity prepares
        // itself on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.prepareActivity(this);
        }

        dialogCallback = this;

        Resources resources = getResources();
        rootView = findViewById(R.id.clnotificationActivity);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        errorText = (TextView) findViewById(R.id.tv_error);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle(resources.getString(R.string.notifications));

        // The resulting body nests the parameters, e.g.
        // {"inputParam":{"language":"en_US","mobileNo":…,"entityId":…,"requestType":"notification"},"entityId":…}.
        // If a put throws, the exception is only logged, and the request is still sent with
        // whatever was added before the failure.
        ApiRequest apiRequest = new ApiRequest(this, BaseRequest.SubAction.FetchAppNotifications, BaseRequest.Action.FetchAppNotifications);
        String mobileNo = PrefManager.getInstance().getString("FKDC");
        apiRequest.inputParams = new JSONObject();
        try {
            apiRequest.inputParams.put("language", "en_US");
            apiRequest.inputParams.put("mobileNo", mobileNo);
            apiRequest.inputParams.put("entityId", "AKO");
            apiRequest.inputParams.put("requestType", "notification");
            apiRequest.requestBody.put("inputParam", apiRequest.inputParams);
            apiRequest.requestBody.put("entityId", "AKO");
        } catch (JSONException e) {
            LogUtils.logError(e, LogUtils.builder(""), "DevTeam");
        }

        JSONObject requestParameter = apiRequest.requestBody;
        String message = getString(R.string.please_wait);
        if (AppUtils.isNetworkAvailable(this)) {
            // The dialog is skipped for a finishing activity, leaving progressDialog null; the
            // request is still sent.
            if (!this.isFinishing()) {
                progressDialog = ProgressDialog.show(this, "", message, true);
                progressDialog.setCancelable(false);
            }
            requestManager = RequestQueueManager.getInstance(this);
            // This activity is passed as the success listener, the error listener and the
            // callback. The "NotificationService" tag is what onResponse later matches.
            requestManager.sendRequest("NotificationService", Request.Method.POST, requestParameter, this, this, this, rootView);
        } else {
            dismissProgress();
            // No dialog was shown on this path, so dismissProgress does nothing; the message uses
            // the application context and no anchor view.
            AppUtils.showMessage(null, JnkApplication.appContext, getString(R.string.no_network));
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
    public void onNegativeClick(Constants.ErroDialogTag erroDialogTag) {

    }

    @Override
    public void onPositiveClick(Constants.ErroDialogTag erroDialogTag) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On a network error only the dialog is closed; no message is shown, and the list and
        // error text keep their layout state.
        dismissProgress();
    }

    @Override
    public void onResponse(Object response) {
        // Assumes the queue delivers a JSONObject; any other type throws ClassCastException, which
        // the JSONException handler below does not catch.
        JSONObject responseObject = (JSONObject) response;
        dismissProgress();

        try {


            // The tag comes from the manager's current request, so a response is processed only
            // while that request is still the current one.
            String requestTag = requestManager.currentRequest.tag.toString();

                if (requestTag.equalsIgnoreCase("NotificationService")) {
                    // A missing status is treated as "99" and falls to the last branch. For
                    // example, {"msg":"x"} shows "x" via the application context. A missing "msg"
                    // throws JSONException, which is caught and logged.
                    String status = (responseObject.has("status")) ? responseObject.getString("status") : "99";
                    if (status.equals("00")) {

                        JSONObject responseParameters = responseObject.getJSONObject("responseParameter");
                        // An empty responseParameter shows "msg" in the error text. A non-empty
                        // one must contain a RESULT array, or JSONException is thrown. An empty
                        // RESULT array still reaches showNotifications, showing an empty list with
                        // the error text hidden.
                        if (responseParameters.length() > 0) {
                            JSONArray resultArray = responseParameters.getJSONArray("RESULT");
                            notifications = new ArrayList<>();
                            if (resultArray.length() > 0) {
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject resultObject = resultArray.getJSONObject(i);
                                    // Each array element is converted back to a string and mapped
                                    // onto NotificationItem by Gson field names.
                                    NotificationItem item = new Gson().fromJson(resultObject.toString(), NotificationItem.class);
                                    notifications.add(item);
                                }
                            }
                            showNotifications(notifications);
                        } else {
                            errorText.setVisibility(View.VISIBLE);
                            String errorMessage = responseObject.getString("msg");
                            errorText.setText(errorMessage);
                        }

                    } else if (responseObject.has("status") && responseObject.getString("status").equals("01")) {
                        String errorMessage = responseObject.getString("msg");

                        AppUtils.showMessage(rootView, this, errorMessage);

                    } else {
                        String errorMessage = responseObject.getString("msg");

                        AppUtils.showMessage(rootView, JnkApplication.appContext, errorMessage);

                    }
                }


        } catch (JSONException e) {
            LogUtils.logError(e, LogUtils.builder(""), "DevTeam");
        }
    }

    public final void dismissProgress() {
        // Can be called any number of times; it acts only while a dialog exists and is showing.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Builds a new layout manager and adapter on each call and makes the list visible while hiding
     * the error text; the adapter reports back to this activity through its listener field.
     */
    public final void showNotifications(ArrayList<NotificationItem> notifications) {
        recyclerView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new NotificationAdapter(this, notifications);
        adapter.listener = this;
        recyclerView.addItemDecoration(new DividerItemDecoration(JnkApplication.appContext, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Acts only while the session service flag is set. It unregisters the receiver, clears the
     * flag, stops SessionTimeOutService and cancels its timer, in that order. unregisterReceiver
     * throws IllegalArgumentException for a receiver that isn't registered; the exception is
     * logged, and the remaining steps are skipped, leaving the flag set.
     */
    public static void stopSessionTimeout(NotificationActivity notificationActivity) {
        try {
            if (DashBoardNavigationActivity.sessionServiceRunning) {
                notificationActivity.unregisterReceiver(notificationActivity.sessionTimeoutReceiver);
                DashBoardNavigationActivity.sessionServiceRunning = false;
                notificationActivity.stopService(new Intent(notificationActivity.getApplicationContext(), SessionTimeOutService.class));
                AppUtils.log("DevTeam", "Logout Service Stopped.");
                SessionTimeOutService.cancelTimer();
            }
        } catch (IllegalArgumentException exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Triggers logout only when the broadcast's "RESULT" extra equals "TRH". Any exception,
     * including a NullPointerException when that extra is absent, is logged and ignored.
     */
    public BroadcastReceiver sessionTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                AppUtils.log("DevTeam", "Session TimeOut!!!");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String resCode = extras.getString("RESULT");
                    String resData = SessionTimeOutService.resultValue;
                    if (resCode.equals("TRH")) {
                        stopSessionTimeout(NotificationActivity.this);
                        // The dialog is shown on whichever activity is registered as current,
                        // which may not be this one; button presses come back to this activity
                        // with the SessionLogout tag.
                        AppUtils.showDialog(JnkApplication.getInstance().currentActivity, dialogCallback, getResources().getString(R.string.title_session_timeout), Constants.ErroDialogTag.SessionLogout, getResources().getString(R.string.str_okay), "");
                    }
                }
            }catch (Exception e){
                LogUtils.logError(e, LogUtils.builder(""), "DevTeam");
            }

        }
    };
}
