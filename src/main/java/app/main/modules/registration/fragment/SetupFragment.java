package app.main.modules.registration.fragment;

import android.support.v4.app.Fragment;

/**
 * Set-up screen of the login side.
 */
public class SetupFragment extends Fragment {

    public static final String flowIdentifier = SetupFragment.class.getName();
}
