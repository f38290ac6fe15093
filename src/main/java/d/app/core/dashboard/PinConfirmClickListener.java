/*
 * Confirm handler of the MPIN bottom sheet. It checks the length of the typed MPIN against the
 * stored PIN length, then closes the sheet and hands the MPIN to the matching dashboard's
 * de-registration call. PinEditorActionListener reuses it for the keyboard's action key.
 */
package d.app.core.dashboard;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.zaltelin.payjan.R;

import d.app.core.util.PrefManager;

/**
 * Sends the de-registration with the MPIN typed, once it has the MPIN's number of digits.
 */
public class PinConfirmClickListener implements View.OnClickListener {

    public final Activity activity;
    public final PinEntryEditText pinEntry;
    public final BottomSheetDialog dialog;

    public PinConfirmClickListener(Activity activity, PinEntryEditText pinEntry, BottomSheetDialog dialog) {
        this.activity = activity;
        this.pinEntry = pinEntry;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String mpin = pinEntry.getText().toString();
        // Only the length is checked. With a stored length of 4, "123" sets an error on the field
        // and keeps the sheet open, while "1234" goes on. A stored length that is not a number
        // makes parseInt throw.
        if (mpin.length() != Integer.parseInt(PrefManager.getInstance().getPinLength())) {
            pinEntry.setError(activity.getString(R.string.msg_enter_valid_mpin));
            return;
        }
        dialog.dismiss();
        if (activity instanceof DashBoardNavigationActivity) {
            DashBoardNavigationActivity.disableService((DashBoardNavigationActivity) activity, mpin);
        } else {
            // Any activity other than the main dashboard is cast to the Tripura dashboard.
            TripuraDashBoardNavigationActivity.disableServices((TripuraDashBoardNavigationActivity) activity, mpin);
        }
    }
}
