package app.bank.core.dashboard.settings;

import android.support.v4.app.Fragment;

/**
 * Changes the transaction PIN.
 */
public class TpinChangeFragment extends Fragment {

    public static final String flowIdentifier = TpinChangeFragment.class.getName();
}
