package app.main.modules.login.fragment;

import android.support.v4.app.Fragment;

/**
 * Activates the app with the activation code the bank gave.
 */
public class ActivationFragment extends Fragment {

    public static final String flowIdentifier = ActivationFragment.class.getName();
}
