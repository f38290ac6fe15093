package app.main.modules.registration.fragment;

import android.support.v4.app.Fragment;

/**
 * Login with the MPIN: the default login screen.
 */
public class TpinFlow extends Fragment {

    public static final String className = TpinFlow.class.getName();
}
