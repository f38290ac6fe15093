package app.main.modules.login.fragment;

import android.support.v4.app.Fragment;

/**
 * Resets a forgotten login PIN after verifying the user.
 */
public class ForgotPasswordFragment extends Fragment {

    public static final String flowIdentifier = ForgotPasswordFragment.class.getName();
}
