/*
 * Runs one app-wide inactivity countdown and announces its expiry with a broadcast. Each start
 * command replaces the static timer. Other components restart the timer through resetTimer or stop
 * it through cancelTimer. When the countdown reaches zero, publishResult sends an intent with
 * action broadcastAction and RESULT set to TRH. Destroying the service cancels and drops the
 * timer, and both static helpers then do nothing until the next start.
 */
package com.misanor.kdcc.dashboard.intentService;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import d.app.core.util.AppUtils;

public class SessionTimeOutService extends Service {

    public static final String broadcastAction = "com.example.bankapp";

    public static String resultValue = "TRH";

    /**
     * The timer is static so activities can reach it without binding. It is null before the first
     * start and after onDestroy.
     */
    public static CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void publishResult(SessionTimeOutService sessionTimeOutService) {
        AppUtils.log("AppLog", "Publish Result");
        Intent intent = new Intent(broadcastAction);
        intent.putExtra("RESULT", "TRH");
        sessionTimeOutService.sendBroadcast(intent);
    }

    public static void resetTimer() {
        if (timer != null) {
            // Calling cancel and then start runs the countdown again from its full length instead
            // of resuming where it stopped.
            timer.cancel();
            timer.start();
        }
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        SessionTimeOutService.timer = null;
        super.onDestroy();
        AppUtils.log("AppLog", "Service Destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.log("AppLog", "onHandleIntent");
        // Three-minute inactivity timer; broadcasts the timeout result when it runs out. A timer
        // from an earlier start is cancelled first, as resetTimer can no longer reach it.
        cancelTimer();
        timer = new CountDownTimer(180000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                publishResult(SessionTimeOutService.this);
            }
        };
        timer.start();
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and builds a fresh timer.
        return START_STICKY;
    }
}
