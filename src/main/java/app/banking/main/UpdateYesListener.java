package app.banking.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.misanor.kdcc.SplashActivity;

import d.app.core.network.manager.AppConfig;

/**
 * Opens the update link the bank sent and closes the app, so the user can install the new version.
 */
public class UpdateYesListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public UpdateYesListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getInstance().appUrl));
        activity.startActivity(intent);
        activity.finishAffinity();
    }
}
