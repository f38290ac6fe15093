/*
 * Shows the settings list and opens the MPIN or TPIN change screen in the settings container when
 * either entry is tapped. Neither screen is given arguments, so each keeps the current PIN length.
 */
package app.bank.core.dashboard.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltelin.payjan.R;

import app.shared.base.common.view.fragment.navigation.FragmentNavigator;

/**
 * The settings list.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.tvChangeMpin).setOnClickListener(this);
        view.findViewById(R.id.tvChangeTpin).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only these two views have this listener. Any id other than tvChangeMpin therefore means
        // the TPIN entry.
        Fragment change = view.getId() == R.id.tvChangeMpin ? new MpinChangeFragment() : new TpinChangeFragment();
        FragmentNavigator.addFragment(getFragmentManager(), change, R.id.settingsContainer, null);
    }
}
