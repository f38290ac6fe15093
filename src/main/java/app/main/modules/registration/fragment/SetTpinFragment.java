package app.main.modules.registration.fragment;

import android.support.v4.app.Fragment;

/**
 * Sets the transaction PIN (TPIN).
 */
public class SetTpinFragment extends Fragment {
}
