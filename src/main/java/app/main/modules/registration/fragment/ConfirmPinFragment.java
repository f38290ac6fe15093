/*
 * One class serves both steps. An instance without "pin" lets the user choose a PIN and pushes a
 * new instance carrying it. That instance checks the user's second entry against it. Each step
 * copies its arguments into the next bundle, so "flowIdentifier" and "mpin" travel forward. A
 * confirmed MPIN moves on to TpinContinueFragment. A confirmed TPIN sends
 * CompleteRegistrationService when "mpin" is present, or ResetTransactionPin otherwise. onAnswer
 * stores the resulting login state.
 */
package app.main.modules.registration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.nli.RegistrationSuccessActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.PrefManager;

/**
 * Confirms the PIN chosen. Arguments: "pinType" (MPIN, the default, or TPIN), "pin" (the PIN to
 * confirm; without it this screen chooses one, as SetMpinFragment and SetTpinFragment do),
 * "mpin" (the login PIN confirmed earlier) and "flowIdentifier", handed on from step to step.
 * A confirmed MPIN goes on to the TPIN; a confirmed TPIN completes the registration with both
 * PINs, or, alone, sets the transaction PIN and shows the success card.
 */
public class ConfirmPinFragment extends RequestFragment implements View.OnClickListener {

    public static final String MPIN = "MPIN";
    public static final String TPIN = "TPIN";

    public PinEntryEditText pinText;
    /**
     * A copy of the arguments, never null, so the changes made for the next step don't touch this
     * fragment's arguments.
     */
    public Bundle args;
    /**
     * Null on the choosing screen. Otherwise it holds the PIN to confirm.
     */
    public String pin;

    public String pinType() {
        return args.getString("pinType", MPIN);
    }

    public int pinLength() {
        PrefManager prefs = PrefManager.getInstance();
        // Reads the stored MPIN or TPIN length, for example "4" gives 4.
        return Integer.parseInt(pinType().equals(MPIN) ? prefs.getPinLength() : prefs.getTpinLength());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        pin = args.getString("pin");
        inflate(inflater, container, R.layout.fragment_confirm_pin, 0);
        boolean mpin = pinType().equals(MPIN);
        ((TextView) rootView.findViewById(R.id.tvPinTitle)).setText(pin == null
                ? (mpin ? R.string.str_set_login_pin : R.string.str_set_transaction_pin)
                : (mpin ? R.string.str_confirm_login_pin : R.string.str_confirm_transaction_pin));
        pinText = rootView.findViewById(R.id.etPin);
        pinText.setMaxLength(pinLength());
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        String entered = pinText.getText().toString();
        Bundle next = new Bundle(args);
        // The length is checked before anything else, so a short entry never counts as a mismatch.
        if (entered.length() != pinLength()) {
            show(getString(R.string.msg_pin_length, pinLength()));
        } else if (pin == null) {
            next.putString("pinType", pinType());
            next.putString("pin", entered);
            // Pushes the confirming step with the chosen PIN and the same type.
            FragmentNavigator.addFragment(getFragmentManager(), new ConfirmPinFragment(), R.id.registrationContainer, next);
        } else if (!entered.equals(pin)) {
            // A mismatch clears the field and keeps this screen. The pin to confirm is unchanged.
            pinText.setText("");
            show(getString(R.string.msg_pins_differ));
        } else if (pinType().equals(MPIN)) {
            // Removes pin and pinType so the next screen starts fresh as a chooser. "mpin" carries
            // the confirmed login PIN forward.
            next.remove("pin");
            next.remove("pinType");
            next.putString("mpin", entered);
            FragmentNavigator.addFragment(getFragmentManager(), new TpinContinueFragment(), R.id.registrationContainer, next);
        } else {
            // With "mpin" present this finishes registration with both PINs. Otherwise only the
            // TPIN is reset, and mpin is sent as null.
            send(args.containsKey("mpin") ? BaseRequest.Action.CompleteRegistrationService : BaseRequest.Action.ResetTransactionPin,
                    ApiRequest.params("mobileNo", mobileNo(), "customerId", PrefManager.getInstance().getString("THMD"),
                            "mpin", args.getString("mpin"), "tpin", entered));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject customer, String msg) {
        PrefManager prefs = PrefManager.getInstance();
        // Set for both answers.
        prefs.putString(PrefManager.LOGIN_STATUS, "Y");
        if (tag.equals(BaseRequest.Action.CompleteRegistrationService.name())) {
            prefs.editor.putBoolean("NMPI", true).commit();
            prefs.putString("FKDC", customer.optString("mobileNo"));
            prefs.putString("VFKS", customer.optString("customerName"));
            prefs.putString("THMD", customer.optString("customerId"));
            // Records the lengths of the PINs just chosen; for example MPIN "1234" stores "4".
            // Screens such as the fund transfer form check the TPIN against the stored length.
            prefs.setMpinLength(String.valueOf(args.getString("mpin").length()));
            prefs.setTpinLength(String.valueOf(pin.length()));
            startActivity(new Intent(getActivity(), RegistrationSuccessActivity.class));
            getActivity().finish();
        } else {
            // A basic card whose title is the server's message.
            SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC, true, msg, "", (String) null);
            Bundle bundle = new Bundle();
            bundle.putParcelable("keySuccessData", successModel);
            FragmentNavigator.addFragment(getFragmentManager(), new BbpsFragment(), R.id.registrationContainer, bundle);
        }
    }
}
