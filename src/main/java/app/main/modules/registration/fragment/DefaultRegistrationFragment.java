package app.main.modules.registration.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.common.listener.DepositActionListener;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * First registration screen: the user identifies himself by his mobile number and either an
 * account number or the branch token his branch gave him; the bank then texts him an OTP.
 * On a phone already registered there is nothing to identify: it goes on as the host's Proceed.
 */
public class DefaultRegistrationFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    public View rootView;
    public EditText mobileNumberText, accountNumberText, branchTokenText;
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_default_registration, container, false);
        mobileNumberText = rootView.findViewById(R.id.etMobileNumber);
        accountNumberText = rootView.findViewById(R.id.etAccountNumber);
        branchTokenText = rootView.findViewById(R.id.etBranchToken);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        if (PrefManager.getInstance().preferences.getBoolean("NMPI", false)) {
            ((DepositActionListener) getActivity()).onSuccessAction(Constants.SuccessActionTag.PROCEED);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        String mobileNo = mobileNumberText.getText().toString().trim();
        String accNum = accountNumberText.getText().toString().trim();
        String branchToken = branchTokenText.getText().toString().trim();
        JSONObject body;
        if (accNum.isEmpty() && !branchToken.isEmpty()) {
            body = new ApiRequest(getActivity(), BaseRequest.SubAction.RegisterViaBranchTokenService, BaseRequest.Action.RegisterViaBranchTokenService)
                    .withInput(ApiRequest.params("mobileNo", mobileNo, "branchToken", branchToken));
        } else {
            body = new ApiRequest(getActivity(), BaseRequest.SubAction.AccountandMobileVerificationService, BaseRequest.Action.AccountandMobileVerificationService)
                    .withInput(ApiRequest.params("mobileNo", mobileNo, "accNum", accNum));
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
        if (!response.optString("status").equals("00")) {
            AppUtils.showMessage(rootView, getActivity(), response.optString("msg"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("mobileNo", response.optJSONObject("responseParameter").optString("mobileNo"));
        FragmentNavigator.addFragment(getFragmentManager(), new MobileVerificationFragment(), R.id.registrationContainer, bundle);
    }
}
