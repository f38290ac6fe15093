package app.bank.core.dashboard.settings;

import android.support.v4.app.Fragment;

/**
 * Changes the login PIN.
 */
public class MpinChangeFragment extends Fragment {

    public static final String flowIdentifier = MpinChangeFragment.class.getName();
}
