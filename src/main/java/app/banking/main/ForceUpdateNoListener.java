package app.banking.main;

import android.content.DialogInterface;

import com.misanor.kdcc.SplashActivity;

/**
 * A registered user declined a forced update: the app cannot go on and closes.
 */
public class ForceUpdateNoListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public ForceUpdateNoListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
