/*
 * Watches the MPIN field and empties the sheet's message view after every edit, so an earlier
 * message does not stay on screen while the user types.
 */
package d.app.core.dashboard;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

/**
 * Clears the PIN sheet's message once the user types again.
 */
public class PinTextWatcher implements TextWatcher {

    public final Activity activity;
    public final TextView message;
    public final PinEntryEditText pinEntry;

    public PinTextWatcher(Activity activity, TextView message, PinEntryEditText pinEntry) {
        this.activity = activity;
        this.message = message;
        this.pinEntry = pinEntry;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change to the field, deletions included, so any edit clears the
        // message.
        message.setText("");
    }
}
