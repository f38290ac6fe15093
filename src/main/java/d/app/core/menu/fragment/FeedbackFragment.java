package d.app.core.menu.fragment;

import android.support.v4.app.Fragment;

/**
 * Sends feedback to the bank.
 */
public class FeedbackFragment extends Fragment {

    public static final String className = FeedbackFragment.class.getName();
}
