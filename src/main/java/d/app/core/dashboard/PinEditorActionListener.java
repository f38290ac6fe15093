/*
 * Any editor action on the MPIN field runs the same length check and de-registration as the
 * sheet's Confirm button, through a PinConfirmClickListener built from the same activity, field
 * and sheet.
 */
package d.app.core.dashboard;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

/**
 * The keyboard's Done key confirms the PIN sheet like its Confirm button.
 */
public class PinEditorActionListener implements TextView.OnEditorActionListener {

    public final PinConfirmClickListener confirm;

    public PinEditorActionListener(Activity activity, PinEntryEditText pinEntry, BottomSheetDialog dialog) {
        confirm = new PinConfirmClickListener(activity, pinEntry, dialog);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // actionId is not checked, so every action key confirms. Returning true marks the event as
        // handled.
        confirm.onClick(view);
        return true;
    }
}
