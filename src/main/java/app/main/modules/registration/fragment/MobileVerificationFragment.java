/*
 * Checks the OTP sent to the number this screen was opened with. Verify posts the typed code and
 * Resend asks for another, and both answers come back through RequestFragment keyed by action
 * name. A refusal or a resend answer empties the OTP box and shows the bank's message. A verified
 * answer stores the customer's number, name, id and login status in PrefManager. It then sets the
 * flag that DefaultRegistrationFragment reads to skip straight to Proceed, and stacks a success
 * card in the same registration container.
 */
package app.main.modules.registration.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.AppConfig;
import d.app.core.util.PrefManager;

/**
 * Checks the OTP the bank sent to the mobile number ("mobileNo" argument) and can have it sent
 * again. Once checked, the customer's details and login status are stored and a success card
 * leads on through the host's Proceed.
 */
public class MobileVerificationFragment extends RequestFragment implements View.OnClickListener {

    public static final String flowIdentifier = MobileVerificationFragment.class.getName();

    public EditText otpText;
    public String mobileNo;
    public int otpLength;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_mobile_verification, 0);
        // Set by DefaultRegistrationFragment from its answer's mobileNo; every request on this
        // screen sends it back unchanged.
        mobileNo = getArguments().getString("mobileNo");
        ((TextView) rootView.findViewById(R.id.tvOtpSent)).setText(getString(R.string.lbl_otp_sent, mobileNo));
        otpText = rootView.findViewById(R.id.etOtp);
        // otpLength stays 0 when the configured length is missing or not all digits: "6" limits
        // the box to six characters, while "six" leaves it unlimited.
        String length = AppConfig.getInstance().otpLength;
        if (length != null && length.matches("\\d+")) {
            otpLength = Integer.parseInt(length);
            otpText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(otpLength)});
        }
        rootView.findViewById(R.id.btnVerify).setOnClickListener(this);
        rootView.findViewById(R.id.btnResend).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnResend) {
            send(BaseRequest.Action.ResendService, ApiRequest.params("mobileNo", mobileNo));
            return;
        }
        String otp = text(R.id.etOtp);
        // && binds tighter than ||, so with otpLength 6 the code "1234" is rejected for its
        // length, and with otpLength 0 only an empty code is rejected.
        if (otp.isEmpty() || otpLength > 0 && otp.length() != otpLength) {
            show(getString(R.string.msg_enter_otp));
            return;
        }
        send(BaseRequest.Action.MobileVerificationService, ApiRequest.params("mobileNo", mobileNo, "otp", otp));
    }

    @Override
    public void onRefused(String tag, String msg) {
        otpText.setText("");
        show(msg);
    }

    @Override
    public void onAnswer(String tag, JSONObject customer, String msg) {
        // A successful resend carries no customer, so it reuses onRefused to clear the old code
        // and show the bank's message.
        if (tag.equals(BaseRequest.Action.ResendService.name())) {
            onRefused(tag, msg);
            return;
        }
        String loginStatus = customer.optString("loginStatus");
        PrefManager prefs = PrefManager.getInstance();
        prefs.putString("FKDC", customer.optString("mobileNo"));
        prefs.putString("VFKS", customer.optString("customerName"));
        prefs.putString("THMD", customer.optString("customerId"));
        prefs.putString(PrefManager.LOGIN_STATUS, loginStatus);
        // Written with commit, so the flag is stored before the success card leads on; any login
        // status but "N" sets it true.
        prefs.editor.putBoolean("NMPI", !loginStatus.equals("N")).commit();
        SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC, true, msg, "", (String) null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("keySuccessData", successModel);
        FragmentNavigator.addFragment(getFragmentManager(), new BbpsFragment(), R.id.registrationContainer, bundle);
    }
}
