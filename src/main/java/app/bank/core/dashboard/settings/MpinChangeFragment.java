/*
 * Changes one of the user's two PINs in two requests, with tpin() choosing which PIN throughout.
 * onCreateView reads the current length from PrefManager and the new length from the arguments,
 * and caps the three PIN fields to those lengths. onClick checks the fields locally and then asks
 * the bank to validate the old PIN. onAnswer sends the change request once that validation
 * succeeds. After the change succeeds, onAnswer stores the new length and hands over to
 * RegistrationActivity with a success message. Because the length is saved only after the change
 * succeeds, the old-PIN field always matches what the bank currently holds.
 */
package app.bank.core.dashboard.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.SettingsActivity;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.PrefManager;

/**
 * Changes the login PIN: the current PIN is checked by the bank, then replaced by the new one,
 * which has "NEW_MPIN_LENGTH" digits when the bank changed the length. TpinChangeFragment does the
 * same for the transaction PIN.
 */
public class MpinChangeFragment extends RequestFragment implements View.OnClickListener {

    public static final String flowIdentifier = MpinChangeFragment.class.getName();

    public PinEntryEditText oldPinText, newPinText, confirmPinText;
    public Bundle args;
    public int oldLength, newLength;

    /**
     * This is the only switch between the MPIN and TPIN flows. Every request name, preference key,
     * argument key and title below depends on it.
     */
    public boolean tpin() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_pin_change, 0);
        // An empty Bundle stands in for missing arguments, so the getString and containsKey calls
        // below need no null checks.
        args = getArguments() == null ? new Bundle() : getArguments();
        PrefManager prefs = PrefManager.getInstance();
        ((TextView) rootView.findViewById(R.id.tvPinTitle)).setText(tpin() ? R.string.settings_change_tpin : R.string.settings_change_mpin);
        oldLength = Integer.parseInt(tpin() ? prefs.getTpinLength() : prefs.getPinLength());
        // The new length falls back to the stored length. For example, with a stored "4" and no
        // argument, both lengths are 4. With NEW_MPIN_LENGTH "6", the old PIN takes 4 digits and
        // the new and confirm fields take 6.
        newLength = Integer.parseInt(args.getString(tpin() ? "NEW_TPIN_LENGTH" : "NEW_MPIN_LENGTH", String.valueOf(oldLength)));
        oldPinText = rootView.findViewById(R.id.etOldPin);
        newPinText = rootView.findViewById(R.id.etNewPin);
        confirmPinText = rootView.findViewById(R.id.etConfirmPin);
        oldPinText.setMaxLength(oldLength);
        newPinText.setMaxLength(newLength);
        confirmPinText.setMaxLength(newLength);
        rootView.findViewById(R.id.btnChangePin).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The checks run in this order and stop at the first failure, so at most one field shows
        // an error per tap.
        if (oldPinText.length() != oldLength) {
            oldPinText.setError(getString(R.string.msg_pin_length, oldLength));
        } else if (newPinText.length() != newLength) {
            newPinText.setError(getString(R.string.msg_pin_length, newLength));
        } else if (!text(R.id.etNewPin).equals(text(R.id.etConfirmPin))) {
            confirmPinText.setError(getString(R.string.msg_pins_differ));
        } else {
            // The first request only checks the old PIN. The actual change is sent from onAnswer
            // after this succeeds.
            send(BaseRequest.Action.ValidateOldMpinTpinService, ApiRequest.params("mobileNo", mobileNo(),
                    "pinType", tpin() ? "TPIN" : "MPIN", "oldPin", text(R.id.etOldPin)));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        // Answers are told apart by the enum's name. Any other tag is taken as the change
        // request's success.
        if (tag.equals(BaseRequest.Action.ValidateOldMpinTpinService.name())) {
            send(tpin() ? BaseRequest.Action.ChangeTransactionPinService : BaseRequest.Action.ChangeLoginPinService,
                    ApiRequest.params("mobileNo", mobileNo(), "oldPin", text(R.id.etOldPin), "newPin", text(R.id.etNewPin)));
            return;
        }
        // The stored length is updated only after the change succeeds, so the next visit measures
        // the old PIN with the new length.
        if (tpin()) {
            PrefManager.getInstance().setTpinLength(String.valueOf(newLength));
        } else {
            PrefManager.getInstance().setMpinLength(String.valueOf(newLength));
        }
        // The cast to SettingsActivity is reached only for the MPIN flow, because the && stops
        // early when tpin() is true. The MPIN flow therefore needs a SettingsActivity host.
        Intent intent = new Intent(getActivity(), RegistrationActivity.class)
                .putExtra("parent_activity", tpin() ? TpinChangeFragment.flowIdentifier : flowIdentifier)
                .putExtra("SuccessMessage", msg)
                .putExtra("TPIN_EXPIRED", !tpin() && ((SettingsActivity) getActivity()).tpinExpired);
        // Any flowIdentifier the caller passed in is forwarded, so RegistrationActivity can
        // continue that flow.
        if (args.containsKey("flowIdentifier")) {
            intent.putExtra("flowIdentifier", args.getString("flowIdentifier"));
        }
        startActivity(intent);
        // The settings activity closes once RegistrationActivity takes over.
        getActivity().finish();
    }
}
