package app.main.modules.registration.fragment;

import android.support.v4.app.Fragment;

/**
 * First registration screen: the user identifies himself.
 */
public class DefaultRegistrationFragment extends Fragment {
}
