/*
 * Keeps process-wide handles for the app. onCreate stores the Application in the static
 * appContext, which getInstance returns, and registers this object for activity lifecycle
 * callbacks. Of those callbacks only onActivityPaused does anything: it records the paused
 * activity in lastActivity. The other callbacks are empty.
 */
package com.misanor.kdcc.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.core.features.transfer.FundTransferCallback;

/**
 * The application: holds the app context, the activity in front and the one before it, and the
 * fund-transfer callback of the transfer screen.
 */
public class JnkApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    public static JnkApplication appContext;
    public static Activity currentActivity;
    public Activity lastActivity;
    public FundTransferCallback fundTransferCallback;

    public static JnkApplication getInstance() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every pause overwrites this. After a screen switch it holds the activity that was left,
        // until the next pause.
        lastActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
