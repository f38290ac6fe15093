package app.main.modules.registration.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.AppConfig;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * Checks the OTP the bank sent to the mobile number ("mobileNo" argument) and can have it sent
 * again. Once checked, the customer's details and login status are stored and a success card
 * leads on through the host's Proceed.
 */
public class MobileVerificationFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    public static final String flowIdentifier = MobileVerificationFragment.class.getName();

    public View rootView;
    public EditText otpText;
    public String mobileNo;
    public int otpLength;
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobile_verification, container, false);
        mobileNo = getArguments().getString("mobileNo");
        ((TextView) rootView.findViewById(R.id.tvOtpSent)).setText(getString(R.string.lbl_otp_sent, mobileNo));
        otpText = rootView.findViewById(R.id.etOtp);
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
        JSONObject body;
        if (view.getId() == R.id.btnResend) {
            body = new ApiRequest(getActivity(), BaseRequest.SubAction.ResendService, BaseRequest.Action.ResendService)
                    .withInput(ApiRequest.params("mobileNo", mobileNo));
        } else {
            String otp = otpText.getText().toString().trim();
            if (otp.isEmpty() || otpLength > 0 && otp.length() != otpLength) {
                AppUtils.showMessage(rootView, getActivity(), getString(R.string.msg_enter_otp));
                return;
            }
            body = new ApiRequest(getActivity(), BaseRequest.SubAction.MobileVerificationService, BaseRequest.Action.MobileVerificationService)
                    .withInput(ApiRequest.params("mobileNo", mobileNo, "otp", otp));
        }
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true);
        RequestQueueManager.getInstance(getActivity()).sendRequest(body.optString("action"), 1, body, this, this, getActivity(), rootView);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        progressDialog.dismiss();
        AppUtils.showMessage(rootView, getActivity(), getString(R.string.no_network));
    }

    @Override
    public void onResponse(Object responseJson) {
        JSONObject response = (JSONObject) responseJson;
        progressDialog.dismiss();
        if (!response.optString("status").equals("00") || RequestQueueManager.currentRequest.tag.equals("ResendService")) {
            otpText.setText("");
            AppUtils.showMessage(rootView, getActivity(), response.optString("msg"));
            return;
        }
        JSONObject customer = response.optJSONObject("responseParameter");
        String loginStatus = customer.optString("loginStatus");
        PrefManager prefs = PrefManager.getInstance();
        prefs.putString("FKDC", customer.optString("mobileNo"));
        prefs.putString("VFKS", customer.optString("customerName"));
        prefs.putString("THMD", customer.optString("customerId"));
        prefs.putString(PrefManager.LOGIN_STATUS, loginStatus);
        prefs.editor.putBoolean("NMPI", !loginStatus.equals("N")).commit();
        SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC, true, response.optString("msg"), "", (String) null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("keySuccessData", successModel);
        FragmentNavigator.addFragment(getFragmentManager(), new BbpsFragment(), R.id.registrationContainer, bundle);
    }
}
