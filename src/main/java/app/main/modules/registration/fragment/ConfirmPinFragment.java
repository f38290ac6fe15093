package app.main.modules.registration.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.common.fragment.BbpsFragment;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.nli.RegistrationSuccessActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.RequestQueueManager;
import d.app.core.util.AppUtils;
import d.app.core.util.PrefManager;

/**
 * Confirms the PIN chosen. Arguments: "pinType" (MPIN, the default, or TPIN), "pin" (the PIN to
 * confirm; without it this screen chooses one, as SetMpinFragment and SetTpinFragment do),
 * "mpin" (the login PIN confirmed earlier) and "flowIdentifier", handed on from step to step.
 * A confirmed MPIN goes on to the TPIN; a confirmed TPIN completes the registration with both
 * PINs, or, alone, sets the transaction PIN and shows the success card.
 */
public class ConfirmPinFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    public static final String MPIN = "MPIN";
    public static final String TPIN = "TPIN";

    public View rootView;
    public PinEntryEditText pinText;
    public Bundle args;
    public String pin;
    public ProgressDialog progressDialog;

    public String pinType() {
        return args.getString("pinType", MPIN);
    }

    public int pinLength() {
        PrefManager prefs = PrefManager.getInstance();
        return Integer.parseInt(pinType().equals(MPIN) ? prefs.getPinLength() : prefs.getTpinLength());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        pin = args.getString("pin");
        rootView = inflater.inflate(R.layout.fragment_confirm_pin, container, false);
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
        if (entered.length() != pinLength()) {
            AppUtils.showMessage(rootView, getActivity(), getString(R.string.msg_pin_length, pinLength()));
        } else if (pin == null) {
            next.putString("pinType", pinType());
            next.putString("pin", entered);
            FragmentNavigator.addFragment(getFragmentManager(), new ConfirmPinFragment(), R.id.registrationContainer, next);
        } else if (!entered.equals(pin)) {
            pinText.setText("");
            AppUtils.showMessage(rootView, getActivity(), getString(R.string.msg_pins_differ));
        } else if (pinType().equals(MPIN)) {
            next.remove("pin");
            next.remove("pinType");
            next.putString("mpin", entered);
            FragmentNavigator.addFragment(getFragmentManager(), new TpinContinueFragment(), R.id.registrationContainer, next);
        } else {
            PrefManager prefs = PrefManager.getInstance();
            ApiRequest request = args.containsKey("mpin")
                    ? new ApiRequest(getActivity(), BaseRequest.SubAction.CompleteRegistrationService, BaseRequest.Action.CompleteRegistrationService)
                    : new ApiRequest(getActivity(), BaseRequest.SubAction.ResetTransactionPin, BaseRequest.Action.ResetTransactionPin);
            JSONObject body = request.withInput(ApiRequest.params("mobileNo", prefs.getString("FKDC"), "customerId", prefs.getString("THMD"),
                    "mpin", args.getString("mpin"), "tpin", entered));
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true);
            RequestQueueManager.getInstance(getActivity()).sendRequest(body.optString("action"), 1, body, this, this, getActivity(), rootView);
        }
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
        PrefManager prefs = PrefManager.getInstance();
        prefs.putString(PrefManager.LOGIN_STATUS, "Y");
        if (RequestQueueManager.currentRequest.tag.equals("CompleteRegistrationService")) {
            JSONObject customer = response.optJSONObject("responseParameter");
            prefs.editor.putBoolean("NMPI", true).commit();
            prefs.putString("FKDC", customer.optString("mobileNo"));
            prefs.putString("VFKS", customer.optString("customerName"));
            prefs.putString("THMD", customer.optString("customerId"));
            prefs.setMpinLength(String.valueOf(args.getString("mpin").length()));
            prefs.setTpinLength(String.valueOf(pin.length()));
            startActivity(new Intent(getActivity(), RegistrationSuccessActivity.class));
            getActivity().finish();
        } else {
            SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC, true, response.optString("msg"), "", (String) null);
            Bundle bundle = new Bundle();
            bundle.putParcelable("keySuccessData", successModel);
            FragmentNavigator.addFragment(getFragmentManager(), new BbpsFragment(), R.id.registrationContainer, bundle);
        }
    }
}
