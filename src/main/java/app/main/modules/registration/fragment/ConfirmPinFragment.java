package app.main.modules.registration.fragment;

import android.support.v4.app.Fragment;

/**
 * Confirms the PIN chosen.
 */
public class ConfirmPinFragment extends Fragment {
}
