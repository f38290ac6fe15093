/*
 * Close button of the MPIN bottom sheet: it only dismisses the sheet, so no de-registration is
 * sent and the typed MPIN is not checked.
 */
package d.app.core.dashboard;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

public class PinDialogCloseListener implements View.OnClickListener {

    public final Activity activity;
    public final BottomSheetDialog dialog;

    public PinDialogCloseListener(Activity activity, BottomSheetDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
