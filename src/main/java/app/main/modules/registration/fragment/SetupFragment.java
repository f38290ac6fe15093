/*
 * Shows the login side's extra options and sends each button to LoginActivity, through
 * RequestFragment.open, on the screen named for that option; the screen itself never sends a bank
 * request.
 */
package app.main.modules.registration.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.zaltelin.payjan.R;

import org.json.JSONObject;

import app.main.modules.login.fragment.ActivationFragment;
import app.main.modules.login.fragment.ForgotPasswordFragment;
import app.shared.base.common.view.fragment.RequestFragment;
import d.app.core.help.faq.FaqFragment;
import d.app.core.menu.fragment.LocateUsFragment;

/**
 * Set-up screen of the login side: activation, a forgotten MPIN and the bank's details.
 */
public class SetupFragment extends RequestFragment implements View.OnClickListener {

    public static final String flowIdentifier = SetupFragment.class.getName();

    /**
     * buttons and flows are parallel: the button at index i opens the flow at index i, so a new
     * option must be added to both arrays at the same position.
     */
    public static final int[] buttons = {R.id.btnActivate, R.id.btnForgotMpin, R.id.btnLocateUs, R.id.btnContactUs, R.id.btnFaq};
    public static final String[] flows = {ActivationFragment.flowIdentifier, ForgotPasswordFragment.flowIdentifier,
            LocateUsFragment.className, ContactUsFragment.className, FaqFragment.className};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_setup, R.string.login_more_options);
        for (int id : buttons) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each entry is compared with the clicked id, so a view that is not in buttons opens
        // nothing.
        for (int i = 0; i < buttons.length; i++) {
            if (view.getId() == buttons[i]) {
                open(flows[i]);
            }
        }
    }

    /**
     * Left empty because this screen sends no request, so no answer arrives.
     */
    @Override
    public void onAnswer(String tag, JSONObject result, String msg) {
    }
}
