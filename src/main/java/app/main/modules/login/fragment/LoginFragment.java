package app.main.modules.login.fragment;

import android.support.v4.app.Fragment;

/**
 * Login screen shown after registration.
 */
public class LoginFragment extends Fragment {
}
