package app.main.modules.registration.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltelin.payjan.R;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;

/**
 * Continues a registration whose login PIN is set on to the transaction PIN, handing on its
 * arguments (the confirmed "mpin", "flowIdentifier").
 */
public class TpinContinueFragment extends Fragment implements View.OnClickListener {

    public static final String flowIdentifier = TpinContinueFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tpin_continue, container, false);
        rootView.findViewById(R.id.btnContinue).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        FragmentNavigator.addFragment(getFragmentManager(), new SetTpinFragment(), R.id.registrationContainer, new Bundle(getArguments()));
    }
}
