package d.app.main.services.fragments;

import android.support.v4.app.Fragment;

/**
 * Generates or resets a debit card ATM PIN.
 */
public class GenerateResetCardFragment extends Fragment {
}
