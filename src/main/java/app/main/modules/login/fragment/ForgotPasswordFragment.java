/*
 * Two-step reset, both steps sending ForgotPassword. Continue sends the mobile and account numbers
 * with null OTP and MPIN, and its answer reveals the OTP section. Reset sends those numbers again
 * with the OTP and the new MPIN, and its answer shows a dialog whose OK closes the activity.
 */
package app.main.modules.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.AppUtils;
import d.app.core.util.DialogCallback;
import d.app.core.util.PrefManager;

/**
 * Resets a forgotten login PIN after verifying the user: his mobile and account numbers, then the
 * OTP the bank texts him, with the new MPIN.
 */
public class ForgotPasswordFragment extends RequestFragment implements View.OnClickListener {

    public static final String flowIdentifier = ForgotPasswordFragment.class.getName();

    public PinEntryEditText newMpinText, confirmMpinText;
    /**
     * Set on every click. onAnswer reads it to tell which step an answer belongs to.
     */
    public boolean resetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_forgot_password, R.string.login_forgot_mpin);
        ((TextView) rootView.findViewById(R.id.etMobile)).setText(mobileNo());
        // The stored PIN length caps both MPIN fields.
        int pinLength = Integer.parseInt(PrefManager.getInstance().getPinLength());
        newMpinText = rootView.findViewById(R.id.etNewMpin);
        confirmMpinText = rootView.findViewById(R.id.etConfirmMpin);
        newMpinText.setMaxLength(pinLength);
        confirmMpinText.setMaxLength(pinLength);
        rootView.findViewById(R.id.btnContinue).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        resetting = view.getId() == R.id.btnReset;
        // Only Reset checks that the two new MPINs match. Continue ignores those fields.
        if (resetting && !text(R.id.etNewMpin).equals(text(R.id.etConfirmMpin))) {
            confirmMpinText.setError(getString(R.string.login_mpin_mismatch));
            return;
        }
        // otp and newMpin stay null on the first step.
        send(BaseRequest.Action.ForgotPassword, ApiRequest.params("mobileNo", text(R.id.etMobile), "accNum", text(R.id.etAccount),
                "otp", resetting ? text(R.id.etOtp) : null, "newMpin", resetting ? text(R.id.etNewMpin) : null));
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        if (!resetting) {
            // Reveals the OTP and new-MPIN section for the second step.
            rootView.findViewById(R.id.llOtp).setVisibility(View.VISIBLE);
            AppUtils.showMessage(rootView, getActivity(), msg);
            return;
        }
        // The dialog's only action is OK, which closes the activity. The negative label is empty.
        AppUtils.showDialog(getActivity(), new DialogCallback() {
            @Override
            public void onPositiveClick(Constants.ErroDialogTag tag) {
                getActivity().finish();
            }

            @Override
            public void onNegativeClick(Constants.ErroDialogTag tag) {
            }
        }, msg, Constants.ErroDialogTag.NetworkError, getString(R.string.str_okay), "");
    }
}
