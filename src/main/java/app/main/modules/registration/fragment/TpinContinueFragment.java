package app.main.modules.registration.fragment;

import android.support.v4.app.Fragment;

/**
 * Continues a registration left before the PINs were set.
 */
public class TpinContinueFragment extends Fragment {

    public static final String flowIdentifier = TpinContinueFragment.class.getName();
}
