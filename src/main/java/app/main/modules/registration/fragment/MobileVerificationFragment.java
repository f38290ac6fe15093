package app.main.modules.registration.fragment;

import android.support.v4.app.Fragment;

/**
 * Checks the OTP the bank sent to the mobile number.
 */
public class MobileVerificationFragment extends Fragment {

    public static final String flowIdentifier = MobileVerificationFragment.class.getName();
}
