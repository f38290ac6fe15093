package app.main.modules.registration.fragment;

import android.support.v4.app.Fragment;

/**
 * Sets the login PIN (MPIN).
 */
public class SetMpinFragment extends Fragment {
}
