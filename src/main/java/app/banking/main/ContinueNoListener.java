package app.banking.main;

import android.content.DialogInterface;

import com.misanor.kdcc.SplashActivity;

/**
 * The user declined an optional update: the start-up goes on with the SIM check.
 */
public class ContinueNoListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public ContinueNoListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkRegisteredSim();
    }
}
