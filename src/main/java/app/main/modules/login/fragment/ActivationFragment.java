/*
 * Activation screen. The mobile field starts with mobileNo() and can be edited. Activate sends
 * that number with the activation code. A successful answer records the number locally and closes
 * the activity.
 */
package app.main.modules.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misanor.kdcc.common.services.BaseRequest;
import com.zaltelin.payjan.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.main.modules.registration.fragment.TpinFlow;
import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.dashboard.request.ApiRequest;
import d.app.core.util.PrefManager;

/**
 * Activates the app with the activation code the bank gave.
 */
public class ActivationFragment extends RequestFragment {

    public static final String flowIdentifier = ActivationFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_activation, R.string.login_activate_app);
        ((TextView) rootView.findViewById(R.id.etMobile)).setText(mobileNo());
        rootView.findViewById(R.id.btnActivate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the number as it stands in the field, so an edited number is the one
                // activated.
                send(BaseRequest.Action.ActivationcodeVerificationsService, ApiRequest.params(
                        "mobileNo", text(R.id.etMobile), "activationCode", text(R.id.etActivationCode)));
            }
        });
        return rootView;
    }

    /**
     * The activated mobile number becomes this phone's registered one; the user then sets the PINs
     * he lacks, or logs in.
     */
    @Override
    public void onAnswer(String tag, JSONObject result, String msg) throws JSONException {
        PrefManager prefs = PrefManager.getInstance();
        // commit writes the flag synchronously, before the activity closes.
        prefs.editor.putBoolean("NMPI", true).commit();
        // Stores the number from the field, the same one sent in the request.
        prefs.putString("FKDC", text(R.id.etMobile));
        // RegistrationFragment's flow opens only when TpinFlow.pinsSet returns true. The activity
        // finishes either way.
        if (TpinFlow.pinsSet(this, result)) {
            open(RegistrationFragment.flowIdentifier);
        }
        getActivity().finish();
    }
}
