/*
 * Logs the user in with his MPIN. The welcome name and PIN length come from PrefManager, and Login
 * posts the registered mobile number with the PIN. pinsSet first stores who the bank says the user
 * is; if either PIN is still unset, it hands over to RegistrationActivity and the login stops
 * there. Otherwise the session, last login, PIN lengths and UserModel are filled in. Then
 * SettingsActivity opens for an expired PIN, or else a dashboard, and this activity finishes.
 */
package app.main.modules.registration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.SettingsActivity;
import com.misanor.kdcc.dashboard.TripuraDashBoardNavigationActivity;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.modules.login.fragment.ForgotPasswordFragment;
import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.network.manager.AppConfig;
import d.app.core.util.PrefManager;

/**
 * Login with the MPIN: the default login screen.
 */
public class TpinFlow extends RequestFragment implements View.OnClickListener {

    public static final String className = TpinFlow.class.getName();

    public PinEntryEditText mpinText;
    public int pinLength;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_tpin_flow, 0);
        String name = PrefManager.getInstance().getString("VFKS");
        ((TextView) rootView.findViewById(R.id.tvWelcome)).setText(getString(R.string.login_welcome, name == null ? "" : name));
        // The stored PIN length both caps the box and is the exact length Login demands.
        pinLength = Integer.parseInt(PrefManager.getInstance().getPinLength());
        mpinText = rootView.findViewById(R.id.etMpin);
        mpinText.setMaxLength(pinLength);
        rootView.findViewById(R.id.btnLogin).setOnClickListener(this);
        rootView.findViewById(R.id.tvForgotMpin).setOnClickListener(this);
        rootView.findViewById(R.id.tvMoreOptions).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvForgotMpin) {
            open(ForgotPasswordFragment.flowIdentifier);
        } else if (view.getId() == R.id.tvMoreOptions) {
            open(SetupFragment.flowIdentifier);
        } else if (mpinText.getText().length() != pinLength) {
            mpinText.setError(getString(R.string.msg_enter_valid_mpin));
        } else {
            // mobileNo() reads the number MobileVerificationFragment stored at registration.
            send(BaseRequest.Action.CustomerLoginService, ApiRequest.params("mobileNo", mobileNo(),
                    "mpin", mpinText.getText().toString(), "mobileOS", "Android"));
        }
    }

    @Override
    public void onAnswer(String tag, JSONObject result, String msg) throws JSONException {
        // Cleared first, so the PIN is not left in the box whichever way the answer goes.
        mpinText.setText("");
        // optString with a null fallback sets a null session id when the answer carries none.
        Constants.setSessionId(result.optString("sessionId", null));
        // Returns early when pinsSet has already started RegistrationActivity to set a missing
        // PIN.
        if (!pinsSet(this, result)) {
            return;
        }
        PrefManager prefs = PrefManager.getInstance();
        prefs.editor.putBoolean("KLMO", true).commit();
        // getString throws JSONException when lastLogin, customerName or customerId is missing;
        // that ends onAnswer here, RequestFragment logs it and no screen opens.
        prefs.putString(PrefManager.LAST_LOGIN, result.getString("lastLogin"));
        // Each length arrives as "length|config" and is stored only when well formed, as
        // storePinLength checks.
        storePinLength(result.optString("mpinLength"), PrefManager.MPIN_LENGTH, PrefManager.MPIN_CONFIG);
        storePinLength(result.optString("tpinLength"), PrefManager.TPIN_LENGTH, PrefManager.TPIN_CONFIG);
        UserModel user = UserModel.getInstance();
        user.fullName = result.getString("customerName");
        user.customerNumber = result.getString("customerId");
        user.emailId = result.optString("emailId");
        user.contactNumber = mobileNo();
        user.lastLoginDate = result.getString("lastLogin");
        boolean mpinExpired = result.optString("mpinExpired").equals("Y");
        boolean tpinExpired = result.optString("tpinExpired").equals("Y");
        // Either expired PIN sends the user to SettingsActivity with both flags, so it knows which
        // PIN to renew; otherwise AppConfig picks the dashboard.
        if (mpinExpired || tpinExpired) {
            startActivity(new Intent(getActivity(), SettingsActivity.class)
                    .putExtra("MPIN_EXPIRED", mpinExpired).putExtra("TPIN_EXPIRED", tpinExpired));
        } else {
            startActivity(new Intent(getActivity(), AppConfig.getInstance().tripuraDashboardEnabled
                    ? TripuraDashBoardNavigationActivity.class : DashBoardNavigationActivity.class));
        }
        // Finishing the login activity keeps Back from returning to the PIN screen.
        getActivity().finish();
    }

    /**
     * Stores who the bank says the user is. When his MPIN or TPIN is not set yet, sends him to set
     * it and answers false.
     */
    public static boolean pinsSet(Fragment fragment, JSONObject result) throws JSONException {
        PrefManager prefs = PrefManager.getInstance();
        prefs.putString("VFKS", result.getString("customerName"));
        prefs.putString("THMD", result.getString("customerId"));
        // Any value but "Y" counts as unset, and LOGIN_STATUS mirrors only the MPIN answer.
        boolean mpinSet = result.getString("mpinSet").equals("Y");
        prefs.putString(PrefManager.LOGIN_STATUS, mpinSet ? "Y" : "N");
        if (mpinSet && result.getString("tpinSet").equals("Y")) {
            return true;
        }
        // set_tpin is "Y" when the MPIN is already set, so only the TPIN remains; parent_activity
        // names this class.
        fragment.startActivity(new Intent(fragment.getActivity(), RegistrationActivity.class)
                .putExtra("parent_activity", className).putExtra("set_tpin", mpinSet ? "Y" : "N"));
        return false;
    }

    /**
     * Stores a "length|config" value, as the start-up's feature flags carry it.
     */
    public static void storePinLength(String value, String lengthKey, String configKey) {
        // split takes a regex, hence the escaped bar. "4|1" stores "4" and "1", while "4", ""
        // (what optString gives for a missing key) or three parts store nothing and keep the old
        // values.
        String[] parts = value.split("\\|");
        if (parts.length == 2) {
            PrefManager.getInstance().putString(lengthKey, parts[0]);
            PrefManager.getInstance().putString(configKey, parts[1]);
        }
    }
}
