package app.bank.core.dashboard.settings;

import android.support.v4.app.Fragment;

/**
 * The settings list.
 */
public class SettingsFragment extends Fragment {
}
