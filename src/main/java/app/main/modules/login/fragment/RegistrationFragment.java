package app.main.modules.login.fragment;

import android.support.v4.app.Fragment;

/**
 * Names the flow that opens LoginFragment.
 */
public class RegistrationFragment extends Fragment {

    public static final String flowIdentifier = RegistrationFragment.class.getName();
}
