package d.app.core.dashboard;

import android.app.Activity;

import com.misanor.kdcc.utils.Constants;

import d.app.core.util.DialogCallback;

/**
 * The answer to the logout question asked on back: the dashboard itself logs out on Yes.
 */
public class LogoutDialogCallback implements DialogCallback {

    public final Activity activity;

    public LogoutDialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(Constants.ErroDialogTag tag) {
        ((DialogCallback) activity).onPositiveClick(tag);
    }

    @Override
    public void onNegativeClick(Constants.ErroDialogTag tag) {
        ((DialogCallback) activity).onNegativeClick(tag);
    }
}
