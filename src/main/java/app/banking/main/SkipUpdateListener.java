package app.banking.main;

import android.content.DialogInterface;

import com.misanor.kdcc.SplashActivity;

/**
 * A user not yet registered declined a forced update: the update is skipped and the next screen opens.
 */
public class SkipUpdateListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public SkipUpdateListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashActivity.openNextScreen(activity);
    }
}
