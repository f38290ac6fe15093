package app.main.modules.registration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misanor.kdcc.common.listener.DepositActionListener;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.RequestFragment;
import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.PrefManager;

/**
 * First registration screen: the user identifies himself by his mobile number and either an
 * account number or the branch token his branch gave him; the bank then texts him an OTP.
 * On a phone already registered there is nothing to identify: it goes on as the host's Proceed.
 */
public class DefaultRegistrationFragment extends RequestFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_default_registration, 0);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        rootView.findViewById(R.id.tvMoreOptions).setOnClickListener(this);
        if (PrefManager.getInstance().preferences.getBoolean("NMPI", false)) {
            ((DepositActionListener) getActivity()).onSuccessAction(Constants.SuccessActionTag.PROCEED);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        String mobileNo = text(R.id.etMobileNumber);
        String accNum = text(R.id.etAccountNumber);
        String branchToken = text(R.id.etBranchToken);
        if (view.getId() == R.id.tvMoreOptions) {
            open(SetupFragment.flowIdentifier);
        } else if (accNum.isEmpty() && !branchToken.isEmpty()) {
            send(BaseRequest.Action.RegisterViaBranchTokenService, ApiRequest.params("mobileNo", mobileNo, "branchToken", branchToken));
        } else {
            send(BaseRequest.Action.AccountandMobileVerificationService, ApiRequest.params("mobileNo", mobileNo, "accNum", accNum));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("mobileNo", result.optString("mobileNo"));
        FragmentNavigator.addFragment(getFragmentManager(), new MobileVerificationFragment(), R.id.registrationContainer, bundle);
    }
}
