package d.app.core.util;

import com.misanor.kdcc.utils.Constants;

/**
 * Receives the button pressed on a dialog shown by AppUtils.showDialog, with the dialog's tag.
 */
public interface DialogCallback {
    void onPositiveClick(Constants.ErroDialogTag tag);

    void onNegativeClick(Constants.ErroDialogTag tag);
}
