/*
 * Drives one screen through three server round trips, and onClick works out the current stage from
 * which fields are visible: card details first, then OTP, then TPIN. Each answer in onAnswer locks
 * the previous fields and reveals the next ones. The generate flag, fixed by the subclass, sets
 * the title, decides whether the new-PIN fields appear and whether a new PIN is sent.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.PrefManager;

/**
 * The ATM PIN steps that generating and unblocking share: the card number and expiry are
 * checked, an OTP goes to the registered mobile, then the TPIN (with the new PIN when
 * generating) completes it.
 */
public abstract class CardPinFragment extends ServiceFragment implements View.OnClickListener {

    public final boolean generate;
    public String cardNumber;

    public CardPinFragment(boolean generate) {
        this.generate = generate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_card_pin, getString(generate ? R.string.title_generate_pin : R.string.title_unblock_pin));
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The TPIN stage is tested first because the OTP field stays visible, only disabled, after
        // its step; testing OTP first would send the OTP again instead of the TPIN.
        if (rootView.findViewById(R.id.etTpin).getVisibility() == View.VISIBLE) {
            // The TPIN must have exactly the stored length, 4 by default; for example a 6-digit
            // TPIN with a stored length of 4 is refused.
            if (text(R.id.etTpin).length() != Integer.parseInt(PrefManager.getInstance().getTpinLength())) {
                show(getString(R.string.msg_tpin));
            } else if (generate && !text(R.id.etNewPin).matches("\\d{4}")) {
                show(getString(R.string.msg_atm_pin));
            } else if (generate && !text(R.id.etNewPin).equals(text(R.id.etConfirmPin))) {
                show(getString(R.string.msg_pin_mismatch));
            } else {
                send(BaseRequest.Action.ValidateTpinFIS, ApiRequest.params("tpin", text(R.id.etTpin), "newPin", generate ? text(R.id.etNewPin) : null));
            }
        } else if (rootView.findViewById(R.id.etOtp).getVisibility() == View.VISIBLE) {
            if (text(R.id.etOtp).isEmpty()) {
                show(getString(R.string.err_otp));
            } else {
                send(BaseRequest.Action.ValidateOTPFIS, ApiRequest.params("otp", text(R.id.etOtp)));
            }
        } else if (!text(R.id.etCardNumber).matches("\\d{16}")) {
            show(getString(R.string.msg_card_number));
        } else if (!text(R.id.etExpiry).matches("(0[1-9]|1[0-2])/\\d\\d")) {
            show(getString(R.string.msg_expiry));
        } else {
            // Reached only with exactly 16 digits for the card and an expiry of a two-digit month
            // from 01 to 12, a slash and two digits, so a month of 13 or a single-digit month is
            // refused.
            send(BaseRequest.Action.DebitCardValidationService, ApiRequest.params("cardNumber", text(R.id.etCardNumber), "expiryDate", text(R.id.etExpiry)));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject answer, String msg) throws JSONException {
        if (tag.equals(BaseRequest.Action.DebitCardValidationService.name())) {
            // Keeps the card number from the server's answer for the final result screen, while
            // the next request still sends the typed number.
            cardNumber = answer.getString("cardNumber");
            send(BaseRequest.Action.DebitCardVerificationService, ApiRequest.params("cardNumber", text(R.id.etCardNumber)));
        } else if (tag.equals(BaseRequest.Action.DebitCardVerificationService.name())) {
            rootView.findViewById(R.id.etCardNumber).setEnabled(false);
            rootView.findViewById(R.id.etExpiry).setEnabled(false);
            rootView.findViewById(R.id.etOtp).setVisibility(View.VISIBLE);
            show(msg);
        } else if (tag.equals(BaseRequest.Action.ValidateOTPFIS.name())) {
            rootView.findViewById(R.id.etOtp).setEnabled(false);
            rootView.findViewById(R.id.etTpin).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.etNewPin).setVisibility(generate ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.etConfirmPin).setVisibility(generate ? View.VISIBLE : View.GONE);
        } else {
            // Any other tag is taken as the TPIN step's answer, which ends the flow with the
            // reference number, the card number kept earlier and the screen title.
            showResult(answer.getString("referenceNo"), msg,
                    new SuccessModel.FieldEntry(SuccessModel.Fields.DEBIT_CARD_NUMBER, cardNumber),
                    new SuccessModel.FieldEntry(SuccessModel.Fields.ACTION, title));
        }
    }
}
