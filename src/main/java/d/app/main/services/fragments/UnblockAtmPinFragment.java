package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Unblocks a blocked ATM PIN.
 */
public class UnblockAtmPinFragment extends Fragment {
}
