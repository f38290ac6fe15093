package app.main.core.ui.bbps;

import android.support.v4.app.Fragment;

/**
 * Result of a bill payment or complaint.
 */
public class BbpsSuccessFragment extends Fragment {

    public static final String TAG = BbpsSuccessFragment.class.getName();
}
