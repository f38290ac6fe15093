package app.banking.main;

import android.content.DialogInterface;

import com.misanor.kdcc.SplashActivity;

/**
 * The SIM used at registration is not in the phone: the app closes.
 */
public class SimNotFoundListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public SimNotFoundListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
